/*
 * Reads the app's version name, measures a directory tree for a cache-size label, and finds or
 * creates the external-storage image directory.
 */
package system.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 系统信息: 版本号, 存储卡, 缓存目录
 */
public class SystemUtil {

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 目录大小, 单位M, 保留两位小数 */
	public static String getCacheSize(File dir) {
		// Bytes are shown in MB with two decimals, so 1572864 bytes gives 1.50; Locale.CHINA keeps
		// the decimal point a dot.
		return String.format(Locale.CHINA, "%.2f", sizeOf(dir) / 1024f / 1024f);
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for an unreadable directory, which then adds nothing.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += sizeOf(f);
			}
		}
		return size;
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 拍照和压缩图片的存放目录 */
	public static String getAppImageCacheDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), "lycheepark/images");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
