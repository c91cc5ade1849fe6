package com.prinovik.android.lycheepark;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.LoginRequest;
import com.prinovik.standin.StandIn;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: the stand-in server, a logged-in user and a restart, the app's requests
 * run to their reply, waiting for screens, lists and texts.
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
		LoginRequest request = new LoginRequest();
		request.setUser(user);
		send(request);
		MyApplication.getInstance().setUser(user);
		return user;
	}

	/** A restart: the app forgets its user and reads the saved one, as a new process does. */
	public static void restart() {
		ReflectionHelpers.setField(MyApplication.getInstance(), "user", null);
	}

	/** Sends the app's request as the screens do and waits for its reply. */
	public static <T extends HttpRequest> T send(T request) throws Exception {
		final boolean[] done = new boolean[1];
		RequestManager.sendRequest(null, request, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				done[0] = true;
			}
		}.obtainMessage(0));
		await(new Condition() {
			@Override
			public boolean holds() {
				return done[0];
			}
		});
		return request;
	}

	/** Waits until the screen has finished. */
	public static void awaitFinish(final Activity activity) throws Exception {
		await(new Condition() {
			@Override
			public boolean holds() {
				return activity.isFinishing();
			}
		});
	}

	/** Waits until the list holds the number of rows, and lays them out. */
	public static void awaitRows(final ListView list, final int rows) throws Exception {
		await(new Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter().getCount() == rows;
			}
		});
		Shadows.shadowOf(list).populateItems();
	}

	/** Waits until a shown view of the screen reads the text. */
	public static void awaitText(final Activity activity, final String text) throws Exception {
		await(new Condition() {
			@Override
			public boolean holds() {
				return shown(activity.getWindow().getDecorView(), text);
			}
		});
	}

	/** Whether a shown text view in the view reads the text; lists lay out their rows first. */
	public static boolean shown(View view, String text) {
		if (view instanceof ListView) {
			Shadows.shadowOf((ListView) view).populateItems();
		}
		if (!view.isShown()) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shown(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
