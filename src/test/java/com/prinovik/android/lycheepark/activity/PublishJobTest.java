/*
 * Walks the job publishing screens with Robolectric, then reads the stored job back with
 * JobsSupport.jobs to check its fields. The static helpers chain the flow: openForm goes from the
 * main screen through the type grid to the content form, fillForm fills the fields and picks a
 * place through LocationActivity, and preview submits the form to the preview screen. editForm
 * instead opens the one-screen form on a job already published. Each next screen is built from the
 * intent the previous one started, read with TestSupport.next, and the DeviceGeocoder shadow is
 * installed for every test.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridefen.WheelView;
import com.bridefen.otherUtil;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.library.LoadingView;
import com.prinovik.android.lycheepark.library.WelfareView;
import com.prinovik.android.lycheepark.util.Util;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Publishing a job from the main screen: type, form, map, preview, and the job waits for review
 * on the stand-in; then from the one-screen form, which nothing opens. Also the types for a
 * logged-in user, and a loading view and a welfare view made in code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobsSupport.DeviceGeocoder.class)
public class PublishJobTest {

	@Test
	public void theTypesComeForTheLoggedInUser() throws Exception {
		TestSupport.login("13800000605");
		SelectPartTimeType1Activity select = Robolectric.setupActivity(SelectPartTimeType1Activity.class);
		final GridView grid = (GridView) select.findViewById(R.id.intention_type_list);
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// Nine types are expected for this login.
				return grid.getAdapter().getCount() == 9;
			}
		});
	}

	@Test
	public void aLoadingViewStopsItsTimerWhenTheScreenCloses() throws Exception {
		ActivityController<SelectPartTimeType1Activity> controller = Robolectric.buildActivity(
				SelectPartTimeType1Activity.class).setup();
		LoadingView loading = new LoadingView(controller.get());
		// The view is attached to the activity's content before the activity is destroyed. After
		// that, its private mService executor, read by reflection, must be shut down.
		controller.get().addContentView(loading, new ViewGroup.LayoutParams(-2, -2));
		controller.destroy();
		assertTrue(((ExecutorService) ReflectionHelpers.getField(loading, "mService")).isShutdown());
	}

	@Test
	public void aWelfareViewMadeInCodeShowsItsTags() throws Exception {
		SelectPartTimeType1Activity select = Robolectric.setupActivity(SelectPartTimeType1Activity.class);
		final WelfareView welfare = new WelfareView(select);
		select.addContentView(welfare, new ViewGroup.LayoutParams(-1, -2));
		// Tag selection is turned off, yet the one tag marked selected "1" is still reported as
		// 101.
		welfare.setCanSelect(false);
		welfare.parseWelfareJsonString("[{\"jobRemarkId\":\"101\",\"remarkName\":\"包吃\",\"selected\":\"1\"}]");
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return welfare.getSelectedWelfare().equals("101");
			}
		});
	}

	@Test
	public void publishesAShortJobThatWaitsForReview() throws Exception {
		User user = TestSupport.login("13800000601");
		// Position 1 in the type grid gives the form its type title.
		InputPartTimeContentActivity form = openForm(1);
		assertEquals("促销", text(form, R.id.input_part_time_content_title));
		fillForm(form, "超市促销员", "15");
		assertEquals(form.getString(R.string.location_already_select), text(form, R.id.input_content_lbs_des_status));
		// 短期: 今天起 3 天
		form.findViewById(R.id.publish_job_from_to_date).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.end_date)).setCurrentItem(2);
		dialog.findViewById(R.id.common_alert_dialog_confirm).performClick();
		assertEquals(day(0) + "—" + day(2), text(form, R.id.publish_job_from_to_date));
		// 第一个福利
		((ViewGroup) ((ViewGroup) form.findViewById(R.id.welfare_container)).getChildAt(0)).getChildAt(0)
				.performClick();

		PublishPreviewActivity preview = preview(form);
		assertEquals("15/时", text(preview, R.id.publish_preview_salary));
		preview.findViewById(R.id.publish_preview_confirm_publish).performClick();
		assertEquals(MainActivity.class.getName(), JobsSupport.awaitNext(preview).getComponent().getClassName());

		JSONObject job = JobsSupport.jobs(user.getUserId()).getJSONObject(0);
		// jobcycle is 0 here and 1 for the long job, and isresume is 0 because no interview was
		// set.
		assertEquals("-2", job.getString("status"));
		assertEquals("超市促销员", job.getString("title"));
		assertEquals("2", job.getString("jobType"));
		assertEquals("0", job.getString("jobcycle"));
		assertEquals("101", job.getString("jobremarks"));
		assertEquals("0", job.getString("isresume"));
		// The end date day(2) is parsed back to a Date and formatted with Util.dateToString, so
		// the check matches the stored format, not the shown one.
		assertEquals(Util.dateToString(Util.chineseStringToDate(otherUtil.getDateAfterDays(2))),
				job.getString("validtodate"));
		// The location comes from the place picked in fillForm at 31.30, 120.58.
		assertEquals("江苏省_苏州市", job.getString("location"));
	}

	@Test
	public void publishesALongJobWithAnInterviewAndAHighSalary() throws Exception {
		User user = TestSupport.login("13800000602");
		// This student is created first; its id must later be among the pushed studentIds.
		JSONObject student = JobsSupport.student("张同学", "1,6");
		// 实习: 只有长期
		InputPartTimeContentActivity form = openForm(5);
		assertEquals(View.GONE, form.findViewById(R.id.main_bottom_container).getVisibility());
		fillForm(form, "暑期实习", "30");
		form.findViewById(R.id.publish_job_from_to_date).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.start_date)).setCurrentItem(1);
		((WheelView) dialog.findViewById(R.id.end_date)).setCurrentItem(60);
		dialog.findViewById(R.id.common_alert_dialog_confirm).performClick();
		assertEquals(day(1) + "—" + day(61), text(form, R.id.publish_job_from_to_date));
		// 面试: 明天 10:30
		form.findViewById(R.id.btn_interview).performClick();
		form.findViewById(R.id.interview_date).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.start_date)).setCurrentItem(1);
		((WheelView) dialog.findViewById(R.id.interview_hour)).setCurrentItem(10);
		((WheelView) dialog.findViewById(R.id.interview_minute)).setCurrentItem(30);
		dialog.findViewById(R.id.common_alert_dialog_confirm).performClick();
		JobsSupport.fill(form, R.id.interview_place, "人民路100号三楼");

		// 时薪30 超出常见范围, 确认后照样发布
		form.findViewById(R.id.publish_part_time_job).performClick();
		// Before the preview opens, publish raises a confirm dialog for the salary.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		PublishPreviewActivity preview = Robolectric.buildActivity(PublishPreviewActivity.class,
				TestSupport.next(form)).setup().get();
		assertEquals(day(1) + " 10时30分", text(preview, R.id.publish_interview_time));
		JobsSupport.forget(preview);
		preview.findViewById(R.id.publish_preview_confirm_publish).performClick();
		// 推荐给想做实习的学生
		PushActivity push = Robolectric.buildActivity(PushActivity.class, JobsSupport.awaitNext(preview)).setup()
				.get();
		ListView students = (ListView) push.findViewById(R.id.push_person_list);
		assertTrue(students.getAdapter().getCount() > 0);
		push.findViewById(R.id.push_submit).performClick();
		String studentIds = null;
		// The last action_message_remind broadcast supplies studentIds, a comma-separated list. It
		// stays null if no such broadcast was sent.
		for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (sent.getAction().equals("action_message_remind")) {
				studentIds = sent.getStringExtra("studentIds");
			}
		}
		assertTrue(Arrays.asList(studentIds.split(",")).contains(student.getString("userId")));
		assertEquals(MainActivity.class.getName(), TestSupport.next(push).getComponent().getClassName());

		JSONObject job = JobsSupport.jobs(user.getUserId()).getJSONObject(0);
		assertEquals("1", job.getString("jobcycle"));
		assertEquals("1", job.getString("isresume"));
		assertEquals(Util.dateToString(Util.chineseStringToDate(otherUtil.getDateAfterDays(1))) + " 10:30",
				job.getString("resumedatetime"));
		// No tag was clicked, so jobremarks is empty.
		assertEquals("", job.getString("jobremarks"));
	}

	@Test
	public void theOneScreenFormPublishesAnotherTypeThanTutoring() throws Exception {
		User user = TestSupport.login("13800000604");
		PublishPartTimeJobActivity form = Robolectric.setupActivity(PublishPartTimeJobActivity.class);
		form.findViewById(R.id.publish_job_intention_type).performClick();
		final ListView types = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.intention_list);
		// The test waits for more than one item so that position 1 exists before the click.
		TestSupport.await(() -> types.getAdapter().getCount() > 1);
		types.performItemClick(null, 1, 1);
		assertEquals("促销", text(form, R.id.publish_job_intention_type));
		assertEquals(View.GONE, form.findViewById(R.id.teacher_divider).getVisibility());
		fillForm(form, "商场促销", "15");
		form.findViewById(R.id.publish_part_time_job).performClick();
		// After publishing, this form finishes instead of opening a preview.
		TestSupport.awaitFinish(form);
		JSONObject job = JobsSupport.jobs(user.getUserId()).getJSONObject(0);
		assertEquals("商场促销", job.getString("title"));
		assertEquals("2", job.getString("jobType"));
	}

	@Test
	public void theOneScreenFormKeepsAnEditedJobsMonthlyPay() throws Exception {
		User user = TestSupport.login("13800000605");
		// Pay type "1" with a one-day range starting today; settlement must stay "1" after
		// re-publishing.
		PublishPartTimeJobActivity form = editForm(user, "1", 0);
		form.findViewById(R.id.publish_part_time_job).performClick();
		TestSupport.awaitFinish(form);
		assertEquals("1", JobsSupport.jobs(user.getUserId()).getJSONObject(0).getString("settlement"));
	}

	@Test
	public void theOneScreenFormChecksAnEditedJobsOwnDates() throws Exception {
		User user = TestSupport.login("13800000606");
		// The dates are set to yesterday, so publishing stops on the start-date toast and the form
		// stays open.
		PublishPartTimeJobActivity form = editForm(user, "0", -1);
		form.findViewById(R.id.publish_part_time_job).performClick();
		assertEquals("工作起始日期必须大于或等于当前日期", ShadowToast.getTextOfLatestToast());
		assertEquals(false, form.isFinishing());
	}

	@Test
	public void theFormSaysWhatIsMissing() throws Exception {
		TestSupport.login("13800000603");
		InputPartTimeContentActivity form = openForm(1);
		// Each row fills one field (or nothing) and names the toast the next publish must show.
		// Rows run in order, each filling the field the previous row complained about. For
		// example, person count 0 is rejected before the salary is checked.
		Object[][] steps = { { null, null, R.string.is_error_topic_empty },
				{ R.id.publish_job_topic, "促销员", R.string.is_error_person_num_empty },
				{ R.id.publish_job_person_num, "0", R.string.is_error_person_num_zero },
				{ R.id.publish_job_person_num, "2", R.string.is_error_salary_empty },
				{ R.id.publish_job_salary, "0", R.string.is_error_salary_zero },
				{ R.id.publish_job_salary, "15", R.string.is_error_pay_date_empty },
				{ R.id.publish_pay_date, "每周五", R.string.is_error_worktime_empty } };
		for (Object[] step : steps) {
			if (step[0] != null) {
				JobsSupport.fill(form, (Integer) step[0], (String) step[1]);
			}
			form.findViewById(R.id.publish_part_time_job).performClick();
			assertEquals(form.getString((Integer) step[2]), ShadowToast.getTextOfLatestToast());
		}
		form.findViewById(R.id.publish_job_from_to_date).performClick();
		// The date dialog is confirmed unchanged. After that the address is asked for, then the
		// map location, and with no place picked nothing starts.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		form.findViewById(R.id.publish_part_time_job).performClick();
		assertEquals(form.getString(R.string.is_error_address_empty), ShadowToast.getTextOfLatestToast());
		JobsSupport.fill(form, R.id.publish_job_place, "人民路");
		form.findViewById(R.id.publish_part_time_job).performClick();
		assertEquals(form.getString(R.string.is_error_location_is_null), ShadowToast.getTextOfLatestToast());
		assertEquals(null, TestSupport.next(form));
		// 返回时先问是否放弃
		form.findViewById(R.id.input_part_time_content_finish).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		assertEquals(true, form.isFinishing());
	}

	/** The one-screen form with the user's new job, paid so, for one day from today + days. */
	static PublishPartTimeJobActivity editForm(User user, String payType, int days) throws Exception {
		// Reads back the job just published as a Job, then edits it in memory before handing it to
		// the form.
		Job job = ManageJobsTest.stored(user, JobsSupport.publish(user, "超市促销员", ""));
		job.setPayType(payType);
		// The multiply is done in long, since 86400000 ms is one day: days -1 gives yesterday and
		// 0 gives today. The end date equals the start.
		job.setStartTime(Util.dateToString(new Date(System.currentTimeMillis() + days * 86400000L)));
		job.setEndTime(job.getStartTime());
		job.setWorkTime("08:00-17:00");
		return Robolectric.buildActivity(PublishPartTimeJobActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PublishPartTimeJobActivity.class).putExtra("job", job))
				.setup().get();
	}

	/** From the main screen: picks the type at the position and opens the form. */
	static InputPartTimeContentActivity openForm(int position) throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Main screen, then type grid, then the form for the clicked position, each built from the
		// intent the previous screen started.
		main.findViewById(R.id.main_publish_part_time_job).performClick();
		final SelectPartTimeType1Activity select = Robolectric.buildActivity(SelectPartTimeType1Activity.class,
				TestSupport.next(main)).setup().get();
		final GridView grid = (GridView) select.findViewById(R.id.intention_type_list);
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return grid.getAdapter().getCount() > 0;
			}
		});
		// The grid was waited on first, so the click by position has items.
		grid.performItemClick(null, position, position);
		final InputPartTimeContentActivity form = Robolectric.buildActivity(InputPartTimeContentActivity.class,
				TestSupport.next(select)).setup().get();
		// The test waits until welfare tags exist, so callers can click the first one.
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return ((ViewGroup) form.findViewById(R.id.welfare_container)).getChildCount() > 0;
			}
		});
		return form;
	}

	/** Fills what every job needs but its dates; the place is picked on the map. */
	static void fillForm(Activity form, String topic, String salary) throws Exception {
		JobsSupport.fill(form, R.id.publish_job_topic, topic);
		JobsSupport.fill(form, R.id.publish_job_person_num, "3");
		JobsSupport.fill(form, R.id.publish_job_salary, salary);
		JobsSupport.fill(form, R.id.publish_pay_date, "每周五");
		JobsSupport.fill(form, R.id.publish_job_place, "人民路100号");
		JobsSupport.fill(form, R.id.publish_job_description, "站店介绍商品");
		JobsSupport.fill(form, R.id.publish_job_contacts, "王经理");
		JobsSupport.fill(form, R.id.publish_job_contacts_phone, "13812345678");
		// The device position is set before the map screen opens. The location request is captured
		// as a start-for-result, answered by pickPlace on a LocationActivity built from it, and
		// delivered back with RESULT_OK.
		JobsSupport.placeDevice(31.30, 120.58);
		form.findViewById(R.id.publish_location).performClick();
		ShadowActivity.IntentForResult ask = Shadows.shadowOf(form).getNextStartedActivityForResult();
		Intent place = JobsSupport.pickPlace(Robolectric.buildActivity(LocationActivity.class, ask.intent)
				.setup().get());
		Shadows.shadowOf(form).receiveResult(ask.intent, Activity.RESULT_OK, place);
	}

	static PublishPreviewActivity preview(InputPartTimeContentActivity form) {
		form.findViewById(R.id.publish_part_time_job).performClick();
		PublishPreviewActivity preview = Robolectric.buildActivity(PublishPreviewActivity.class,
				TestSupport.next(form)).setup().get();
		// The same preparation is applied to the preview in the long-job test before it publishes.
		JobsSupport.forget(preview);
		return preview;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Today + days, as the form shows it. */
	static String day(int days) {
		// Uses the helper the form's date display relies on, so expected dates match what is
		// shown.
		return otherUtil.getDateAfterDays(days);
	}
}
