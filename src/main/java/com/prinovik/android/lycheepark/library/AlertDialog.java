/*
 * Wraps a platform AlertDialog that shows as soon as it is constructed, then replaces its window
 * content with one of two custom layouts and exposes setters for the title, message, buttons and
 * cancelability. Because show() runs before the layout is set, every setter updates a dialog
 * already on screen.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;

/**
 * 提示框, 构造时即显示
 */
public class AlertDialog {

	private android.app.AlertDialog ad;
	private TextView titleView;
	private TextView messageView;
	private Button confirmButton;
	private Button cancelButton;

	/** 确定和取消两个按钮 */
	public AlertDialog(Context context) {
		init(context, R.layout.widget_alert_dialog);
	}

	/** 只有一个按钮, 用setNegativeButton设置 */
	public AlertDialog(Context context, int flag) {
		init(context, R.layout.widget_single_alert_dialog);
	}

	private void init(Context context, int layout) {
		ad = new android.app.AlertDialog.Builder(context).create();
		// The platform dialog installs its own content when first shown, so show() comes first and
		// the custom layout set after it is not overwritten.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(layout);
		// Views are looked up through the window because the custom layout has replaced the
		// dialog's own content.
		titleView = (TextView) window.findViewById(R.id.common_alert_dialog_title);
		messageView = (TextView) window.findViewById(R.id.common_alert_dialog_content);
		confirmButton = (Button) window.findViewById(R.id.common_alert_dialog_confirm);
		cancelButton = (Button) window.findViewById(R.id.common_alert_dialog_cancel);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setMessage(int resId) {
		messageView.setText(resId);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	/**
	 * The listener is a plain button click listener, so the dialog stays open unless the listener
	 * calls dismiss().
	 */
	public void setPositiveButton(String text, OnClickListener listener) {
		confirmButton.setText(text);
		confirmButton.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, OnClickListener listener) {
		cancelButton.setText(text);
		cancelButton.setOnClickListener(listener);
	}

	public void setCancelable(boolean flag) {
		ad.setCancelable(flag);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
