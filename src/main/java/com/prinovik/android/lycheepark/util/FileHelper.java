/*
 * Hands an APK file on disk to the system's package installer through a VIEW intent.
 */
package com.prinovik.android.lycheepark.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 文件操作
 */
public class FileHelper {

	/** 交给系统安装程序安装 apk */
	public static void installApkFile(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		// Needed when context is not an Activity, since starting an activity from any other
		// context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
