/*
 * Signs a student in from the username and password fields. Checks them locally, then sends a
 * LoginRequest through RequestManager and handles the reply on mHandler. A successful reply stores
 * the returned User in the application object and in SharedPreference, starts SystemService, logs
 * the login as an action, opens MainActivity and closes this screen. The click handler creates
 * mLoginRequest and the handler reads its result, so the two share that field.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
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
import com.prinovik.android.lycheepark.logic.http.impl.CreateActionLogsRequest;
import com.prinovik.android.lycheepark.logic.http.impl.LoginRequest;
import com.prinovik.android.lycheepark.util.StringUtils;

/**
 * 学生登录Activity
 */
public class LoginActivity extends BaseActivity {

    /**
     * Bound in init; setListener dereferences these buttons, so init must run before setListener.
     */
    private Button login_submit, login_finish, login_register, login_forget_password;
    private EditText login_username, login_password;
    /**
     * Holds the typed credentials when the request is built, then is replaced by the User the
     * server returns on success.
     */
    private User user;
    /**
     * Recreated on every submit; mHandler reads the result code, error message and user from the
     * latest instance.
     */
    private LoginRequest mLoginRequest;

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void setListener() {
        login_submit.setOnClickListener(this);
        login_finish.setOnClickListener(this);
        login_register.setOnClickListener(this);
        login_forget_password.setOnClickListener(this);
    }

    @Override
    protected void init() {
        login_username = (EditText) getView(R.id.login_username);
        login_password = (EditText) getView(R.id.login_password);
        login_submit = (Button) getView(R.id.login_submit);
        login_finish = (Button) getView(R.id.login_finish);
        login_register = (Button) getView(R.id.login_register);
        login_forget_password = (Button) getView(R.id.login_forget_password);
    }

    /**
     * Receives replies sent through RequestManager; the message's what value tells which request
     * it answers.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every reply, including ones that match no case, so the dialog opened in
            // onClick never stays open.
            closeProgressDialog();
            // Bundle.getInt gives 0 when the key is absent, which matches none of the status
            // branches below.
            final int httpCode = msg.getData().getInt("httpCode");
            switch (msg.what) {
                // Only what 1, the login reply, is handled; the action-log reply (what 4) reaches
                // the handler but falls through the switch.
                case 1:
                    if (httpCode == 200) {
                        switch (mLoginRequest.getResultCode()) {
                            // A result code of 0 means the login was accepted; the user must be
                            // stored before recordUseroperation, which reads it back from
                            // mApplication.
                            case 0:
                                showToast(R.string.login_success);
                                //保存User信息对象至全局变量
                                user = mLoginRequest.getUser();
                                mApplication.setUser(user);
                                //保存User信息对象至SharedPreference
                                SharedPreference.setUserInfo(getApplicationContext(), user);
                                //启动消息监听
                                startService(new Intent(getApplicationContext(),
                                        SystemService.class));
                                //记录学生登录事件
                                recordUseroperation();
                                //跳转MainActivity
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                finish();
                                break;
                            // Any non-zero result code shows the server's error message and keeps
                            // the user on this screen.
                            default:
                                showToast(mLoginRequest.getErrorMsg());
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
            }
        }
    };

    /**
     *　学生登录，记录学生登录事件
     */
    private void recordUseroperation() {
        CreateActionLogsRequest mCreateActionLogsRequest = new CreateActionLogsRequest();
        mCreateActionLogsRequest.setUser(mApplication.getCurrentUser());
        // The action id is sent as the string "4"; this request's reply is posted with what 4 and
        // handled by no case.
        mCreateActionLogsRequest.setActionId("4");
        mCreateActionLogsRequest.setmContext(getApplicationContext());
        RequestManager.sendRequest(getApplicationContext(), mCreateActionLogsRequest, mHandler.obtainMessage(4));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_submit:     //登录
                final String username = login_username.getText().toString();
                final String pass = login_password.getText().toString();

                // The username is checked before the password, so with both fields blank only the
                // empty-username toast appears.
                if (StringUtils.isNotBlank(username)) {
                    if (!StringUtils.isNotBlank(pass)) {
                        ViewManager.showToast(getApplicationContext(),
                                R.string.is_error_password_empty);
                        return;
                    }
                } else {
                    ViewManager.showToast(getApplicationContext(),
                            R.string.is_error_username_empty);
                    return;
                }

                // Blank checks pass here, but length rules can still reject the input before any
                // network call is made.
                if (checkUserInput(username, pass)) {
                    user = new User();
                    user.setUsername(username);
                    user.setPassword(pass);

                    mLoginRequest = new LoginRequest();
                    mLoginRequest.setUser(user);

                    // The dialog is shown before sending; mHandler closes it when the reply
                    // arrives.
                    showProgressDialog(R.string.is_logining);
                    RequestManager.sendRequest(getApplicationContext(), mLoginRequest,
                            mHandler.obtainMessage(1));

                } else {
                    showToast(R.string.is_error_username_or_pwd);
                }
                break;

            case R.id.login_finish:     //继续游客模式
                // Closes the screen without logging in.
                finish();
                break;

            case R.id.login_register:   //注册
                startActivity(new Intent(getApplicationContext(),
                        RegisterGetValidateCodeActivity.class));
                break;

            case R.id.login_forget_password:    //忘记密码
                startActivity(new Intent(getApplicationContext(), ResetPasswordActivity.class));
                break;
        }
    }

    /**
     *　检查用户输入数据
     */
    private boolean checkUserInput(String username, String pass) {
        // The username must be exactly 11 characters and the password at least 6: "1234567890"
        // with "secret" fails on length 10, while an 11-character username with "secret" passes.
        if (username.length() != 11 || pass.length() < 6) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void addActivity() {
        mApplication.addActivity(this);
    }

    @Override
    protected void initProgressDialog() {
        // Creates the dialog that showProgressDialog and closeProgressDialog act on.
        mProgressDialog = new ProgressDialog(this);
    }
}
