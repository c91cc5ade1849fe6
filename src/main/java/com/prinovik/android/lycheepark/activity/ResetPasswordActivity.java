/*
 * Resets a password through an SMS code, with a countdown on the get-code button. Pressing
 * get-code checks for an 11-character phone number, locks the button, starts a one-second
 * repeating TimingTask on its own executor, and sends a GetSMSCodeRequest. TimingTask lowers a
 * shared counter and posts to mTimeHandler, which writes the remaining seconds onto the button and
 * unlocks it at 0. Submit checks phone, code, password length and confirmation, then sends a
 * ResetPasswordRequest. Both replies reach mHandler, told apart by message what 0 or 1.
 */
package com.prinovik.android.lycheepark.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetSMSCodeRequest;
import com.prinovik.android.lycheepark.logic.http.impl.ResetPasswordRequest;
import com.prinovik.android.lycheepark.util.StringUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ResetPasswordActivity extends BaseActivity {

	/**
	 * Length of the countdown in seconds. The counter starts here and is set back to it each time
	 * the countdown ends.
	 */
	private static final int MAX_TIME = 60;
	private ScheduledExecutorService mScheduledExecutorService;
	/**
	 * This counter is shared by the executor thread, which decrements it, and the UI thread, which
	 * reads and resets it. AtomicInteger keeps those steps consistent across the two threads.
	 */
	private AtomicInteger mAtomicInteger = new AtomicInteger(MAX_TIME);
	private ResetPasswordRequest mResetPasswordRequest;
	private GetSMSCodeRequest mGetSMSCodeRequest;

	private EditText register_telephone, register_validate_code, register_password, register_confirm_password;
	private Button register_get_validate_code, register_finish, register_submit;

	/**
	 * Message what 0 carries the SMS-code reply and what 1 the reset reply. Each is checked by the
	 * status code stored under "httpCode". Transport errors only show a toast, so a running
	 * countdown goes on to 0.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 0:
				if (httpCode == 200) {
					switch (mGetSMSCodeRequest.getResultCode()) {
					case 0:

						// 发送成功, 倒计时继续
						showToast(R.string.sms_send_success);
						break;
					default:
						showToast(mGetSMSCodeRequest.getErrorMsg());
						// Setting the counter to 0 and posting straight to mTimeHandler ends the
						// countdown at once. The button is unlocked without waiting for the
						// remaining ticks.
						mAtomicInteger.set(0);
						mTimeHandler.obtainMessage().sendToTarget();
						break;
					}
				} else if (httpCode == 500) {
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					showToast(R.string.is_error_network);
				}
				break;
			case 1:
				if (httpCode == 200) {
					switch (mResetPasswordRequest.getResultCode()) {
					case 0:
						showToast(mResetPasswordRequest.getErrorMsg());
						// A result code of 0 closes the screen after showing the server's message.
						finish();
						break;
					default:
						showToast(mResetPasswordRequest.getErrorMsg());
						break;
					}
				} else if (httpCode == 500) {
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					showToast(R.string.is_error_network);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Runs on the main thread and updates the button for each tick. At 0 (or below, when a tick
	 * came after an error reply set 0) it re-enables the button, restores its text and background,
	 * refills the counter to MAX_TIME and stops the executor, so the next press starts from 60.
	 */
	private Handler mTimeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mAtomicInteger.intValue() <= 0) {
				mAtomicInteger.set(MAX_TIME);
				register_get_validate_code.setClickable(true);
				register_get_validate_code.setText("获取验证码");
				register_get_validate_code.setBackgroundResource(R.drawable.button_bg_selector);
				// shutdown stops further ticks. A fresh executor is made on the next get-code
				// press, so each countdown has its own.
				mScheduledExecutorService.shutdown();
			} else {
				register_get_validate_code.setText("重新获取(" + mAtomicInteger.intValue() + ")");
			}
		}

	};

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_reset_password);
	}

	@Override
	protected void setListener() {
		register_get_validate_code.setOnClickListener(this);
		register_finish.setOnClickListener(this);
		register_submit.setOnClickListener(this);
	}

	@Override
	protected void init() {
		register_telephone = (EditText) getView(R.id.register_telephone);
		register_validate_code = (EditText) getView(R.id.register_validate_code);

		register_password = (EditText) getView(R.id.register_password);
		register_confirm_password = (EditText) getView(R.id.register_confirm_password);

		register_get_validate_code = (Button) getView(R.id.register_get_validate_code);

		register_finish = (Button) getView(R.id.register_finish);
		register_submit = (Button) getView(R.id.register_submit);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register_finish:
			finish();
			break;
		case R.id.register_get_validate_code:
			String phone = register_telephone.getText().toString();
			// The number must be non-blank and exactly 11 characters long, digits or not. For
			// example, "12345" fails the length test and shows the format toast.
			if (!StringUtils.isNotBlank(phone)) {
				showToast(R.string.is_error_phone_empty);
				break;
			}
			if (phone.length() != 11) {
				showToast(R.string.is_error_phone_format);
				break;
			}
			// Making the button unclickable here keeps a second countdown from starting. Only
			// mTimeHandler makes it clickable again.
			register_get_validate_code.setClickable(false);
			register_get_validate_code.setBackgroundColor(getResources().getColor(R.color.app_hint_color));
			register_get_validate_code.setTextColor(Color.WHITE);

			mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// The initial delay of 0 makes the first tick run at once. It lowers 60 to 59, so the
			// button first shows 59 and unlocks after 59 more one-second ticks.
			mScheduledExecutorService.scheduleWithFixedDelay(new TimingTask(), 0, 1, TimeUnit.SECONDS);

			mGetSMSCodeRequest = new GetSMSCodeRequest();
			mGetSMSCodeRequest.setPhone(phone);
			mGetSMSCodeRequest.setTypeId("5");
			RequestManager.sendRequest(getApplicationContext(), mGetSMSCodeRequest, mHandler.obtainMessage(0));
			break;
		case R.id.register_submit:
			String name = register_telephone.getText().toString();
			String pwd = register_password.getText().toString();
			String confirmPassword = register_confirm_password.getText().toString();
			String validateCode = register_validate_code.getText().toString();
			// The checks run in this order and the first failure stops the submit: phone non-blank
			// and 11 characters, code non-blank, password non-blank and at least 6 characters, and
			// confirmation equal to the password.
			if (!StringUtils.isNotBlank(name)) {
				showToast(R.string.is_error_phone_empty);
				break;
			}
			if (name.length() != 11) {
				showToast(R.string.is_error_phone_format);
				break;
			}
			if (!StringUtils.isNotBlank(validateCode)) {
				showToast(R.string.is_error_validate_code_empty);
				break;
			}
			if (!StringUtils.isNotBlank(pwd)) {
				showToast(R.string.is_error_new_password_empty);
				break;
			}
			if (pwd.length() < 6) {
				showToast(R.string.is_error_input_password_length);
				break;
			}
			if (!StringUtils.equals(pwd, confirmPassword)) {
				showToast(R.string.is_error_must_equals);
				break;
			}

			User user = new User();
			user.setUsername(name);
			// At this point the confirmation equals the password, so either value could be sent.
			user.setPassword(confirmPassword);
			mResetPasswordRequest = new ResetPasswordRequest();
			mResetPasswordRequest.setUser(user);
			mResetPasswordRequest.setValidateCode(validateCode);
			// No progress dialog is shown for this request. The reply arrives at mHandler as what
			// 1.
			RequestManager.sendRequest(getApplicationContext(), mResetPasswordRequest, mHandler.obtainMessage(1));
			break;
		default:
			break;
		}
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

	/**
	 * Runs on the executor thread, not the UI thread. It only changes the atomic counter and hands
	 * the view update to mTimeHandler through a message.
	 */
	private class TimingTask implements Runnable {

		@Override
		public void run() {
			mAtomicInteger.decrementAndGet();
			mTimeHandler.obtainMessage().sendToTarget();
		}

	}
}
