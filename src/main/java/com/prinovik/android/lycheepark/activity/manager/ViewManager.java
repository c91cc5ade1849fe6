/*
 * Static helpers that show short toasts from a string resource or a plain string, and show or
 * dismiss a ProgressDialog only when its current showing state makes the call useful.
 * showTestToast adds a check on AppConfig.developerMode, and the two error toasts reuse the
 * resource overload with fixed strings.
 */
package com.prinovik.android.lycheepark.activity.manager;

import android.content.Context;
import android.widget.Toast;

import com.prinovik.android.lycheepark.AppConfig;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.library.ProgressDialog;

/**
 * 提示框和进度框的公共方法
 */
public class ViewManager {

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 仅开发模式下显示 */
	public static void showTestToast(Context context, String msg) {
		if (AppConfig.developerMode) {
			showToast(context, msg);
		}
	}

	public static void showServerErrorToast(Context context) {
		showToast(context, R.string.is_error_500);
	}

	public static void showNoNetWorkToast(Context context) {
		showToast(context, R.string.is_error_no_network);
	}

	public static void showSimpleProgressDialog(ProgressDialog dialog, int msgId) {
		// A null dialog is ignored, and a dialog already on screen keeps its current message
		// because the whole block is skipped.
		if (dialog != null && !dialog.isShowing()) {
			// show() comes before setMessage, so the text is set on a dialog that is already
			// visible.
			dialog.show();
			dialog.setMessage(msgId);
		}
	}

	public static void closeProgressDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
