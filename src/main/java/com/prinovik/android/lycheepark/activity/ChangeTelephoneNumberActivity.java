/*
 * Lets the signed-in user move their account to a new phone number by proving the current password
 * and entering an SMS code. Tapping the get-code button checks the number, greys the button,
 * starts a one-second countdown and sends the SMS request. Tapping submit validates every field
 * and sends the change request. Both replies arrive on mHandler, keyed by message what 0 (SMS
 * code) and 2 (change phone). The countdown is shared state: TimingTask decrements atomicInteger
 * on an executor thread, and timeHandler updates the button on the UI thread.
 */
package com.prinovik.android.lycheepark.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.SharedPreference;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.ChangePhoneRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetSMSCodeRequest;
import com.prinovik.android.lycheepark.util.StringUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 修改手机号码
 */
public class ChangeTelephoneNumberActivity extends BaseActivity
{

	// 返回按钮
	private Button register_finish;

	// 密码
	private EditText login_password;

	// 号码
	private EditText new_telephone_number;

	// 验证码获取
	private Button register_get_validate_code;

	// 验证码输入
	private EditText register_validate_code;

	// 提交按钮
	private Button register_submit;

	// 计时器
	private AtomicInteger atomicInteger = new AtomicInteger(MAX_TIME);

	// 最大计时
	private static final int MAX_TIME = 60;

	// 定时器
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Kept as a field so mHandler can read its result code and error message when message 0
	 * arrives.
	 */
	private GetSMSCodeRequest mGetSMSCodeRequest;

	/**
	 * Kept as a field so mHandler can read the result of message 2 after the network call returns.
	 */
	private ChangePhoneRequest changePhoneRequest; // 修改手机号码网络请求

	/**
	 * Captured at submit time; the success branch saves this value as the username, so later edits
	 * to the text field do not change what is stored.
	 */
	private String telephone; // 新手机号码

	@Override
	protected void setContainer()
	{
		setContentView(R.layout.activity_change_phone_number);
	}

	@Override
	protected void setListener()
	{
		register_finish.setOnClickListener(this);
		register_get_validate_code.setOnClickListener(this);
		register_submit.setOnClickListener(this);
	}

