package com.prinovik.android.lycheepark;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.impl.LoginRequest;
import com.prinovik.standin.StandIn;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the stand-in server, a logged-in user, waiting for replies.
 */
public class TestSupport {

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds; requests answer on their own thread. */
	public static void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** The next screen the activity started. */
	public static Intent next(Activity activity) {
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until the latest toast reads the text. */
	public static void awaitToast(final String text) throws Exception {
		await(new Condition() {
			@Override
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Makes a business user on the stand-in and logs it in, as LoginActivity leaves it. */
	public static User login(String phone) throws Exception {
		StandIn.start();
		StandIn.call("user", new JSONObject().put("userName", phone).put("passWord", "123456"));
		User user = new User();
		user.setUsername(phone);
		user.setPassword("123456");
		final LoginRequest request = new LoginRequest();
		request.setUser(user);
		request.createRequestBody();
		final android.os.Message[] done = new android.os.Message[1];
		android.os.Handler handler = new android.os.Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				done[0] = msg;
			}
		};
		com.prinovik.android.lycheepark.logic.http.RequestManager.sendRequest(null, request,
				handler.obtainMessage(0));
		await(new Condition() {
			@Override
			public boolean holds() {
				return done[0] != null;
			}
		});
		MyApplication.getInstance().setUser(user);
		SharedPreference.setUserInfo(MyApplication.getInstance(), user);
		return user;
	}
}
