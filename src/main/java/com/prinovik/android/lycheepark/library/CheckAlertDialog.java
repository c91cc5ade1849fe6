/*
 * Shows a custom dialog in which the user picks one of three reasons from a radio group, with
 * confirm and cancel buttons whose click handlers the caller supplies. Each constructor shows the
 * dialog at once and then swaps its window content for a custom layout, so any setter called
 * afterwards acts on a dialog already on screen. A change in the group is mapped to 1, 2 or 3 and
 * passed to the optional OnRadioChangeListener. Closing the dialog is left to the caller's
 * handlers or to dismiss().
 */
package com.prinovik.android.lycheepark.library;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.DeleteReason;

import java.util.List;

/**
 * 带选择按钮的弹出框
 * 
 */
public class CheckAlertDialog {
	/** 上下文对象 */
	private Context context;
	/** AlertDialog 对象 */
	private AlertDialog ad;
	/** 标题 */
	private TextView titleView;

	/**
	 * The group and its three buttons are looked up only by the list constructor.
	 */
	private RadioGroup delete_reason_radio_group;
	private RadioButton delete_reason_break;
	private RadioButton delete_reason_lazy;
	private RadioButton delete_reason_others;
	/** 确定按钮 */
	private Button common_alert_dialog_confirm;
	/** 取消按钮 */
	private Button common_alert_dialog_cancel;

	/**
	 * Optional; while null, radio changes still show on screen but are not reported.
	 */
	private OnRadioChangeListener onRadioChangeListener;

	public interface OnRadioChangeListener {
		/**
		 * 
		 * @param which
		 *            1 第一个 2 第二个 3 第三个
		 */
		public void onRadioChange(int which);
	}

	/**
	 * Maps the checked button's id to its position, so checking the second button reports 2. Each
	 * branch sets all three checked states explicitly, leaving exactly one on. An id that matches
	 * none of the three, such as the -1 that a cleared group passes, changes nothing and reports
	 * nothing.
	 */
	private OnCheckedChangeListener mChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == delete_reason_break.getId()) {
				delete_reason_break.setChecked(true);
				delete_reason_lazy.setChecked(false);
				delete_reason_others.setChecked(false);
				if (onRadioChangeListener != null)
					onRadioChangeListener.onRadioChange(1);

			} else if (checkedId == delete_reason_lazy.getId()) {
				delete_reason_lazy.setChecked(true);
				delete_reason_break.setChecked(false);
				delete_reason_others.setChecked(false);
				if (onRadioChangeListener != null)
					onRadioChangeListener.onRadioChange(2);
			} else if (checkedId == delete_reason_others.getId()) {
				delete_reason_others.setChecked(true);
				delete_reason_break.setChecked(false);
				delete_reason_lazy.setChecked(false);
				if (onRadioChangeListener != null)
					onRadioChangeListener.onRadioChange(3);
			}
		}
	};

	/**
	 * 构造方法，初始化相关参数
	 * 
	 * @param context
	 *            上下文对象
	 */

	public CheckAlertDialog(Context context, List<DeleteReason> listDeleteReasons) {
		this.context = context;

		// show() runs before the window content is replaced, so the layout the dialog installs
		// while showing does not overwrite the custom one.
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.widget_check_alert_dialog);
		titleView = (TextView) window.findViewById(R.id.common_alert_dialog_title);

		delete_reason_radio_group = (RadioGroup) window.findViewById(R.id.delete_reason_radio_group);
		delete_reason_break = (RadioButton) window.findViewById(R.id.delete_reason_break);
		delete_reason_lazy = (RadioButton) window.findViewById(R.id.delete_reason_lazy);
		delete_reason_others = (RadioButton) window.findViewById(R.id.delete_reason_others);

		common_alert_dialog_cancel = (Button) window.findViewById(R.id.common_alert_dialog_cancel);

		common_alert_dialog_confirm = (Button) window.findViewById(R.id.common_alert_dialog_confirm);
		delete_reason_radio_group.setOnCheckedChangeListener(mChangeListener);
		// A null or empty list keeps the layout's own labels; a non-empty list must hold at least
		// three reasons, applied in order to the first, second and third buttons.
		if (listDeleteReasons != null && listDeleteReasons.size() > 0) {
			delete_reason_break.setText(listDeleteReasons.get(0).getReason());
			delete_reason_lazy.setText(listDeleteReasons.get(1).getReason());
			delete_reason_others.setText(listDeleteReasons.get(2).getReason());
		}
	}

	/**
	 * 构造方法，初始化相关参数
	 * 
	 * @param context
	 *            上下文对象
	 */

	public CheckAlertDialog(Context context, int flag) {
		this.context = context;

		// Same show-then-replace order as the list constructor, but with the single-button layout,
		// which binds only the title and the cancel button.
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.widget_single_alert_dialog);
		titleView = (TextView) window.findViewById(R.id.common_alert_dialog_title);

		common_alert_dialog_cancel = (Button) window.findViewById(R.id.common_alert_dialog_cancel);

	}

	/**
	 * 设置弹出框标题
	 * 
	 * @param resId
	 *            标题名称资源id
	 */
	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	/**
	 * 设置弹出框标题
	 * 
	 * @param title
	 *            标题名称
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * 设置确定按钮
	 * 
	 * @param text
	 *            按钮名称（未使用）
	 * @param listener
	 *            OnClickListener
	 */
	public void setPositiveButton(String text, final OnClickListener listener) {

		// The confirm button is looked up only by the list constructor, so this must be called on
		// a dialog built that way.
		common_alert_dialog_confirm.setOnClickListener(listener);

	}

	/**
	 * 设置取消按钮
	 * 
	 * @param text
	 *            按钮名称（未使用）
	 * @param listener
	 *            OnClickListener
	 */
	public void setNegativeButton(String text, final OnClickListener listener) {
		common_alert_dialog_cancel.setOnClickListener(listener);
	}

	/**
	 * 设置弹出框是否可以取消
	 * 
	 * @param flag
	 *            是否可以取消
	 */
	public void setCancelable(boolean flag) {
		// When false, the back key no longer closes the dialog, so one of the button listeners has
		// to call dismiss().
		ad.setCancelable(flag);
	}

	/**
	 * 弹出框消失
	 */
	public void dismiss() {
		ad.dismiss();
	}

	/**
	 * @param onRadioChangeListener
	 *            the onRadioChangeListener to set
	 */
	public void setOnRadioChangeListener(OnRadioChangeListener onRadioChangeListener) {
		// The group's listener reads this field on each change, so it may be set after
		// construction and the latest value set is used.
		this.onRadioChangeListener = onRadioChangeListener;
	}

}
