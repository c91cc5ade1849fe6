/*
 * Registration screen that sends an SMS code to an 11-digit phone number, then validates the form
 * and registers the user. Replies return on mHandler as message 0 for the SMS request, 1 for
 * account creation and 2 for login. A successful creation immediately logs in with the user object
 * from the creation request. A successful login stores the user on mApplication and moves on to
 * RegisterInputDetailActivity. While a code is pending, a single-thread scheduled executor ticks
 * TimingTask once a second, and timeHandler redraws the button's countdown on the main thread and
 * stops the executor at zero. The count lives in an AtomicInteger because both threads touch it.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.CreateUserRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetSMSCodeRequest;
import com.prinovik.android.lycheepark.logic.http.impl.LoginRequest;
import com.prinovik.android.lycheepark.util.StringUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RegisterGetValidateCodeActivity extends BaseActivity {

    /**
     * Length of the resend countdown in seconds, and the value the count is reset to when a
     * countdown ends.
     */
    private static final int MAX_TIME = 60;

    private Button register_get_validate_code;
    private EditText register_username;// 手机号（用户名）
    private EditText register_validate_code;// 验证码
    private EditText register_password;// 密码
    private EditText register_confirm_password;// 确认密码
    private EditText register_invite_code;// 邀请码
    private TextView register_agreement;// 用户条款
    private Button register_finish;// 完成
    private Button register_submit;// 送出

    private GetSMSCodeRequest mGetSMSCodeRequest;
    private CreateUserRequest mCreateUserRequest;
    private LoginRequest mLoginRequest;

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_get_validate_code);
    }

    @Override
    protected void setListener() {
        register_get_validate_code.setOnClickListener(this);
        register_finish.setOnClickListener(this);
        register_submit.setOnClickListener(this);
        register_agreement.setOnClickListener(this);
    }

    @Override
    protected void init() {
        register_username = (EditText) getView(R.id.register_username);
        register_validate_code = (EditText) getView(R.id.register_validate_code);
        register_password = (EditText) getView(R.id.register_password);
        register_confirm_password = (EditText) getView(R.id.register_confirm_password);
        register_invite_code = (EditText) getView(R.id.register_invite_code);
        register_agreement = (TextView) getView(R.id.register_agreement);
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
            String username = register_username.getText().toString();
            // A blank number shows a toast, and break leaves the switch before anything is
            // disabled or sent.
            if (!StringUtils.isNotBlank(username)) {
                showToast(R.string.is_error_phone_empty);
                break;
            }

            // Only the length is checked: exactly 11 characters passes, with no test that they are
            // digits.
            if (username.length() != 11) {
                showToast(R.string.is_error_phone_format);
                break;
            }
            
            // Making the button unclickable stops a second tap from starting another countdown and
            // request while this one runs; timeHandler makes it clickable again at zero.
            register_get_validate_code.setClickable(false);
            register_get_validate_code.setBackgroundColor(getResources().getColor(R.color.app_hint_color));
            register_get_validate_code.setTextColor(Color.WHITE);
            
            // A fresh executor is created for each request because the previous one was shut down
            // when its countdown ended, and a shut-down executor rejects new tasks.
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // With no initial delay the first tick runs at once: 60 becomes 59 and the button
            // shows 59. One tick per second follows, so the tick about 59 seconds later brings the
            // count to 0 and ends the countdown.
            mScheduledExecutorService.scheduleWithFixedDelay(new TimingTask(), 0, 1,
                    TimeUnit.SECONDS);
            

            mGetSMSCodeRequest = new GetSMSCodeRequest();
            mGetSMSCodeRequest.setPhone(username);
            mGetSMSCodeRequest.setTypeId("0");
            RequestManager.sendRequest(getApplicationContext(), mGetSMSCodeRequest,
                    mHandler.obtainMessage(0));
            break;
        case R.id.register_submit:

            String name = register_username.getText().toString();
            String pwd = register_password.getText().toString();
            String confirmPassword = register_confirm_password.getText().toString();
            String validateCode = register_validate_code.getText().toString();
            String inviteCode = register_invite_code.getText().toString();

            // Checks run in this order: phone present, phone of 11 chars, code present, code of 6
            // chars, password present, password of at least 6 chars, and the confirmation
            // matching. The first failure shows its toast and stops without sending.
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

            if (validateCode.length() != 6) {
                showToast(R.string.is_error_validate_code_format);
                break;
            }

            if (!StringUtils.isNotBlank(pwd)) {
                showToast(R.string.is_error_password_empty);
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
            // Past the equality check confirmPassword equals pwd, so either value gives the same
            // password.
            user.setPassword(confirmPassword);

            mCreateUserRequest = new CreateUserRequest();
            mCreateUserRequest.setUser(user);
            mCreateUserRequest.setValidateCode(validateCode);
            // The invite code is sent as typed, including when it is empty; no check is made on
            // it.
            mCreateUserRequest.setInviteCode(inviteCode);

            // The submit dialog stays up through creation and is closed by mHandler when the
            // creation reply arrives.
            showProgressDialog(R.string.is_submiting);
            RequestManager.sendRequest(getApplicationContext(), mCreateUserRequest,
                    mHandler.obtainMessage(1));
            break;
        case R.id.register_agreement:
            Intent intent = new Intent(getApplicationContext(), WebViewPageActivity.class);
            intent.putExtra("url", HttpRequest.PROTOCOL);
            startActivity(intent);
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
            closeProgressDialog();
            Bundle data = msg.getData();
            // Bundle.getInt yields 0 when "httpCode" is missing, which matches none of the
            // branches, so such a reply does nothing beyond closing the dialog.
            int httpCode = data.getInt("httpCode");
            switch (msg.what) {
            case 0:
                if (httpCode == 200) {
                    switch (mGetSMSCodeRequest.getResultCode()) {
                    case 0:
                        ViewManager.showToast(getApplicationContext(),R.string.sms_send_success);
                        // A sent code keeps the countdown running. An error reply ends it at once:
                        // a count of 0 makes timeHandler restore the button. Other http codes
                        // leave the countdown running.
                        break;

                    default:
                        ViewManager.showToast(getApplicationContext(),mGetSMSCodeRequest.getErrorMsg());
                        mAtomicInteger.set(0);
                        timeHandler.obtainMessage().sendToTarget();
                        break;
                    }
                } else if (httpCode == 500) {
                    showToast(R.string.is_error_500);
                }else if(httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
                    showToast(R.string.is_error_json);
                } else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
                    showToast(R.string.is_error_network);
                }
                break;
            case 1:
                if (httpCode == 200) {
                    switch (mCreateUserRequest.getResultCode()) {
                    case 0:

                        // Logs in with the user object set on the creation request, which holds
                        // the typed username and password, so the new user does not have to sign
                        // in by hand.
                        mLoginRequest = new LoginRequest();
                        mLoginRequest.setUser(mCreateUserRequest.getUser());
                        RequestManager.sendRequest(getApplicationContext(), mLoginRequest,
                                mHandler.obtainMessage(2));
                        break;
                    default:
                        showToast(mCreateUserRequest.getErrorMsg());
                        break;
                    }
                }else if (httpCode == 500) {
                    showToast(R.string.is_error_500);
                }else if(httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
                    showToast(R.string.is_error_json);
                } else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
                    showToast(R.string.is_error_network);
                }
                break;
            case 2:
                if (httpCode == 200) {
                    switch (mLoginRequest.getResultCode()) {
                    case 0:
                        // Stores the logged-in user on the application before opening the detail
                        // screen; finish() removes this screen so Back does not return to
                        // registration.
                        mApplication.setUser(mLoginRequest.getUser());
                        startActivity(new Intent(getApplicationContext(),
                                RegisterInputDetailActivity.class));
                        finish();

                        break;
                    default:
                        showToast(mLoginRequest.getErrorMsg());
                        break;
                    }
                }else if (httpCode == 500) {
                    showToast(R.string.is_error_500);
                }else if(httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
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
     * Created anew for each code request and shut down by timeHandler when the count reaches zero.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Decremented on the executor thread and read or reset on the main thread; the atomic type
     * keeps these updates consistent across the two threads.
     */
    private AtomicInteger mAtomicInteger = new AtomicInteger(MAX_TIME);

    /**
     * Runs on the executor thread, where views must not be touched, so each tick only lowers the
     * count and posts an empty message for timeHandler to act on.
     */
    private class TimingTask implements Runnable {
        @Override
        public void run() {
            mAtomicInteger.decrementAndGet();
            timeHandler.obtainMessage().sendToTarget();
        }
    }

    /**
     * Built on the main thread with the activity, so its messages run there and it may update the
     * button that TimingTask cannot reach.
     */
    private Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // At 0 (or below, when a tick came after the reply set 0) the count is reset to
            // MAX_TIME for the next request, the button is re-enabled and the executor is
            // stopped. Otherwise the remaining seconds are shown on the button.
            if (mAtomicInteger.intValue() <= 0) {
                mAtomicInteger.set(MAX_TIME);
                register_get_validate_code.setClickable(true);
                register_get_validate_code.setText("获取验证码");
                register_get_validate_code.setBackgroundResource(R.drawable.button_bg_selector);
                mScheduledExecutorService.shutdown();
            } else {
                // The remaining count is shown inside the button text, for example 42 seconds left
                // gives "重新获取(42)".
                register_get_validate_code.setText("重新获取(" + mAtomicInteger.intValue() + ")");
            }

        }
    };
}
