/*
 * Loading dialog in the shared progress style whose image starts a rotating animation at
 * construction, with setMessage changing the text beside it.
 */
package com.prinovik.android.lycheepark.library;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;

/**
 * 加载进度框
 */
public class ProgressDialog extends Dialog {

	private TextView loadingText;

	public ProgressDialog(Context context) {
		super(context, R.style.common_progress_dialog);
		setContentView(R.layout.widget_progress_dialog);
		loadingText = (TextView) findViewById(R.id.loading_text);
		ImageView loading = (ImageView) findViewById(R.id.loading_animation);
		loading.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotating));
	}

	/**
	 * Takes only a resource id; ViewManager.showSimpleProgressDialog calls it right after show().
	 */
	public void setMessage(int resId) {
		loadingText.setText(resId);
	}
}
