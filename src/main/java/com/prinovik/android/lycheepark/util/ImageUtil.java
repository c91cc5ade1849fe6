/*
 * Reads images at a reduced size so large photos do not exhaust memory, and converts dp to pixels.
 */
package com.prinovik.android.lycheepark.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtil {

	/** 图片最长边不超过此像素 */
	private static final int MAX_SIDE = 1280;

	public static int dp2px(float dpValue, Context context) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 按比例缩小读取图片, 防止内存溢出; 读取失败返回null
	 */
	public static Bitmap getOptimizeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The bounds-only pass reads just the size; a non-positive longest side means the file
		// could not be decoded.
		int side = Math.max(options.outWidth, options.outHeight);
		if (side <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles the sample size until the longest side fits: 4000 px gives 2000 at 2 and 1000 at
		// 4, so 4 is used.
		while (side / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
