/*
 * Runs a request from start to finish: createRequestBody, a POST of the encoded body to the
 * request's URL, reading the whole reply, and parseResponse. The outcome is then put as an int
 * under RequestKey.HTTP_CODE in the caller's Message, and the message is sent. The code is 200 on
 * success, 500 for any other HTTP status, or one of the two 8000x codes for parse and network
 * failures. sendRequest hands the work to RequestThread.
 */
package com.prinovik.android.lycheepark.logic.http;

import android.content.Context;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * 在子线程中发送请求, 结果码 httpCode 放入消息中交给界面的Handler
 */
public class HttpUtil {

	/** 服务器解析错误 */
	public static final int HTTP_CODE_JSON_ERROR = 80001;
	/** 网络错误 */
	public static final int HTTP_CODE_NETWORK_ERROR = 80002;

	/**
	 * The setting lycheepark.server (for example http://127.0.0.1:18011) replaces the scheme,
	 * host and port of every backend address; without it the addresses stay as written.
	 */
	public static String toServer(String url) {
		// Read on every call, so it also affects URLs built later; a null url is returned as null.
		String server = System.getProperty("lycheepark.server");
		if (server == null || url == null) {
			return url;
		}
		// Only the leading http host and optional port that the pattern matches are replaced;
		// other URLs pass through unchanged.
		return url.replaceFirst("^http://203\\.0\\.113\\.\\d+(:\\d+)?", server);
	}

	public static void sendRequest(Context context, HttpRequest request, Message msg) {
		new RequestThread(new RequestRunnable(request, msg)).sendToServer();
	}

	public static class RequestRunnable implements Runnable {

		private HttpRequest request;
		private Message msg;

		public RequestRunnable(HttpRequest request, Message msg) {
			this.request = request;
			this.msg = msg;
		}

		@Override
		public void run() {
			int httpCode;
			try {
				// Built before connecting, so a JSONException here means no network traffic takes
				// place.
				request.createRequestBody();
				// toServer is applied again because getUrl may return a literal address instead of
				// one built from SERVER_URL.
				HttpURLConnection conn = (HttpURLConnection) new URL(toServer(request.getUrl()))
						.openConnection();
				// 10 s to connect and 20 s to read; a timeout is an IOException and yields
				// HTTP_CODE_NETWORK_ERROR.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(request.requestParas.getBytes("UTF-8"));
				out.close();
				httpCode = conn.getResponseCode();
				if (httpCode == HttpURLConnection.HTTP_OK) {
					request.responseContent = read(conn.getInputStream());
					request.parseResponse();
				} else {
					// Any status other than 200 is reported as 500, and the body is neither read
					// nor parsed.
					httpCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
				}
				conn.disconnect();
			} catch (JSONException e) {
				httpCode = HTTP_CODE_JSON_ERROR;
			} catch (NumberFormatException e) {
				// Integer.valueOf on a non-numeric resultCode throws this, so it is treated like
				// malformed JSON.
				httpCode = HTTP_CODE_JSON_ERROR;
			} catch (IOException e) {
				httpCode = HTTP_CODE_NETWORK_ERROR;
			}
			// Other runtime exceptions are not caught above, so the message is sent only after one
			// of the handled outcomes.
			msg.getData().putInt(RequestKey.HTTP_CODE, httpCode);
			msg.sendToTarget();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		// Copies in 4 KB chunks until end of stream, then decodes all the bytes as UTF-8 at once,
		// so multi-byte characters split across chunks stay whole.
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
