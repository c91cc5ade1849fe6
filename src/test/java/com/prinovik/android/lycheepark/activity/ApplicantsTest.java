/*
 * Drives the applicant screens under Robolectric against StandIn. Most tests log in a business
 * user, make a job for that user's id, file applications through apply with two string flags, and
 * open ApplyPersonListActitiy, AlreadyHireActivity or ViewStudentActivity from an intent that
 * carries the job or the student. Each test then acts through clicks, dialogs and popups, and
 * reads the application back from StandIn to check its status and reason. Screens load over the
 * network, so checks wait through awaitText, awaitToast or TestSupport.await, all of which pump
 * the main looper. The private helpers at the end build the profile screen, open the refusal
 * popup, turn a StandIn student row into a Student bean, and reach into swipe menus and dialogs.
 */
package com.prinovik.android.lycheepark.activity;

import static com.prinovik.android.lycheepark.activity.StudentsSupport.application;
import static com.prinovik.android.lycheepark.activity.StudentsSupport.apply;
import static com.prinovik.android.lycheepark.TestSupport.awaitText;
import static com.prinovik.android.lycheepark.TestSupport.awaitToast;
import static com.prinovik.android.lycheepark.activity.StudentsSupport.find;
import static com.prinovik.android.lycheepark.activity.StudentsSupport.job;
import static com.prinovik.android.lycheepark.activity.StudentsSupport.list;
import static com.prinovik.android.lycheepark.activity.StudentsSupport.offline;
import static com.prinovik.android.lycheepark.activity.StudentsSupport.pull;
import static com.prinovik.android.lycheepark.TestSupport.next;
import static com.prinovik.android.lycheepark.activity.StudentsSupport.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.bean.WanderInfo;
import com.prinovik.android.lycheepark.library.PullRefreshListView;
import com.prinovik.android.lycheepark.library.UserFreedayAdapter;
import com.prinovik.standin.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * A job's applicants against the stand-in: the four tabs and their counts, an application not
 * yet handled, a rebound free-time row, hire, refuse, remove a
 * hired student, a student's profile, comments, stories, photos and grade, recommending a job;
 * then a refusal without a reason, a paid student, the profile without a login, refreshes that
 * fail without a network and a failed load of more stories tried again.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicantsTest {

	@Test
	public void listsTheApplicantsInFourTabsWithTheirCounts() throws Exception {
		Job job = job(TestSupport.login("13900080001").getUserId());
		// The third argument sets which tab an application lands in. Two with "0", one with "-1"
		// and one with "2" give counts of 2 unhandled, 1 agreed, 0 hired and 1 refused.
		apply(job, student("张一", "1", "2"), "0", "0");
		apply(job, student("张二", "0", "2"), "0", "0");
		apply(job, student("张三", "1", "2"), "-1", "0");
		apply(job, student("张四", "0", "2"), "2", "0");
		ApplyPersonListActitiy activity = Robolectric.buildActivity(ApplyPersonListActitiy.class,
				new Intent().putExtra("job", job)).setup().get();
		// The tab counts appear only after the load, so the test waits on text before the direct
		// reads below.
		awaitText(activity, "未处理(2)");
		awaitText(activity, "张二");
		assertEquals(2, list(activity.getWindow().getDecorView(), R.id.find_person_list)
				.getAdapter().getCount());
		assertText(activity, R.id.tab_two_text, "已同意(1)");
		assertText(activity, R.id.tab_three_text, "已录用(0)");
		// Switching to the fourth tab reloads the list, so the refused student is awaited and the
		// list must then hold exactly one row.
		activity.findViewById(R.id.tab_four).performClick();
		awaitText(activity, "张四");
		assertEquals(1, list(activity.getWindow().getDecorView(), R.id.find_person_list)
				.getAdapter().getCount());
		assertText(activity, R.id.tab_four_text, "已拒绝(1)");
	}

	@Test
	public void listsAnApplicationNotYetHandled() throws Exception {
		Job job = job(TestSupport.login("13900080009").getUserId());
		apply(job, student("张五", "1", "2"), "0", "0");
		// This application is written straight into StandIn with an empty operateDate, bypassing
		// apply. It must still show alongside the one filed the usual way.
		StandIn.call("apply", new JSONObject().put("jobId", job.getJobId())
				.put("studentId", student("张六", "0", "2").getString("userId")).put("operateDate", ""));
		ApplyPersonListActitiy activity = Robolectric.buildActivity(ApplyPersonListActitiy.class,
				new Intent().putExtra("job", job)).setup().get();
		awaitText(activity, "张六");
		awaitText(activity, "张五");
	}

	@Test
	public void aReboundFreeTimeRowReportsOnlyTheUsersToggle() {
		List<WanderInfo> infos = Arrays.asList(new WanderInfo(), new WanderInfo());
		// Only the second row starts out checked, so its state differs from the first row's.
		infos.get(1).flag = true;
		UserFreedayAdapter adapter = new UserFreedayAdapter(RuntimeEnvironment.getApplication(), infos);
		final List<Integer> toggles = new ArrayList<Integer>();
		adapter.setOnCheckClickListener(new UserFreedayAdapter.OnCheckClickListener() {
			@Override
			public void onCheckClickListener(int position, boolean isChecked) {
				toggles.add(position);
			}
		});
		// Row 1 is bound into the view made for row 0. Changing the check state during that rebind
		// must not call the listener, so the toggle list stays empty.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertTrue(toggles.isEmpty());
		row.findViewById(R.id.wander_box).performClick();
		// One click reports exactly one toggle, for position 1: the row's current position, not
		// the one its view was first made for.
		assertEquals(Arrays.asList(1), toggles);
	}

	@Test
	public void hiresAnApplicant() throws Exception {
		Job job = job(TestSupport.login("13900080002").getUserId());
		Student student = apply(job, student("李一", "1", "2"), "0", "0");
		// Flag "1" is the same flag refuse() opens the profile with when it acts on an
		// application.
		ViewStudentActivity activity = profile(student, "1");
		activity.findViewById(R.id.student_agree).performClick();
		// The hire request goes out only after this confirm button in the latest dialog is
		// clicked.
		click(ShadowDialog.getLatestDialog(), R.id.common_alert_dialog_confirm);
		awaitToast(activity.getString(R.string.hire_success));
		assertTrue(activity.isFinishing());
		// A hired application reads status "-1", the same value that is counted as agreed on the
		// list screen.
		assertEquals("-1", application(student).getString("status"));
	}

	@Test
	public void refusesAnApplicantWithAReason() throws Exception {
		Job job = job(TestSupport.login("13900080003").getUserId());
		Student student = apply(job, student("李二", "0", "2"), "0", "0");
		ViewStudentActivity activity = refuse(student);
		ListView reasons = (ListView) activity.reasonPopupWindow.getContentView()
				.findViewById(R.id.reasons_list_view);
		// The refusal popup offers four reasons. The click at position 1 must store "时间不合适" with
		// status "2".
		assertEquals(4, reasons.getAdapter().getCount());
		reasons.performItemClick(null, 1, 1);
		awaitToast(activity.getString(R.string.ignore_success));
		JSONObject application = application(student);
		assertEquals("2", application.getString("status"));
		assertEquals("时间不合适", application.getString("reason"));
	}

	@Test
	public void aRefusalWithoutAReasonChangesNothing() throws Exception {
		Job job = job(TestSupport.login("13900080004").getUserId());
		Student student = apply(job, student("李三", "0", "2"), "0", "0");
		ViewStudentActivity activity = refuse(student);
		// Cancelling closes the popup. The screen stays open and the application remains at "0".
		activity.reasonPopupWindow.getContentView().findViewById(R.id.common_alert_dialog_cancel)
				.performClick();
		assertFalse(activity.reasonPopupWindow.isShowing());
		assertFalse(activity.isFinishing());
		assertEquals("0", application(student).getString("status"));
	}

	@Test
	public void removesAHiredStudentWithAReason() throws Exception {
		Job job = job(TestSupport.login("13900080005").getUserId());
		// An application with status "1" shows on the hired screen. Removing it with the "lazy"
		// reason stores deleteReasonId "2".
		Student student = apply(job, student("王一", "1", "2"), "1", "0");
		AlreadyHireActivity activity = Robolectric.buildActivity(AlreadyHireActivity.class,
				new Intent().putExtra("job", job)).setup().get();
		awaitText(activity, "王一");
		swipeMenu(activity);
		// Passing null takes any dialog that is showing. Cancelling this first dialog leads to a
		// second one, the reasons dialog, which must be a different object.
		Dialog tips = awaitDialog(null);
		click(tips, R.id.common_alert_dialog_cancel);
		Dialog reasons = awaitDialog(tips);
		reasons.findViewById(R.id.delete_reason_lazy).performClick();
		click(reasons, R.id.common_alert_dialog_confirm);
		awaitToast(activity.getString(R.string.delete_success));
		// After the removal the list is reloaded and shows its empty text.
		awaitText(activity, "暂无人员");
		JSONObject application = application(student);
		assertEquals("2", application.getString("status"));
		assertEquals("2", application.getString("deleteReasonId"));
	}

	@Test
	public void aPaidStudentIsNotRemoved() throws Exception {
		Job job = job(TestSupport.login("13900080006").getUserId());
		// The last flag "1" marks the student as paid. The delete tap then shows the already-paid
		// toast and the status stays "1".
		Student student = apply(job, student("王二", "1", "2"), "1", "1");
		ApplyPersonListActitiy activity = Robolectric.buildActivity(ApplyPersonListActitiy.class,
				new Intent().putExtra("job", job)).setup().get();
		activity.findViewById(R.id.tab_three).performClick();
		awaitText(activity, "王二");
		swipeMenu(activity);
		awaitToast(activity.getString(R.string.this_student_is_already_pay));
		assertEquals("1", application(student).getString("status"));
	}

	@Test
	public void showsAStudentsCommentsStoriesAndPhotos() throws Exception {
		TestSupport.login("13900080007");
		Student student = bean(student("赵一", "0", "1,2"));
		StandIn.call("student_comment", new JSONObject().put("stuId", student.getId())
				.put("reallyName", "好又多超市").put("score", "4").put("remark", "工作认真"));
		// The pic value names two images joined by an underscore, so the story shows "2张" and its
		// image tap passes two names on.
		StandIn.call("story", new JSONObject().put("stuId", student.getId())
				.put("jobTitle", "超市促销").put("jobDetails", "周末两天").put("pic", "a.png_b.png"));
		ViewStudentActivity activity = profile(student, "0");
		awaitText(activity, "工作认真");
		awaitText(activity, "好又多超市");
		// The story tab is found through a search of the whole view tree, not through
		// activity.findViewById.
		find(activity.getWindow().getDecorView(), R.id.bt_part_time_story).performClick();
		awaitText(activity, "超市促销");
		awaitText(activity, "2张");
		find(activity.getWindow().getDecorView(), R.id.part_time_story_images).performClick();
		assertEquals(2, next(activity).getStringArrayExtra("pics").length);
	}

	@Test
	public void previewsPhotosFullScreen() throws Exception {
		ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class,
				new Intent().putExtra("pics", new String[] { "a.png", "b.png" })).setup().get();
		// The preview opens at the first of the two pictures.
		assertText(activity, R.id.photo_detail_title, "照片(1/2)");
		activity.findViewById(R.id.photo_detail_finish).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsAStudentsGrade() throws Exception {
		Student student = bean(student("赵二", "1", "2"));
		// Two comments scoring 4 and 5 must average to the shown grade 4.5, that is (4 + 5) / 2.
		for (String score : new String[] { "4", "5" }) {
			StandIn.call("student_comment", new JSONObject().put("stuId", student.getId())
					.put("reallyName", "好又多超市").put("score", score).put("remark", "好"));
		}
		GradeActivity activity = Robolectric.buildActivity(GradeActivity.class, new Intent()
				.putExtra("userId", student.getId()).putExtra("typeId", "1")).setup().get();
		awaitText(activity, "4.5");
		assertText(activity, R.id.title_work_attitude, "工作态度");
	}

	@Test
	public void recommendsOneOfMyJobsToAStudent() throws Exception {
		Job job = job(TestSupport.login("13900080008").getUserId());
		Student student = bean(student("赵三", "0", "2"));
		ViewStudentActivity profile = profile(student, "0");
		profile.findViewById(R.id.student_recommend_my_job).performClick();
		Intent started = next(profile);
		assertEquals(MyJobListActivity.class.getName(), started.getComponent().getClassName());
		MyJobListActivity activity = Robolectric.buildActivity(MyJobListActivity.class, started)
				.setup().get();
		// The list loads the logged-in user's jobs; the job made above is awaited by this title,
		// and its row, the first one, is tapped.
		awaitText(activity, "商场促销");
		((ListView) activity.findViewById(R.id.recruitment_list)).performItemClick(null, 0, 0);
		awaitToast(activity.getString(R.string.recommend_my_job_success));
		assertTrue(activity.isFinishing());
		// StandIn records the recommendation under the student, and its first entry must name this
		// job.
		assertEquals(job.getJobId(), StandIn.call("student_state", new JSONObject()
				.put("studentId", student.getId())).getJSONArray("recommends").getJSONObject(0)
				.getString("jobId"));
	}

	@Test
	public void withoutALoginRecommendingOpensLogin() throws Exception {
		// Nobody logs in during this test, so recommending shows the not-this-user toast and then
		// opens LoginActivity.
		ViewStudentActivity activity = profile(bean(student("赵四", "1", "2")), "0");
		activity.findViewById(R.id.student_recommend_my_job).performClick();
		awaitToast(activity.getString(R.string.is_error_not_this_user));
		assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void failedRefreshesOfCommentsAndStoriesStillEnd() throws Exception {
		TestSupport.login("13900080009");
		Student student = bean(student("赵五", "1", "2"));
		StandIn.call("student_comment", new JSONObject().put("stuId", student.getId())
				.put("reallyName", "好又多超市").put("score", "4").put("remark", "工作认真"));
		StandIn.call("story", new JSONObject().put("stuId", student.getId())
				.put("jobTitle", "超市促销").put("jobDetails", "周末两天").put("pic", "a.png"));
		ViewStudentActivity activity = profile(student, "0");
		awaitText(activity, "工作认真");
		// The first failed refresh runs on the comments list. The second runs after switching to
		// the stories tab.
		refreshOffline(activity);
		find(activity.getWindow().getDecorView(), R.id.bt_part_time_story).performClick();
		awaitText(activity, "超市促销");
		refreshOffline(activity);
	}

	@Test
	public void aFailedLoadOfMoreStoriesIsTriedAgain() throws Exception {
		TestSupport.login("13900080010");
		Student student = bean(student("赵六", "1", "2"));
		// 51 stories, so the profile shows the count 51, and the stories list needs a second load
		// when scrolled to the end.
		for (int i = 0; i < 51; i++) {
			StandIn.call("story", new JSONObject().put("stuId", student.getId())
					.put("jobTitle", "促销" + i).put("jobDetails", "周末").put("pic", "a.png"));
		}
		final ViewStudentActivity activity = profile(student, "0");
		awaitText(activity, "51");
		find(activity.getWindow().getDecorView(), R.id.bt_part_time_story).performClick();
		final ListView[] stories = new ListView[1];
		// The pull list exists only after the tab switch, so each pass looks it up again and waits
		// for an adapter count of 52.
		TestSupport.await(() -> {
			View pull = find(activity.getWindow().getDecorView(), R.id.mPullRefreshListView);
			stories[0] = pull == null ? null : ((PullRefreshListView) pull).getContentView();
			return stories[0] != null && stories[0].getAdapter().getCount() == 52;
		});
		// 滚到底部时加载第二页: 断网失败, 之后再滚到底部再试
		offline(() -> toEnd(stories[0]), activity.getString(R.string.is_error_network));
		toEnd(stories[0]);
		// The retried scroll must raise the count from 52 to 53. If no second load happened, the
		// count would stay at 52 and the wait would time out.
		TestSupport.awaitRows(stories[0], 53);
	}

	private static void toEnd(ListView list) {
		// setSelection alone does not lay out rows under Robolectric, so populateItems follows to
		// bring the last rows into the list.
		list.setSelection(list.getCount() - 1);
		Shadows.shadowOf(list).populateItems();
	}

	/** A pull refresh of the shown list that fails for want of a network closes its header. */
	private static void refreshOffline(ViewStudentActivity activity) throws Exception {
		final PullRefreshListView pull = (PullRefreshListView) find(
				activity.getWindow().getDecorView(), R.id.mPullRefreshListView);
		offline(() -> pull(pull), activity.getString(R.string.is_error_network));
		// Child 0 of the pull list must be hidden again once the refresh has failed.
		assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
	}

	private static ViewStudentActivity profile(Student student, String flag) {
		// Every profile opened here carries phoneStatus true; only the flag differs between tests.
		return Robolectric.buildActivity(ViewStudentActivity.class, new Intent()
				.putExtra("student", student).putExtra("flag", flag)
				.putExtra("phoneStatus", true)).setup().get();
	}

	/** Opens the refuse reasons of the applicant. */
	private static ViewStudentActivity refuse(Student student) throws Exception {
		final ViewStudentActivity activity = profile(student, "1");
		activity.findViewById(R.id.student_refuse).performClick();
		// The popup field is null until the refuse click has created it, so the test waits for it
		// instead of reading it straight away.
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return activity.reasonPopupWindow != null;
			}
		});
		return activity;
	}

	/**
	 * Copies only the id, real name and sex from the StandIn row; every other field of the bean
	 * stays unset.
	 */
	private static Student bean(JSONObject row) throws Exception {
		Student student = new Student();
		student.setId(row.getString("userId"));
		student.setReallyName(row.getString("reallyName"));
		student.setSex(row.getString("sex"));
		return student;
	}

	/** Taps the delete item of the first row's swipe menu. */
	private static void swipeMenu(android.app.Activity activity) {
		ListView list = list(activity.getWindow().getDecorView(), R.id.find_person_list);
		// The first row must already be laid out. Callers ensure this through awaitText, whose
		// search populates list items. Child 1 of the row is the menu, and its child 0 is the item
		// tapped.
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
	}

	private static Dialog awaitDialog(final Dialog before) throws Exception {
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				Dialog latest = ShadowDialog.getLatestDialog();
				// A dialog counts only if it is showing and differs from the one passed in. This
				// is how the second dialog of a sequence is told apart from the first.
				return latest != null && latest != before && latest.isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	private static void assertText(android.app.Activity activity, int id, String text) {
		// Reads the text once with no waiting, so it is used only for text present after setup or
		// after an earlier wait.
		assertEquals(text, ((TextView) activity.findViewById(id)).getText().toString());
	}
}
