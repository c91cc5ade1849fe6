/*
 * Downloads an update APK on a new thread to lycheepark/update.apk in external storage and reports
 * through the given Handler. It sends what 101 with the percent as obj while bytes arrive, 102 on
 * a non-200 status or any exception, and 103 once the file is complete. absupdateFilePath is set
 * before 103 is sent, so the handler can read it on that message.
 */
package com.prinovik.android.lycheepark.util;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包: 子线程下载, 101 进度(百分比), 102 失败, 103 完成
 */
public class Updater {

	/** 下载好的安装包路径 */
	public static String absupdateFilePath;

	private Handler mHandler;
	private String mUrl;

	public Updater(Handler handler, String url) {
		mHandler = handler;
		mUrl = url;
	}

	public void startdownLoadupdate() {
		new Thread() {
			@Override
			public void run() {
				try {
					File dir = new File(Environment.getExternalStorageDirectory(), "lycheepark");
					dir.mkdirs();
					File file = new File(dir, "update.apk");
					HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						mHandler.sendEmptyMessage(102);
						return;
					}
					// getContentLength is -1 when the server gives no length, and then no progress
					// messages are sent.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					int len, done = 0, percent = -1;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						done += len;
						// 百分比变化时才通知进度
						if (total > 0 && done * 100L / total != percent) {
							percent = (int) (done * 100L / total);
							mHandler.obtainMessage(101, percent).sendToTarget();
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					absupdateFilePath = file.getAbsolutePath();
					mHandler.sendEmptyMessage(103);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(102);
				}
			}
		}.start();
	}
}
