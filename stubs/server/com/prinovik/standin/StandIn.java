package com.prinovik.standin;

import com.selmedor.key.Key;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the backend, which is not here. One HTTP server on loopback, data in memory:
 * business requests (POST, AES-encrypted JSON told apart by Type) go to one handler per Type;
 * /stub/NAME calls seed and read what only students or operators create; other paths serve
 * stored files (pictures, pages). start() sets the app's setting lycheepark.server to it.
 */
public class StandIn {

	public interface Handler {
		JSONObject handle(JSONObject request) throws Exception;
	}

	/** Business requests by Type. */
	static final Map<String, Handler> TYPES = new HashMap<String, Handler>();
	/** The stand-in's own calls, /stub/NAME. */
	static final Map<String, Handler> STUBS = new HashMap<String, Handler>();
	/** Files served by path: pictures, pages, downloads. */
	static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();
	static final Store store = new Store();

	static {
		Accounts.register();
		Jobs.register();
		Notices.register();
		Salaries.register();
		// before Profiles, which passes the other typeIds of getMyComments on to it
		Students.register();
		Profiles.register();
	}

	/**
	 * Starts the server once for this JVM, on the port the setting names (the build sets one on
	 * loopback, so that nothing started before reaches the written addresses) or any free one;
	 * returns its address.
	 */
	public static synchronized String start() throws IOException {
		String server = System.getProperty("lycheepark.server");
		if (System.getProperty("lycheepark.standin") != null) {
			return server;
		}
		int port = server == null ? 0 : new URL(server).getPort();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
		server = "http://127.0.0.1:" + http.getAddress().getPort();
		System.setProperty("lycheepark.server", server);
		System.setProperty("lycheepark.standin", server);
		return server;
	}

	/** Calls /stub/NAME of the running stand-in, as a test or a try does. */
	public static JSONObject call(String name, JSONObject body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(start() + "/stub/" + name)
				.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return new JSONObject(new String(readAll(conn.getInputStream()), "UTF-8"));
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		byte[] reply;
		try {
			synchronized (store) {
				if (path.endsWith("/business.ashx")) {
					JSONObject request = new JSONObject(decrypt(new String(body, "UTF-8")));
					reply = bytes(Accounts.usedElsewhere(request) ? fail(9, "您的账号被其他人使用")
							: dispatch(TYPES, request.optString("Type"), request));
				} else if (path.startsWith("/stub/")) {
					JSONObject request = body.length == 0 ? new JSONObject()
							: new JSONObject(new String(body, "UTF-8"));
					reply = bytes(dispatch(STUBS, path.substring(6), request));
				} else if (path.equals("/validatePic.ashx")) {
					reply = bytes(Accounts.upload(exchange.getRequestHeaders()
							.getFirst("Content-Type"), body));
				} else {
					reply = FILES.get(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = null;
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
		}
		exchange.close();
	}

	private static Object dispatch(Map<String, Handler> handlers, String name, JSONObject request)
			throws Exception {
		Handler handler = handlers.get(name);
		if (handler == null) {
			return fail(1, "unknown: " + name);
		}
		return handler.handle(request);
	}

	private static byte[] bytes(Object reply) throws IOException {
		return reply.toString().getBytes("UTF-8");
	}

	/** The app's AES: ECB, PKCS5Padding, Base64 with line breaks. */
	static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				new SecretKeySpec(new Key().getPrivateKey().getBytes("UTF-8"), "AES"));
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), "UTF-8");
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		return bos.toByteArray();
	}

	/** resultCode 0 with a list of rows. */
	static JSONObject ok(JSONArray rows) throws Exception {
		return new JSONObject().put("resultCode", "0").put("ReturnValue", rows);
	}

	/** resultCode 0 with a message. */
	static JSONObject ok(String message) throws Exception {
		return new JSONObject().put("resultCode", "0").put("ReturnValue", message);
	}

	/** A refusal: its code and the message the app shows. */
	static JSONObject fail(int code, String message) throws Exception {
		return new JSONObject().put("resultCode", String.valueOf(code)).put("ReturnValue", message);
	}
}
