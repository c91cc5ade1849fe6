/*
 * Lets the signed-in user change their contact name. init finds the field and buttons, and
 * setListener sends clicks to onClick. onClick checks the input, stores the converted text as the
 * user's nickname and sends a ModifyUserInfoRequest with type id "1". The reply arrives as message
 * 0 on mHandler, which checks the request's result code. On 0 it saves the user to the
 * application, shows success, broadcasts "modify_user_info_success" and finishes. The user and
 * request fields link the click to that reply and are both assigned before the request is sent.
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
 * 修改联系人
 *
 */
public class ModifyContactsActivity extends BaseActivity {
	
	private EditText et_contacts;
	private Button my_finish;
	/**
	 * Created with the activity, so it runs on that thread's looper; only message 0 is acted on.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int resultCode = modifyUserInfoRequest.getResultCode();
				// A nonzero result only shows the failure toast; the activity stays open for
				// another try.
				if (resultCode ==0 ) {
					mApplication.setUser(user);
					ViewManager.showToast(getApplicationContext(), R.string.modify_success);
					sendBroadcast(new Intent("modify_user_info_success"));
					finish();
				} else{
					ViewManager.showToast(getApplicationContext(), R.string.is_error_modify_failure);
				}
				break;
			}
		};
	};
	
	private ModifyUserInfoRequest modifyUserInfoRequest;

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_modify_contacts);
	}

	@Override
	protected void setListener() {
		// Relies on init having assigned both buttons beforehand.
		my_finish.setOnClickListener(this);
		my_submit.setOnClickListener(this);
	}

	@Override
	protected void init() {
		et_contacts = (EditText) getView(R.id.et_contacts);
		my_finish = (Button) getView(R.id.my_finish);
		my_submit = (Button) getView(R.id.my_submit);
	}
	
	private Button my_submit;
	private User user;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.my_finish:
			finish();
			break;
		case R.id.my_submit:
			String contacts = et_contacts.getText().toString();
			if (StringUtils.isBlank(contacts)) {
				ViewManager.showToast(ModifyContactsActivity.this, R.string.is_error_input_contact_empty);
				break;
			} else if (contacts.length() > 20){
				ViewManager.showToast(ModifyContactsActivity.this, R.string.is_error_input_contact_too_long);
				break;
			}
			modifyUserInfoRequest = new ModifyUserInfoRequest();
			user = mApplication.getCurrentUser();
			// The contact entered here goes into the nickname, sent with type id "1"; the phone
			// screen uses setContact with "2".
			user.setNickName(Util.quanJiaoToBanjiao(contacts));
			modifyUserInfoRequest.setUser(user);
			modifyUserInfoRequest.setTypeId("1");
			RequestManager.sendRequest(ModifyContactsActivity.this, modifyUserInfoRequest, mHandler.obtainMessage(0));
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
		this.mProgressDialog = new ProgressDialog(ModifyContactsActivity.this);
	}
}
