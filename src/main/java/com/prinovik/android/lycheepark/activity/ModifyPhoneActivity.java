/*
 * Lets the signed-in user change their contact phone. init fetches the text field and buttons, and
 * setListener routes their clicks to onClick. onClick validates the phone text, sets it as the
 * user's contact and sends a ModifyUserInfoRequest with type id "2". mHandler handles the what-0
 * reply by reading the request's result code. On 0 it saves the user in the application,
 * broadcasts "modify_user_info_success", shows a toast and finishes. The user and request fields
 * hold what the handler needs and are assigned before sending.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.ModifyUserInfoRequest;
import com.prinovik.android.lycheepark.util.StringUtils;
import com.prinovik.android.lycheepark.util.Util;

/**
 * 
 * 修改联系电话
 *
 */
public class ModifyPhoneActivity extends BaseActivity {
	
	private EditText et_phone;
	private Button my_finish;
	/**
	 * Tied to the looper of the thread that creates the activity; only what 0 has a branch.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int resultCode = modifyUserInfoRequest.getResultCode();
				// A nonzero code shows the failure toast and keeps the screen open.
				if (resultCode ==0 ) {
					mApplication.setUser(user);
					sendBroadcast(new Intent("modify_user_info_success"));
					ViewManager.showToast(getApplicationContext(), R.string.modify_success);
					finish();	
				} else {
					ViewManager.showToast(getApplicationContext(), R.string.is_error_modify_failure);
				}
				break;
			}
		};
	};
	private ModifyUserInfoRequest modifyUserInfoRequest;

	protected void setContainer() {
		setContentView(R.layout.activity_modify_phone);
	}


	protected void setListener() {
		// Requires the buttons assigned in init.
		my_finish.setOnClickListener(this);
		my_submit.setOnClickListener(this);
	}

	protected void init() {
		et_phone = (EditText) getView(R.id.et_phone);
		my_finish = (Button) getView(R.id.my_finish);
		my_submit = (Button) getView(R.id.my_submit);
	}
	
	private Button my_submit;
	private User user;
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.my_finish:
			finish();
			break;
		case R.id.my_submit:
			String phone = et_phone.getText().toString();
			if (StringUtils.isBlank(phone)) {
				ViewManager.showToast(ModifyPhoneActivity.this, R.string.is_error_input_phone_empty);
				break;
			} else if (phone.length() > 20){
				ViewManager.showToast(ModifyPhoneActivity.this, R.string.is_error_input_phone_too_long);
				break;
			}
			modifyUserInfoRequest = new ModifyUserInfoRequest();
			user = mApplication.getCurrentUser();
			// The converted text becomes the user's contact, paired with type id "2" for the
			// server request.
			user.setContact(Util.quanJiaoToBanjiao(phone));
			modifyUserInfoRequest.setUser(user);
			modifyUserInfoRequest.setTypeId("2");
			RequestManager.sendRequest(ModifyPhoneActivity.this, modifyUserInfoRequest, mHandler.obtainMessage(0));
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
		this.mProgressDialog = new ProgressDialog(ModifyPhoneActivity.this);
		
	}
	
}
