/*
 * Drives the message centre, the main screen and SystemService under Robolectric, each test
 * logging in its own account and seeding data with StandIn.call. The helpers at the end seed an
 * application or a system notice, wait for the visible tab's list to reach a row count, read a
 * view of the first row, and fetch the unread counts. Push tests add a second HotPushClient acting
 * as the student, and they stop or destroy the service clients they start.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.impl.GetNoticeRemindRequest;
import com.prinovik.standin.StandIn;
import com.wesley.android.hotpush.v1.HotPushConfig;
import com.wesley.android.hotpush.v1.HotPushListener;
import com.wesley.android.hotpush.v1.protocol.HotPushClient;
import com.wesley.android.hotpush.v1.protocol.PushMessage;
import com.wesley.android.hotpush.v1.protocol.ReceivedMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The message centre against the stand-in: application and system notices, read on open, swipe
 * delete, the main screen's badge, pushes; then an empty list and result 9.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Test
	public void anApplicationIsANoticeThatOpensTheStudentAndIsReadThen() throws Exception {
		final User user = TestSupport.login("13900100001");
		applied(user, "王小明");
		MessageNoticeActivity activity = Robolectric.setupActivity(MessageNoticeActivity.class);
		// rows waits for the tab shown at start to hold exactly the one seeded row.
		final ListView list = rows(activity, 1);
		assertEquals("王小明", text(list, R.id.message_apply_person_name));
		// Before the row is opened, its notice_tips marker is visible.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.notice_tips).getVisibility());
		// Clicking row 0 starts ViewStudentActivity with extra flag "1"; the test reads that
		// intent instead of launching it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewStudentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("flag"));
		// Opening the row marks it read, so the job notice count that remind returns falls to 0.
		TestSupport.await(() -> remind(user).getJobnoticeNum() == 0);
	}

	@Test
	public void aSystemNoticeIsDeletedWithTheSwipeMenu() throws Exception {
		User user = TestSupport.login("13900100002");
		notice(user, "您的职位已通过审核");
		notice(user, "欢迎使用");
		MessageNoticeActivity activity = Robolectric.setupActivity(MessageNoticeActivity.class);
		// tab_right switches to system notices; rows then finds that tab's list because it picks
		// the visible child of tab_content.
		activity.findViewById(R.id.tab_right).performClick();
		ListView list = rows(activity, 2);
		assertEquals(activity.getString(R.string.system_notice), text(list, R.id.message_apply_person_name));
		// The later notice is the first row.
		assertEquals("欢迎使用", text(list, R.id.message_apply_detail));
		// Worked swipe: press at x 300, move to x 100 after 50 ms, lift after 100 ms, all at y 20.
		// That is a 200 px leftward drag over the first row, and all three events share down time
		// t so they form one gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 20, 0));
		// The row's second child is the swipe menu, and the menu's first child is the delete
		// button.
		View menu = ((ViewGroup) list.getChildAt(0)).getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		((ViewGroup) menu).getChildAt(0).performClick();
		// After the delete, one row is left: the earlier notice.
		list = rows(activity, 1);
		assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		assertEquals("您的职位已通过审核", text(list, R.id.message_apply_detail));
	}

	@Test
	public void theMainScreenShowsTheUnreadCountAndOpensTheMessageCentre() throws Exception {
		User user = TestSupport.login("13900100003");
		applied(user, "李华");
		notice(user, "欢迎使用");
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		final TextView tips = activity.findViewById(R.id.main_notice_tips);
		// The badge shows only after the counts arrive, so the test waits before reading it; 2 is
		// one application plus one system notice.
		TestSupport.await(() -> tips.getVisibility() == View.VISIBLE);
		assertEquals("2", tips.getText().toString());
		activity.findViewById(R.id.main_message_notice).performClick();
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageNoticeActivity.class.getName(), next.getComponent().getClassName());
		// The counts are passed on as separate extras. The default of -1 makes the check fail if
		// an extra is missing.
		assertEquals(1, next.getIntExtra("jobnoticeNum", -1));
		assertEquals(1, next.getIntExtra("sysnoticeNum", -1));
	}

	@Test
	public void aHireFromANoticeIsPushedToTheStudentAndAPushToMeRefreshesTheBadge() throws Exception {
		User user = TestSupport.login("13900100004");
		// The returned student id becomes the uid of the second push client, and each message that
		// client receives is parsed by Message.getKV into key-value pairs kept in received.
		String studentId = applied(user, "赵敏");
		final List<Map<String, String>> received = new ArrayList<Map<String, String>>();
		HotPushClient student = new HotPushClient(RuntimeEnvironment.getApplication(), "11");
		HotPushConfig config = new HotPushConfig();
		config.uid = studentId;
		student.setConfig(config);
		student.registerMessageListener(new HotPushListener() {
			@Override
			public void onHotPushMessageReceived(int statusCode, ReceivedMessage message) {
				received.add(com.wesley.android.hotpush.v1.protocol.Message.getKV(message.getMessageBody()));
			}
		});
		student.start();
		final SystemService system = Robolectric.buildService(SystemService.class).create()
				.startCommand(0, 1).get();
		// system.client is still null right after startCommand, so the test waits for it before
		// hiring.
		TestSupport.await(() -> system.client != null);

		MessageNoticeActivity notices = Robolectric.setupActivity(MessageNoticeActivity.class);
		ListView list = rows(notices, 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The profile is built from the intent the notice click started, then the hire is
		// confirmed in its dialog.
		ViewStudentActivity profile = Robolectric.buildActivity(ViewStudentActivity.class,
				Shadows.shadowOf(notices).getNextStartedActivity()).setup().get();
		profile.findViewById(R.id.student_agree).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		TestSupport.await(() -> received.size() == 1);
		assertEquals("2", received.get(0).get("action"));
		assertEquals(profile.getString(R.string.push_hire_tips), received.get(0).get("msg"));

		// 发给自己的推送: 通知栏提示, 首页角标刷新
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final TextView tips = main.findViewById(R.id.main_notice_tips);
		// The one application notice was opened above, so the badge first settles at 0. A new
		// system notice plus an action_message_fans broadcast for this user must raise it to 1 and
		// post one notification.
		TestSupport.await(() -> "0".equals(tips.getText().toString()));
		notice(user, "欢迎使用");
		main.sendBroadcast(new Intent("action_message_fans").putExtra("userId", user.getUserId()));
		TestSupport.await(() -> "1".equals(tips.getText().toString()));
		NotificationManager manager = (NotificationManager) main
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, Shadows.shadowOf(manager).size());
		student.stop();
		// The service is never destroyed in this test, so its client is stopped directly.
		system.client.stop();
	}

	@Test
	public void aNewUserSeesNoNotice() throws Exception {
		TestSupport.login("13900100005");
		final MessageNoticeActivity activity = Robolectric.setupActivity(MessageNoticeActivity.class);
		TestSupport.await(() -> activity.findViewById(R.id.null_tips).getVisibility() == View.VISIBLE);
	}

	@Test
	public void anAccountUsedElsewhereIsTold() throws Exception {
		User user = TestSupport.login("13900100006");
		// The account is marked as used elsewhere before the screen loads; the list stays empty
		// and the toast is checked.
		StandIn.call("elsewhere", new JSONObject().put("userId", user.getUserId()));
		final MessageNoticeActivity activity = Robolectric.setupActivity(MessageNoticeActivity.class);
		TestSupport.await(() -> activity.findViewById(R.id.null_tips).getVisibility() == View.VISIBLE);
		assertEquals("您的账号被其他人使用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTabsMarkUnreadNotices() throws Exception {
		TestSupport.login("13900100007");
		// With the counts given as extras, both tab markers show without waiting on a request.
		Intent start = new Intent().putExtra("jobnoticeNum", 1).putExtra("sysnoticeNum", 2);
		Activity activity = Robolectric.buildActivity(MessageNoticeActivity.class, start).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_tips_left).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_tips_right).getVisibility());
	}

	@Test
	public void noticesThatComeAfterAnEmptyListAreShown() throws Exception {
		User user = TestSupport.login("13900100008");
		ActivityController<MessageNoticeActivity> controller = Robolectric
				.buildActivity(MessageNoticeActivity.class).setup();
		final View tips = controller.get().findViewById(R.id.null_tips);
		TestSupport.await(() -> tips.getVisibility() == View.VISIBLE);
		applied(user, "陈晨");
		// The application is seeded after the empty state is reached. The only reload is a pause
		// and resume, after which the list must show the row and null_tips must hide.
		controller.pause().resume();
		final ListView list = controller.get().findViewById(R.id.recruitment_list);
		TestSupport.await(() -> list.getCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, tips.getVisibility());
	}

	@Test
	public void aPushBeforeTheClientIsUpDoesNotCrashTheService() throws Exception {
		TestSupport.login("13900100009");
		// create without startCommand leaves system.client unset. The hire broadcast then arrives
		// early, and idling the main looper runs that work, so the test passes only if nothing
		// throws.
		SystemService system = Robolectric.buildService(SystemService.class).create().get();
		system.sendBroadcast(new Intent("action_message_hire").putExtra("userId", "1"));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aDestroyedServiceNoLongerListensOrPushes() throws Exception {
		User user = TestSupport.login("13900100010");
		ServiceController<SystemService> controller = Robolectric.buildService(SystemService.class)
				.create().startCommand(0, 1);
		final SystemService system = controller.get();
		TestSupport.await(() -> system.client != null);
		controller.destroy();
		assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent("action_message_fans")));
		// 学生发给本用户的推送不再到达
		PushMessage message = new PushMessage();
		// The body uses the key=value form that getKV parsed above, with action 3 and this user as
		// uid, and pack runs before sending. A fresh client on the destroyed service's context
		// sends it, and no notification may follow.
		message.customerMessageBody = ("action=3&uid=" + user.getUserId() + "&msg=hi").getBytes();
		message.pack();
		new HotPushClient(system, "11").sendMessage(message);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) system
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, Shadows.shadowOf(manager).size());
	}

	@Test
	public void belowApi33ThePushReceiverTakesOnlyBroadcastsWithTheAppsPermission() throws Exception {
		TestSupport.login("13900100011");
		Context app = RuntimeEnvironment.getApplication();
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is forced to 32 so the service registers its receiver as below API 33. The
		// finally block restores it because the static field outlives this test.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
		try {
			ServiceController<SystemService> controller = Robolectric.buildService(SystemService.class)
					.create();
			String permission = null;
			for (ShadowApplication.Wrapper wrapper : Shadows.shadowOf((Application) app)
					.getRegisteredReceivers()) {
				// The match is by identity with mMessageReceiver. If nothing matches, permission
				// stays null; if several match, the last one wins.
				if (wrapper.broadcastReceiver == controller.get().mMessageReceiver) {
					permission = wrapper.broadcastPermission;
				}
			}
			assertEquals(SystemService.PERMISSION_PUSH, permission);
			// 本应用持有它, 自己的广播照样送达
			assertEquals(PackageManager.PERMISSION_GRANTED, app.getPackageManager()
					.checkPermission(permission, app.getPackageName()));
			controller.destroy();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	/** A job of the user and a student who applied to it; returns the student's id. */
	private static String applied(User user, String name) throws Exception {
		// Three calls: a job owned by the user, a student with the given real name, and that
		// student's application to the job.
		String jobId = StandIn.call("salaryJob", new JSONObject().put("userId", user.getUserId())
				.put("title", "促销员")).getString("jobId");
		String studentId = StandIn.call("student", new JSONObject().put("reallyName", name))
				.getString("userId");
		StandIn.call("apply", new JSONObject().put("jobId", jobId).put("studentId", studentId));
		return studentId;
	}

	private static void notice(User user, String context) throws Exception {
		StandIn.call("notice", new JSONObject().put("userId", user.getUserId()).put("context", context));
	}

	/** The list of the shown tab, once it holds this many rows. */
	private static ListView rows(Activity activity, final int count) throws Exception {
		final ViewGroup content = activity.findViewById(R.id.tab_content);
		// A one-element array lets the lambda keep the list it found, since a lambda cannot assign
		// a local. The last visible child wins.
		final ListView[] list = new ListView[1];
		TestSupport.await(() -> {
			for (int i = 0; i < content.getChildCount(); i++) {
				if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
					list[0] = content.getChildAt(i).findViewById(R.id.recruitment_list);
				}
			}
			// Both counts must match: getCount is the adapter's size and getChildCount the rows
			// laid out, so text never meets a null first row.
			return list[0] != null && list[0].getCount() == count && list[0].getChildCount() == count;
		});
		return list[0];
	}

	private static String text(ListView list, int id) {
		return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
	}

	/** The unread counts, as the main screen asks for them. */
	private static GetNoticeRemindRequest remind(User user) throws Exception {
		GetNoticeRemindRequest request = new GetNoticeRemindRequest();
		request.setUserId(user.getUserId());
		// Callers read getJobnoticeNum from what TestSupport.send returns.
		return TestSupport.send(request);
	}
}
