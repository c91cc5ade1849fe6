/*
 * Builds and shows an AlertDialog in the constructor, puts the widget_defined_dialog layout in its
 * window, sets the title and makes the subclass's chosen container visible. It then exposes the
 * date layout and the font size, which subclasses use to build their wheels. Later calls for
 * buttons, cancelability and dismissal all go to the same dialog.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;

/**
 * 日期滚轮对话框的共用部分, 构造时即显示; 选中的值从各滚轮类的静态方法读取
 */
abstract class WheelDialog {

	private android.app.AlertDialog ad;
	private Button confirmButton;
	private Button cancelButton;
	/** 滚轮所在的布局 */
	protected View mDateView;
	/** 滚轮文字大小 */
	protected int mTextSize;

	WheelDialog(Context context, int titleId, int containerId) {
		ad = new android.app.AlertDialog.Builder(context).create();
		// show() runs first because an AlertDialog builds its own content when first shown, which
		// would replace a layout set earlier. All view lookups below depend on this layout being
		// in place.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.widget_defined_dialog);
		((TextView) window.findViewById(R.id.common_alert_dialog_title)).setText(titleId);
		// containerId picks which container in the layout is shown; the others keep the visibility
		// the layout gives them.
		window.findViewById(containerId).setVisibility(View.VISIBLE);
		mDateView = window.findViewById(R.id.date_picker);
		mTextSize = context.getResources().getDimensionPixelSize(R.dimen.defined_dialog_font_size);
		confirmButton = (Button) window.findViewById(R.id.common_alert_dialog_confirm);
		cancelButton = (Button) window.findViewById(R.id.common_alert_dialog_cancel);
	}

	public void setPositiveButton(String text, OnClickListener listener) {
		confirmButton.setText(text);
		// The listener is set on a plain Button, so a click does not close the dialog; callers
		// call dismiss themselves.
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
