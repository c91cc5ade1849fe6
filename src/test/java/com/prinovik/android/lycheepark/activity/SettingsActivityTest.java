/*
 * Checks the settings screen and the screens it opens under Robolectric: cache clearing, the
 * feature intro, the version check with download and install, feedback, the about page, SMS
 * sharing, account links, log out and app exit. Buttons are pressed with performClick, and dialogs
 * are answered with confirm(), which presses the common confirm button of the latest dialog.
 * next() reads back the Intents the screens started. StandIn supplies version and account data and
 * is queried for feedback reports and action logs, while work off the main thread is awaited by
 * polling TestSupport.await.
 */
package com.prinovik.android.lycheepark.activity;

import static com.prinovik.android.lycheepark.TestSupport.awaitToast;
import static com.prinovik.android.lycheepark.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.SharedPreference;
import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.standin.StandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each job of the settings screen against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void clearsTheImageCache() throws Exception {
		// A 1024 × 1024-byte file in the image loader's disk cache must show as 1.00M, so the
		// screen counts the size in units of 1024².
		File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "picture"));
		out.write(new byte[1024 * 1024]);
		out.close();
		final SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		// The cache size is filled in asynchronously, so the label is polled.
		awaitText(activity, "1.00M");
		activity.findViewById(R.id.settings_clear_cache).performClick();
		confirm();
		// After confirming the clear, the label drops to 0.00M and the success toast is the latest
		// one.
		awaitText(activity, "0.00M");
		assertEquals(activity.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsWhatIsNew() {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		settings.findViewById(R.id.settings_function_introduce).performClick();
		assertEquals(FunctionIntroActivity.class.getName(), next(settings).getComponent().getClassName());
		// The intro is set up on its own rather than from the Intent; its finish button is gone on
		// the first page and works once page index 3 is shown.
		FunctionIntroActivity intro = Robolectric.setupActivity(FunctionIntroActivity.class);
		assertEquals(View.GONE, intro.findViewById(R.id.viewpage_finish).getVisibility());
		((ViewPager) intro.findViewById(R.id.vp)).setCurrentItem(3);
		intro.findViewById(R.id.viewpage_finish).performClick();
		assertTrue(intro.isFinishing());
	}

	@Test
	public void downloadsAndInstallsANewVersion() throws Exception {
		// A version of 9.0, above the app's 1.0, makes the check offer an update with the given
		// description.
		StandIn.call("version", new JSONObject().put("version", "9.0").put("updateDesc", "新增发工资功能"));
		final SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		activity.findViewById(R.id.settings_check_update).performClick();
		awaitDialog("新增发工资功能");
		confirm();
		// After confirming, the download runs and the settings screen finishes once it has started
		// the installer.
		TestSupport.awaitFinish(activity);
		Intent install = next(activity);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the install Intent points at must hold the full 64 × 1024 = 65536 bytes.
		assertEquals(64 * 1024, new File(install.getData().getPath()).length());
	}

	@Test
	public void saysTheVersionIsCurrent() throws Exception {
		// A version equal to the app's own 1.0 gives only the is_new_app toast.
		StandIn.call("version", new JSONObject().put("version", "1.0").put("updateDesc", "首个版本"));
		final SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		activity.findViewById(R.id.settings_check_update).performClick();
		awaitToast(activity.getString(R.string.is_new_app));
	}

	@Test
	public void aFailedDownloadClosesTheProgress() throws Exception {
		// The download URL names a file under StandIn's server that this test expects the download
		// to fail on.
		StandIn.call("version", new JSONObject().put("version", "9.1").put("updateDesc", "修复问题")
				.put("downloadUrl", StandIn.start() + "/download/gone.apk"));
		final SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		activity.findViewById(R.id.settings_check_update).performClick();
		awaitDialog("修复问题");
		confirm();
		// Polls updateProgressDialog by reflection until it exists and is no longer showing; after
		// that the screen must stay open and have started nothing.
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				Dialog progress = ReflectionHelpers.getField(activity, "updateProgressDialog");
				return progress != null && !progress.isShowing();
			}
		});
		assertFalse(activity.isFinishing());
		assertNull(next(activity));
	}

	@Test
	public void sendsFeedback() throws Exception {
		String userId = TestSupport.login("13500000001").getUserId();
		final UserFeedBackActivity activity = Robolectric.setupActivity(UserFeedBackActivity.class);
		((EditText) activity.findViewById(R.id.user_feedback_content)).setText("希望能按学校筛选学生");
		activity.findViewById(R.id.user_feedback_submit).performClick();
		TestSupport.awaitFinish(activity);
		// StandIn lists the user's reports under ReturnValue; the first must carry the typed text
		// and the app version 1.0.
		JSONObject report = StandIn.call("reports", new JSONObject().put("userId", userId))
				.getJSONArray("ReturnValue").getJSONObject(0);
		assertEquals("希望能按学校筛选学生", report.getString("context"));
		assertEquals("1.0", report.getString("versionCode"));
	}

	@Test
	public void refusesEmptyFeedback() {
		UserFeedBackActivity activity = Robolectric.setupActivity(UserFeedBackActivity.class);
		// With the content field left empty, submitting shows the error toast and keeps the screen
		// open.
		activity.findViewById(R.id.user_feedback_submit).performClick();
		assertEquals(activity.getString(R.string.is_error_empty_user_feedback),
				ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void showsAboutAndTheAgreement() throws Exception {
		AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("当前版本:1.0 (Android)",
				((TextView) activity.findViewById(R.id.about_version_name)).getText().toString());
		activity.findViewById(R.id.about_agreement).performClick();
		Intent page = next(activity);
		assertEquals(WebViewPageActivity.class.getName(), page.getComponent().getClassName());
		// The agreement link opens the web page screen with HttpRequest.PROTOCOL as its url extra.
		assertEquals(HttpRequest.PROTOCOL, page.getStringExtra("url"));
	}

	@Test
	public void sharesBySms() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		activity.findViewById(R.id.settings_share).performClick();
		Intent sms = next(activity);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// An empty smsto: address leaves the recipient open, and the body must contain the share
		// text.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(activity.getString(R.string.shareContent)));
	}

	@Test
	public void opensChangePasswordAndChangePhone() throws Exception {
		// A logged-in user is needed because the account part is hidden without one.
		TestSupport.login("13500000002");
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		activity.findViewById(R.id.settings_change_password).performClick();
		assertEquals(ModifyPasswordActivity.class.getName(), next(activity).getComponent().getClassName());
		activity.findViewById(R.id.settings_change_telephone).performClick();
		assertEquals(ChangeTelephoneNumberActivity.class.getName(),
				next(activity).getComponent().getClassName());
	}

	@Test
	public void logsOut() throws Exception {
		final String userId = TestSupport.login("13500000003").getUserId();
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		// The account part is shown while a user is logged in.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_bottom_container).getVisibility());
		activity.findViewById(R.id.settings_exit_account).performClick();
		confirm();
		// 最后打开的最先取出: 登录页在首页之上
		assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
		Intent main = next(activity);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The flags must equal FLAG_ACTIVITY_CLEAR_TOP alone, so any added flag fails this assert.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
		// Logging out leaves the stored user id empty.
		assertEquals("", SharedPreference.getUserInfo(activity).getUserId());
		// The log-out action reaches StandIn asynchronously, so its action logs are polled for an
		// entry with actionId 1.
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() throws Exception {
				return StandIn.call("account", new JSONObject().put("userId", userId))
						.getJSONArray("actionLogs").toString().contains("\"actionId\":\"1\"");
			}
		});
		// 未登录时不显示账号部分
		SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.settings_bottom_container).getVisibility());
	}

	@Test
	public void exitsTheApp() {
		// MainActivity is created first so the test can check that exiting from settings finishes
		// both screens.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		settings.findViewById(R.id.settings_exit_app).performClick();
		confirm();
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
	}

	/** Taps the confirm button of the dialog on screen. */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
	}

	/**
	 * Polls until the latest dialog exists and its content text equals the message, so it works
	 * while no dialog is showing yet.
	 */
	private static void awaitDialog(final String message) throws Exception {
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				View text = dialog == null ? null : dialog.findViewById(R.id.common_alert_dialog_content);
				return text != null && message.equals(((TextView) text).getText().toString());
			}
		});
	}

	/**
	 * Polls the cache size label until it reads the given text.
	 */
	private static void awaitText(final Activity activity, final String text) throws Exception {
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return text.equals(((TextView) activity.findViewById(R.id.settings_cache_size))
						.getText().toString());
			}
		});
	}
}
