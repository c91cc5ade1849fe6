/*
 * Edits the signed-in user's personal description. init looks up the text field and buttons, and
 * setListener hands their clicks to onClick. onClick rejects blank input, sets the converted text
 * as the user's description and sends a ModifyUserInfoRequest tagged with type id "3". When
 * mHandler gets message 0 it reads the request's result code. On 0 it stores the user in the
 * application, broadcasts "modify_user_info_success", shows a toast and finishes. The user and
 * request fields are shared between onClick and the handler.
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
 * 修改个人描述
 *
 */
public class ModifyDescriptionActivity extends BaseActivity{
	
	private EditText et_my_description;
	/**
	 * Only what 0, the message passed to sendRequest, is handled; other codes fall through
	 * silently.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int resultCode = modifyUserInfoRequest.getResultCode();
				// Anything but 0 leaves the activity open with a failure toast.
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
	private Button my_finish;
	
	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_modify_description);
	}

	@Override
	protected void setListener() {
		// Both buttons come from init, which must run before this.
		my_finish.setOnClickListener(this);
		my_submit.setOnClickListener(this);
	}

	@Override
	protected void init() {
		et_my_description = (EditText) getView(R.id.et_my_description);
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
			String description = et_my_description.getText().toString();
			// Only blank text is refused; unlike the address, contacts and phone screens there is
			// no upper length check here.
			if (StringUtils.isBlank(description)) {
				ViewManager.showToast(ModifyDescriptionActivity.this, R.string.is_error_input_description_empty);
				break;
			} 
			modifyUserInfoRequest = new ModifyUserInfoRequest();
			user = mApplication.getCurrentUser();
			// The edited description is put on the current user before sending, and handed to the
			// application only after a 0 result.
			user.setDescription(Util.quanJiaoToBanjiao(description));
			modifyUserInfoRequest.setUser(user);
			modifyUserInfoRequest.setTypeId("3");
			RequestManager.sendRequest(ModifyDescriptionActivity.this, modifyUserInfoRequest, mHandler.obtainMessage(0));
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
		this.mProgressDialog = new ProgressDialog(ModifyDescriptionActivity.this);
		
	}
	
	
}
