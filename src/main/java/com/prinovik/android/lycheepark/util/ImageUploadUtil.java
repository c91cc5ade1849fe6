/*
 * Uploads an image file as a multipart/form-data POST, sending userId and validateType as text
 * fields before the file part, and returns the server's reply as UTF-8 text. Any exception or a
 * non-200 status returns the FAILURE marker instead, so callers must compare against it before
 * parsing the reply.
 */
package com.prinovik.android.lycheepark.util;

import com.prinovik.android.lycheepark.logic.http.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传认证图片 (multipart/form-data, 带 userId 和 validateType)
 */
public class ImageUploadUtil {

	/** 上传失败, 不是JSON */
	public static final String FAILURE = "failure";

	/**
	 * Fixed once when the class loads, so every upload in the process uses the same boundary.
	 */
	private static final String BOUNDARY = "----lycheepark" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";

	/**
	 * 上传文件, 返回服务器的内容; 出错时返回 FAILURE
	 */
	public static String uploadFile(String filePath, String url, String userId, int validateType) {
		try {
			File file = new File(filePath);
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.toServer(url))
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			writeField(out, "userId", userId);
			writeField(out, "validateType", String.valueOf(validateType));
			out.writeBytes("--" + BOUNDARY + LINE_END);
			// writeBytes writes only the low byte of each char, so the file name goes out one byte
			// per char rather than as UTF-8.
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"" + LINE_END);
			// Every file is labelled image/jpeg whatever its actual format.
			out.writeBytes("Content-Type: image/jpeg" + LINE_END + LINE_END);
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// The closing delimiter puts two dashes after the boundary to end the multipart body.
			out.writeBytes(LINE_END + "--" + BOUNDARY + "--" + LINE_END);
			out.flush();
			out.close();

			// getResponseCode sends the request and waits for the status; only 200 counts as
			// success.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAILURE;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			conn.disconnect();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return FAILURE;
		}
	}

	private static void writeField(DataOutputStream out, String name, String value)
			throws java.io.IOException {
		out.writeBytes("--" + BOUNDARY + LINE_END);
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END);
		// The value goes out as UTF-8 bytes, so non-ASCII values keep their encoding, unlike the
		// header lines written with writeBytes.
		out.write(value.getBytes("UTF-8"));
		out.writeBytes(LINE_END);
	}
}
