/*
 * Collects free-text feedback from the current user and submits it to the server. Tapping submit
 * reads the text box and rejects blank input with a toast. Otherwise it builds a
 * UserFeedBackRequest carrying the user, the text and the app's version name, and RequestManager
 * sends it with a what-0 message whose obj is that same request. The handler reads the request's
 * result code: on 0 it closes the screen, and on any other code it stays open with an error toast
 * so the text can be sent again.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.UserFeedBackRequest;
import com.prinovik.android.lycheepark.util.StringUtils;

import system.util.SystemUtil;

public class UserFeedBackActivity extends BaseActivity {

    private Button user_feedback_finish, user_feedback_submit;
    private EditText user_feedback_content;
    /**
     * Rebuilt on each valid submit; the handler reads the reply from the message's obj, not from
     * this field.
     */
    private UserFeedBackRequest userFeedBackRequest;

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_user_feedback);
    }

    @Override
    protected void setListener() {
        user_feedback_finish.setOnClickListener(this);
        user_feedback_submit.setOnClickListener(this);
    }

    /**
     * Binds the three views by id; setListener dereferences both buttons, so this has to run
     * before it.
     */
    @Override
    protected void init() {
        user_feedback_finish = (Button) getView(R.id.user_feedback_finish);
        user_feedback_submit = (Button) getView(R.id.user_feedback_submit);
        user_feedback_content = (EditText) getView(R.id.user_feedback_content);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_feedback_finish:
                finishAnimActivity();
                break;
            case R.id.user_feedback_submit:

                String feedBack = user_feedback_content.getText().toString();
                // Blank text never reaches the server; the user only gets a toast and stays on the
                // screen.
                if (StringUtils.isBlank(feedBack)) {
                    ViewManager.showToast(getApplicationContext(),
                            R.string.is_error_empty_user_feedback);
                } else {
                    userFeedBackRequest = new UserFeedBackRequest();
                    userFeedBackRequest.setUser(mApplication.getCurrentUser());
                    userFeedBackRequest.setContext(feedBack);
                    userFeedBackRequest.setVersionName(SystemUtil.getAppVersionName(this));
                    // The message has what 0 and the request as obj, so the handler reads the
                    // result of this exact request even if a later submit replaces the field.
                    RequestManager.sendRequest(getApplicationContext(), userFeedBackRequest,
                            mHandler.obtainMessage(0, userFeedBackRequest));
                }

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

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Reads the request this reply belongs to, which the message carries.
                    int resultCode = ((UserFeedBackRequest) msg.obj).getResultCode();
                    // Only 0 counts as success; any other code leaves the screen and the typed
                    // text in place.
                    if (resultCode == 0) {
                        ViewManager.showToast(getApplicationContext(), R.string.feedback_success);
                        finish();
                    } else {
                        ViewManager.showToast(getApplicationContext(),
                                R.string.is_error_user_feedback_failure);
                    }
                    break;
            }
        }
    };
}