	@Override
	protected void init()
	{
		register_finish = getView(R.id.register_finish);
		login_password = getView(R.id.login_password);
		new_telephone_number = getView(R.id.new_telephone_number);
		register_get_validate_code = getView(R.id.register_get_validate_code);
		register_validate_code = getView(R.id.register_validate_code);
		register_submit = getView(R.id.register_submit);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.register_finish:
			finishAnimActivity();

			break;

		case R.id.register_get_validate_code:
			// 验证码获取监听
			String new_telephone = new_telephone_number.getText().toString();
			// The number must be non-blank and exactly 11 characters; only the length is checked,
			// not whether the characters are digits.
			if (!StringUtils.isNotBlank(new_telephone))
			{
				ViewManager.showToast(getApplicationContext(), R.string.is_error_phone_empty);
				return;
			}
			if (new_telephone.length() != 11)
			{
				ViewManager.showToast(getApplicationContext(), R.string.is_error_phone_format);
				return;
			}

			// The button stops taking clicks before the countdown starts, so a second tap cannot
			// start another executor while one is still counting.
			register_get_validate_code.setClickable(false);
			register_get_validate_code.setBackgroundColor(getResources().getColor(R.color.app_hint_color));
			register_get_validate_code.setTextColor(Color.WHITE);

			// Each request gets its own executor, which timeHandler shuts down at zero. The
			// initial delay is 0, so the first tick runs at once: 60 becomes 59 and the label
			// reads 重新获取(59). After 60 ticks the count hits 0 and the button is restored.
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleWithFixedDelay(new TimingTask(), 0, 1, TimeUnit.SECONDS);

			mGetSMSCodeRequest = new GetSMSCodeRequest();
			mGetSMSCodeRequest.setPhone(new_telephone);
			mGetSMSCodeRequest.setTypeId("1");
			// The reply comes back to mHandler as what 0.
			RequestManager.sendRequest(getApplicationContext(), mGetSMSCodeRequest, mHandler.obtainMessage(0));

			break;
		case R.id.register_submit:
			String pwd = login_password.getText().toString();
			telephone = new_telephone_number.getText().toString();
			String validate_code = register_validate_code.getText().toString();

			// Checks run in order: password non-blank, at least 6 characters, matching the stored
			// password; phone non-blank with 11 characters; code non-blank with exactly 6
			// characters. The first failure shows its toast and stops.
			if (!StringUtils.isNotBlank(pwd))
			{
				ViewManager.showToast(getApplicationContext(), R.string.is_error_password_empty);
				return;
			}
			if (pwd.length() < 6)
			{
				ViewManager.showToast(getApplicationContext(), R.string.is_error_input_password_length);
				return;
			}
			// Compared on the device against the password held in the current user, before any
			// request is sent.
			if (!pwd.equals(mApplication.getCurrentUser().getPassword()))
			{
				ViewManager.showToast(getApplicationContext(), "密码输入错误");
				return;
			}

			if (!StringUtils.isNotBlank(telephone))
			{
				ViewManager.showToast(getApplicationContext(), R.string.is_error_phone_empty);
				return;
			}
			if (telephone.length() != 11)
			{
				ViewManager.showToast(getApplicationContext(), R.string.is_error_phone_format);
				return;
			}
			if (!StringUtils.isNotBlank(validate_code))
			{
				ViewManager.showToast(getApplicationContext(), R.string.is_error_validate_code_empty);
				return;
			}
			if (validate_code.length() != 6)
			{
				ViewManager.showToast(getApplicationContext(), R.string.is_error_validate_code_format);
				return;
			}
			// mHandler closes this dialog when the reply arrives.
			showProgressDialog(R.string.is_dealing);
			sendChangePhoneRequest(telephone, validate_code);

			break;
		default:
			break;
		}
	}

	/**
	 * 修改手机号码
	 * 
	 * @param newphone
	 * @param code
	 */
	public void sendChangePhoneRequest(String newphone, String code)
	{
		// Sends the username from before the change together with the new number; the username is
		// only replaced once the server reports success.
		changePhoneRequest = new ChangePhoneRequest(mApplication.getCurrentUser().getUserId(), newphone, mApplication.getCurrentUser().getUsername(), code);
		RequestManager.sendRequest(getApplicationContext(), changePhoneRequest, mHandler.obtainMessage(2));
	}

	@Override
	protected void addActivity()
	{
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog()
	{
		mProgressDialog = new ProgressDialog(this);

	}

	/**
	 * Built while the activity is being created, so its messages run on that thread. TimingTask
	 * posts here because the executor thread cannot touch views.
	 */
	private Handler timeHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// At zero the count goes back to 60 for the next request, the button becomes clickable
			// again and the executor stops. Otherwise the label shows the seconds left.
			if (atomicInteger.intValue() <= 0)
			{
				atomicInteger.set(MAX_TIME);
				register_get_validate_code.setClickable(true);
				register_get_validate_code.setText("获取验证码");
				register_get_validate_code.setBackgroundResource(R.drawable.button_bg_selector);
				scheduledExecutorService.shutdown();
			} else
			{
				register_get_validate_code.setText("重新获取(" + atomicInteger.intValue() + ")");
			}
		}
	};

	/**
	 * 定时重复执行的任务
	 */
	private class TimingTask implements Runnable
	{

		@Override
		public void run()
		{
			// Runs on the executor thread: it changes only the atomic counter, then passes the
			// view update to timeHandler.
			atomicInteger.decrementAndGet();
			timeHandler.obtainMessage().sendToTarget();
		}
	}

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			closeProgressDialog();
			// httpCode is read from the message's data bundle. Codes other than 200, 500 or the
			// network-error code show no toast.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what)
			{

			case 2:
				/*
				 * 修改手机号码
				 */
				if (httpCode == 200)
				{
					switch (changePhoneRequest.getResultCode())
					{
					case 0:
						ViewManager.showToast(getApplicationContext(), "修改成功");

						// The new number becomes the username in memory and in SharedPreference
						// before the screen closes.
						User user = mApplication.getCurrentUser();
						user.setUsername(telephone);
						mApplication.setUser(user);
						SharedPreference.setUserInfo(getApplicationContext(), user);

						finish();
						break;
					default:
						ViewManager.showToast(getApplicationContext(), changePhoneRequest.getErrotString());
						break;
					}
				} else if (httpCode == 500)
				{
					ViewManager.showToast(getApplicationContext(), R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR)
				{
					ViewManager.showToast(getApplicationContext(), R.string.is_error_network);
				}
				break;

			case 0:
				if (httpCode == 200)
				{
					switch (mGetSMSCodeRequest.getResultCode())
					{
					case 0:
						// 验证码获取成功, 倒计时继续
						ViewManager.showToast(getApplicationContext(), R.string.sms_send_success);
						break;
					default:
						// 显示错误信息
						ViewManager.showToast(getApplicationContext(), mGetSMSCodeRequest.getErrorMsg());
						// Setting the count to 0 and posting at once makes timeHandler restore the
						// button now instead of after the full 60 seconds.
						atomicInteger.set(0);
						timeHandler.obtainMessage().sendToTarget();
						break;
					}
				} else if (httpCode == 500)
				{
					ViewManager.showToast(getApplicationContext(), R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR)
				{
					ViewManager.showToast(getApplicationContext(), R.string.is_error_network);
				}
				break;
			default:
				break;
			}
		};
	};
}
