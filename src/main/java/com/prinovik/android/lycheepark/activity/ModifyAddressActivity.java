/*
 * Lets the signed-in user edit their address. init finds the text field and both buttons, and
 * setListener routes their clicks to onClick. onClick checks the text, writes it into the current
 * User and sends a ModifyUserInfoRequest with type id "0", handing RequestManager a what-0 message
 * from mHandler. When that message arrives, the handler reads the request's result code; on 0 it
 * stores the user in the application, broadcasts "modify_user_info_success" and closes the screen.
 * The request and user fields carry state from the click to the reply, so both are set before
 * sendRequest.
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
 * 修改地址
 *
 */
public class ModifyAddressActivity extends BaseActivity{
	
	private EditText et_my_address;
	private Button my_finish;
	/**
	 * Bound to the looper of the thread that builds the activity; only what 0 is handled and any
	 * other message is ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int resultCode = modifyUserInfoRequest.getResultCode();
				// Any nonzero code leaves the screen open with a failure toast, so the user can
				// edit and submit again.
				if (resultCode == 0 ) {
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
		setContentView(R.layout.activity_modify_user_address);
	}



	/**
	 * Uses buttons assigned in init, so init must have run first or these calls hit null.
	 */
	protected void setListener() {
		my_finish.setOnClickListener(this);
		my_submit.setOnClickListener(this);
	}

	protected void init() {
		et_my_address = (EditText) getView(R.id.et_my_address);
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
			String address = et_my_address.getText().toString();
			if (StringUtils.isBlank(address)) {
				ViewManager.showToast(ModifyAddressActivity.this, R.string.is_error_input_address_empty);
				break;
			} else if (address.length() > 20){
				ViewManager.showToast(ModifyAddressActivity.this, R.string.is_error_input_address_too_long);
				break;
			}
			modifyUserInfoRequest = new ModifyUserInfoRequest();
			user = mApplication.getCurrentUser();
			user.setAddress(Util.quanJiaoToBanjiao(address));
			modifyUserInfoRequest.setUser(user);
			modifyUserInfoRequest.setTypeId("0");
			RequestManager.sendRequest(ModifyAddressActivity.this, modifyUserInfoRequest, mHandler.obtainMessage(0));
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
		this.mProgressDialog = new ProgressDialog(ModifyAddressActivity.this);
		
	}
	
}
