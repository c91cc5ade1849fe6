/*
 * Drives the certification screen from photo capture to upload, with StandIn answering the
 * requests. Each test first logs a user in (or sets one on MyApplication). takePhoto then opens
 * CertificationActivity, presses take-photo and captures the camera intent. It writes a small JPEG
 * to the output Uri found in that intent and delivers the result back, optionally after recreating
 * the activity. The tests then press submit and check the outcome through toast text, the next
 * started screen and the account fields that AccountTest.account reads back from StandIn.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.android.lycheepark.bean.User;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Certification: the camera is another program, so the test writes the picture where the screen
 * asked for it and hands back the result; from there on the screen's own code compresses and
 * uploads it to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificationActivityTest {

	@Before
	public void setUp() {
		// Runs before every test so each one starts with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void uploadsAnIdCardAndIsUnderReview() throws Exception {
		// Each test logs in with its own number, so the account fields read back below belong to
		// this test alone.
		TestSupport.login("13900000001");
		Activity activity = takePhoto();
		// The personal option is chosen before submitting; StandIn then reports buserFlag 0 for
		// this account.
		activity.findViewById(R.id.certification_personal).performClick();
		activity.findViewById(R.id.certification_submit).performClick();
		// The result of the upload arrives after the click returns, so the success toast is polled
		// for rather than read at once.
		TestSupport.awaitToast(activity.getString(R.string.photo_upload_success));
		// After a successful upload the screen starts MainActivity, which TestSupport.next takes
		// from the queue of started screens.
		assertEquals(MainActivity.class.getName(), TestSupport.next(activity).getComponent()
				.getClassName());
		// These fields are read from StandIn, so they check what the upload request sent, not only
		// what the screen shows.
		assertEquals("1", AccountTest.account("13900000001").getString("approveStatus"));
		assertEquals("0", AccountTest.account("13900000001").getString("buserFlag"));
		// 首页回到前台后, 我的页面显示审核中
		Robolectric.setupActivity(MainActivity.class);
		// MyActivity is built only after MyApplication's current user shows approveStatus 1, so
		// the status it renders comes from the updated user.
		TestSupport.await(() -> "1".equals(MyApplication.getInstance().getCurrentUser().getApproveStatus()));
		TestSupport.awaitText(Robolectric.setupActivity(MyActivity.class), "审核中");
	}

	@Test
	public void withoutNetworkNothingIsSent() throws Exception {
		TestSupport.login("13900000002");
		Activity activity = takePhoto();
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the submit click shows the no-network toast synchronously, so it
		// is read without waiting.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.certification_submit).performClick();
		assertEquals(activity.getString(R.string.is_error_no_network), ShadowToast.getTextOfLatestToast());
		// approveStatus is still 0 on StandIn, so no upload reached it.
		assertEquals("0", AccountTest.account("13900000002").getString("approveStatus"));
	}

	@Test
	public void aRefusedUploadShowsTheServerError() throws Exception {
		// 服务器上没有这个用户
		User user = new User();
		// A user id with no account on StandIn, set directly on MyApplication without logging in,
		// makes the upload come back with the server-error toast.
		user.setUserId("999999");
		MyApplication.getInstance().setUser(user);
		Activity activity = takePhoto();
		activity.findViewById(R.id.certification_submit).performClick();
		TestSupport.awaitToast(activity.getString(R.string.is_error_500));
		// A failed upload leaves the screen open.
		assertEquals(false, activity.isFinishing());
	}

	@Test
	public void aCancelledCameraLeavesNothingToUpload() throws Exception {
		TestSupport.login("13900000003");
		// Built without the isShowSkip extra that takePhoto passes.
		Activity activity = Robolectric.buildActivity(CertificationActivity.class).setup().get();
		activity.findViewById(R.id.certification_take_photo).performClick();
		Intent camera = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled result with null data leaves no photo, so submit is refused with the
		// empty-image toast and nothing is sent.
		Shadows.shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
		activity.findViewById(R.id.certification_submit).performClick();
		assertEquals(activity.getString(R.string.is_error_upload_img_empty),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsUploaded() throws Exception {
		TestSupport.login("13900000004");
		// With recreate true the activity is rebuilt after the camera intent has gone out, so the
		// result reaches a new instance that must still know where the photo was written.
		Activity activity = takePhoto(true);
		activity.findViewById(R.id.certification_submit).performClick();
		TestSupport.awaitToast(activity.getString(R.string.photo_upload_success));
	}

	private static Activity takePhoto() throws Exception {
		return takePhoto(false);
	}

	/** Opens the screen as registration does, takes the photo and hands it back; the system may
	 * recreate the screen while the camera is in front. */
	private static Activity takePhoto(boolean recreate) throws Exception {
		Intent start = new Intent().putExtra("isShowSkip", false);
		ActivityController<CertificationActivity> controller = Robolectric
				.buildActivity(CertificationActivity.class, start).setup();
		controller.get().findViewById(R.id.certification_take_photo).performClick();
		// The camera intent is taken from the shadow's queue of activities started for a result;
		// no camera app runs.
		Intent camera = Shadows.shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		if (recreate) {
			// The intent was captured from the old instance, so the upload can only succeed if the
			// new one keeps the pending photo path across recreation.
			controller.recreate();
		}
		// After recreate this is the new instance, so the result is delivered to it and not to the
		// one that started the camera.
		Activity activity = controller.get();
		// Its getPath is opened as a file below, so the screen must pass a file Uri here.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 64x48 single-colour JPEG at quality 90 gives the screen a real image file to decode
		// and compress.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(output.getPath());
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// RESULT_OK with an empty Intent acts like a camera that wrote to EXTRA_OUTPUT and
		// returned no data.
		Shadows.shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		return activity;
	}
}
