/*
 * Lets the signed-in user fill in a company or personal name and an address, then submits them to
 * the server. The submit button checks that both fields are not blank, sets the values on the
 * current User and sends a PerfectionUserInfoRequest whose reply comes back to mHandler as message
 * 0. A progress dialog stays up from the send until the reply arrives. On a result code of 0 the
 * returned user replaces the application's user, CertificationActivity opens with isShowSkip set
 * to false, and this screen finishes. Any other outcome shows a toast and leaves the form open.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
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
import com.prinovik.android.lycheepark.logic.http.impl.PerfectionUserInfoRequest;
import com.prinovik.android.lycheepark.util.StringUtils;

public class RegisterInputDetailActivity extends BaseActivity {

	private PerfectionUserInfoRequest mPerfectionUserInfoRequest;
	private EditText register_company_name, register_address;
	private Button register_finish, register_submit;
	/**
	 * Handler() with no Looper argument binds to the thread that builds the activity, so replies
	 * posted to it run on the UI thread and may touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This runs before any branch, so the dialog opened in onClick also closes for replies
			// whose status code matches none of the cases below.
			closeProgressDialog();
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 0:
				if (httpCode == 200) {
					switch (mPerfectionUserInfoRequest.getResultCode()) {
					case 0:
						// The user object the server returns is stored first, so
						// CertificationActivity sees the updated profile.
						mApplication.setUser(mPerfectionUserInfoRequest.getUser());
						Intent intent = new Intent(getApplicationContext(), CertificationActivity.class);
						intent.putExtra("isShowSkip", false);
						startActivity(intent);
						finish();
						break;
					default:
						showToast(mPerfectionUserInfoRequest.getResultMsg());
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

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_input_detail);
	}

	@Override
	protected void setListener() {
		register_finish.setOnClickListener(this);
		register_submit.setOnClickListener(this);
	}

	@Override
	protected void init() {
		register_company_name = (EditText) getView(R.id.register_company_name);
		register_address = (EditText) getView(R.id.register_address);
		
		register_finish = (Button) getView(R.id.register_finish);
		register_submit = (Button) getView(R.id.register_submit);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register_finish:
			finishAnimActivity();
			break;
		case R.id.register_submit:
			String companyName = register_company_name.getText().toString();
			String address = register_address.getText().toString();
			//不能为空
			if(!StringUtils.isNotBlank(companyName)){
				showToast(R.string.is_error_company_or_personal);
				break;
			}
			//不能为空
			if(!StringUtils.isNotBlank(address)){
				showToast(R.string.is_error_address_empty);
				break;
			}
			
			// The entered values are set on the User that getCurrentUser returns, and that object
			// is attached to a new request for each submit.
			User user = mApplication.getCurrentUser();
			user.setReallyName(companyName);
			user.setAddress(address);
			mPerfectionUserInfoRequest = new PerfectionUserInfoRequest();
			mPerfectionUserInfoRequest.setUser(user);
			showProgressDialog(R.string.is_submiting);
			// Message what 0 sends the reply to case 0 of mHandler; that case reads
			// mPerfectionUserInfoRequest, which is reassigned just above.
			RequestManager.sendRequest(getApplicationContext(), mPerfectionUserInfoRequest, mHandler.obtainMessage(0));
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

}
