/*
 * Changes the signed-in user's password. onClick checks the old, new and confirm fields in turn.
 * If all pass, it sends a ModifyPasswordRequest carrying the current user, the old password and
 * the confirmed new one, with a what-0 message from mHandler. The user, mRequest and confirmPwd
 * fields carry state from that click to the handler, so all are set before sendRequest. On result
 * 0 the user gets confirmPwd as its password and is stored in the application, and the screen
 * closes; unlike the profile field screens, no broadcast is sent.
 */
package com.prinovik.android.lycheepark.activity;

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
import com.prinovik.android.lycheepark.logic.http.impl.ModifyPasswordRequest;
import com.prinovik.android.lycheepark.util.StringUtils;

public class ModifyPasswordActivity extends BaseActivity {

	private EditText modify_old_password,modify_new_password,modify_confirm_password;
	private Button modify_password_finish,modify_password_submit;
	private User user;
	private ModifyPasswordRequest mRequest;
	private String confirmPwd;
	/**
	 * Result code 0 is success, 2 is reported as a wrong old password, and every other code gets
	 * the generic error toast.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mRequest.getResultCode()== 0) {
					// confirmPwd is used because it is the value kept as a field past onClick; the
					// checks already forced it to equal the new password.
					user.setPassword(confirmPwd);
					mApplication.setUser(user);
					ViewManager.showToast(getApplicationContext(), R.string.modify_success);
					finish();
				} else if (mRequest.getResultCode() ==2){
					ViewManager.showToast(getApplicationContext(), R.string.is_error_input_old_password);
				} else {
					ViewManager.showToast(getApplicationContext(), R.string.is_error_500);
				}
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_modify_password);
	}

	@Override
	protected void setListener() {
		modify_password_finish.setOnClickListener(this);
		modify_password_submit.setOnClickListener(this);
	}
	
	

	@Override
	protected void init() {
		modify_old_password = (EditText) getView(R.id.modify_old_password);
		modify_new_password = (EditText) getView(R.id.modify_new_password);
		modify_confirm_password = (EditText) getView(R.id.modify_confirm_password);
		modify_password_finish = (Button) getView(R.id.modify_password_finish);
		modify_password_submit = (Button) getView(R.id.modify_password_submit);
	}
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.modify_password_finish:
			// Closes through finishAnimActivity, while the profile field screens call finish
			// directly.
			finishAnimActivity();
			break;
		case R.id.modify_password_submit:
			String oldPwd = modify_old_password.getText().toString();
			String newPwd = modify_new_password.getText().toString();
			confirmPwd = modify_confirm_password.getText().toString();
			// The checks run in order and stop at the first failure, so only one toast shows: old
			// blank, then new blank, then new too short, then mismatch.
			if (!StringUtils.isNotBlank(oldPwd) ) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_old_password_empty);
				break;
			} 
			if (!StringUtils.isNotBlank(newPwd)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_input_new_password_empty);
				break;
			}
			// Counts characters of newPwd: five are rejected and six pass. The confirm field needs
			// no separate length check because the next step requires it to equal newPwd.
			if (newPwd.length()<6) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_input_password_length);
				break;
			}
			if (!StringUtils.equals(newPwd, confirmPwd)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_must_equals);
				break;
			}
			user = mApplication.getCurrentUser();
			mRequest = new ModifyPasswordRequest();
			mRequest.setUser(user);
			mRequest.setOldPwd(oldPwd);
			// confirmPwd is sent as the new password; after the equality check it matches newPwd.
			mRequest.setNewPwd(confirmPwd);
			RequestManager.sendRequest(getApplicationContext(), mRequest, mHandler.obtainMessage(0));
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
		this.mProgressDialog = new ProgressDialog(this);
	}

	
}
