/*
 * Exercises the job manager and the screens it opens, with StandIn answering the requests. Jobs
 * are created with JobsSupport.publish and passed or failed with JobsSupport.review. Each test
 * then reaches them as a user would: openManager clicks the main screen's manage entry, and open
 * waits for list rows, clicks one and returns the started intent. Robolectric only records started
 * intents, so each next activity is built from that intent by hand. Rows, titles and welfare tags
 * arrive after requests complete, which is why the helpers poll with TestSupport.await. stored and
 * save call the detail and edit requests directly to change a job without going through its
 * screens.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.impl.GetRecruitmentDetailRequest;
import com.prinovik.android.lycheepark.logic.http.impl.HireApplyPersonRequest;
import com.prinovik.android.lycheepark.logic.http.impl.PublishEditPartTimeJobRequest;
import com.prinovik.standin.StandIn;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Managing my jobs: the three tabs, a job waiting for review, recruiting, taken down, a failed
 * one edited again.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageJobsTest {

	@Test
	public void followsAJobFromReviewToTakenDown() throws Exception {
		User user = TestSupport.login("13800000701");
		// Welfare "101,103" gives two tags, which awaitWelfare(preview, 2) later finds in the
		// first row.
		JSONObject job = JobsSupport.publish(user, "超市促销员", "101,103");
		NewJobManagerActivity manager = openManager();
		// 招聘中一栏还是空的
		awaitTip(manager, "还木有招聘中的职位哟");
		// A job not yet reviewed is listed under the left tab.
		manager.findViewById(R.id.tab_left).performClick();
		JobPreviewActivity preview = Robolectric.buildActivity(JobPreviewActivity.class, open(manager, 0)).setup()
				.get();
		awaitText(preview, R.id.publish_preview_topic, "超市促销员");
		awaitWelfare(preview, 2);
		preview.findViewById(R.id.publish_preview_location).performClick();
		Intent map = TestSupport.next(preview);
		// The map intent carries the job's coordinates in its "bundle" extra; 31.3 is the latitude
		// publish set.
		assertEquals(31.3, map.getBundleExtra("bundle").getDouble("latitude"), 1e-9);
		Robolectric.buildActivity(LocationCurrentPositionActivity.class, map).setup();

		// Once passed, the job is looked for under the middle tab.
		JobsSupport.review(job, true);
		manager.findViewById(R.id.tab_middle).performClick();
		JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, open(manager, 0)).setup().get();
		// A freshly passed job shows 0 applicants and 0 views.
		awaitText(detail, R.id.job_apply_num, "申请人数(0)");
		assertEquals("浏览人数(0)", PublishJobTest.text(detail, R.id.job_look_num));
		detail.findViewById(R.id.job_to_edit).performClick();
		// Deleting needs two clicks, the popup's delete item and then the dialog's confirm, before
		// the detail screen finishes.
		popup().findViewById(R.id.job_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		TestSupport.awaitFinish(detail);
		// StandIn's newest row for the user now has status -1, and the right tab's row opens
		// JobDetailActivity.
		assertEquals("-1", JobsSupport.jobs(user.getUserId()).getJSONObject(0).getString("status"));

		manager.findViewById(R.id.tab_right).performClick();
		Intent ended = open(manager, 0);
		assertEquals(JobDetailActivity.class.getName(), ended.getComponent().getClassName());
	}

	@Test
	public void editsARecruitingJobAndRepublishesItOnceEnded() throws Exception {
		User user = TestSupport.login("13800000702");
		JSONObject job = JobsSupport.publish(user, "超市促销员", "104");
		JobsSupport.review(job, true);
		JobDetailActivity detail = detail(job);
		awaitWelfare(detail, 1);
		detail.findViewById(R.id.job_to_edit).performClick();
		popup().findViewById(R.id.job_edit).performClick();
		// form waits until the welfare tags are built, because the edit form needs the welfare
		// list loaded (see editingWaitsForTheWelfareList).
		InputPartTimeContentActivity form = form(detail);
		assertEquals("超市促销员", PublishJobTest.text(form, R.id.publish_job_topic));
		// Only the salary changes; the form keeps the other fields it was filled with.
		JobsSupport.fill(form, R.id.publish_job_salary, "18");
		PublishPreviewActivity preview = PublishJobTest.preview(form);
		preview.findViewById(R.id.publish_preview_confirm_publish).performClick();
		assertEquals(NewJobManagerActivity.class.getName(), JobsSupport.awaitNext(preview).getComponent()
				.getClassName());
		JSONObject edited = JobsSupport.jobs(user.getUserId()).getJSONObject(0);
		// Editing a recruiting job keeps its jobId, and StandIn stores the salary under the key
		// "salery".
		assertEquals(job.getString("jobId"), edited.getString("jobId"));
		assertEquals("18", edited.getString("salery"));

		// 下架后重新发布是一个新职位
		detail = detail(job);
		detail.findViewById(R.id.job_to_edit).performClick();
		popup().findViewById(R.id.job_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		TestSupport.awaitFinish(detail);
		// Setting the local status to -1 makes detail look under the right tab, where the deleted
		// job now is.
		detail = detail(job.put("status", "-1"));
		awaitWelfare(detail, 1);
		detail.findViewById(R.id.job_to_edit).performClick();
		popup().findViewById(R.id.job_republish).performClick();
		preview = PublishJobTest.preview(form(detail));
		preview.findViewById(R.id.publish_preview_confirm_publish).performClick();
		JobsSupport.awaitNext(preview);
		// Republishing a taken-down job adds a second row instead of changing the first, and the
		// newest row, first in jobs(), has status -2.
		assertEquals(2, JobsSupport.jobs(user.getUserId()).length());
		assertEquals("-2", JobsSupport.jobs(user.getUserId()).getJSONObject(0).getString("status"));
	}

	@Test
	public void aJobWithSomeoneHiredIsNotTakenDown() throws Exception {
		User user = TestSupport.login("13800000705");
		JSONObject job = JobsSupport.publish(user, "超市促销员", "");
		JobsSupport.review(job, true);
		// The student wants job type "2", the intention publish sets.
		JSONObject student = JobsSupport.student("李同学", "2");
		// The application is made on StandIn directly, as the students' app would make it.
		StandIn.call("apply", new JSONObject().put("jobId", job.getString("jobId")).put("studentId",
				student.getString("userId")));
		JobDetailActivity detail = detail(job);
		awaitText(detail, R.id.job_apply_num, "申请人数(1)");
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.job_apply_person_container)).getChildCount());
		// 录用, 学生确认
		Student hired = new Student();
		hired.setId(student.getString("userId"));
		hired.setHireJobId(job.getString("jobId"));
		// The hire goes through the app's own request, and StandIn's confirm completes it on the
		// student's side.
		HireApplyPersonRequest hire = new HireApplyPersonRequest();
		hire.setUser(user);
		hire.setStudent(hired);
		TestSupport.send(hire);
		StandIn.call("confirm", new JSONObject().put("jobId", job.getString("jobId")).put("studentId",
				student.getString("userId")));
		detail.findViewById(R.id.job_to_edit).performClick();
		popup().findViewById(R.id.job_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		// Deletion is refused with the already-hired toast, and the row's status on StandIn stays
		// 0.
		TestSupport.awaitToast(detail.getString(R.string.this_job_is_already_hire_person));
		assertEquals("0", JobsSupport.jobs(user.getUserId()).getJSONObject(0).getString("status"));
	}

	@Test
	public void editsAJobThatFailedReview() throws Exception {
		User user = TestSupport.login("13800000703");
		JSONObject job = JobsSupport.publish(user, "超市促销员", "102");
		// A failed review puts the job under the right tab, whose row here opens
		// JobPreview1Activity.
		JobsSupport.review(job, false);
		NewJobManagerActivity manager = openManager();
		manager.findViewById(R.id.tab_right).performClick();
		JobPreview1Activity failed = Robolectric.buildActivity(JobPreview1Activity.class, open(manager, 0)).setup()
				.get();
		awaitText(failed, R.id.publish_preview_topic, "超市促销员");
		awaitWelfare(failed, 1);
		failed.findViewById(R.id.job_to_edit).performClick();
		popup().findViewById(R.id.job_republish).performClick();
		InputPartTimeContentActivity form = form(failed);
		JobsSupport.fill(form, R.id.publish_job_topic, "商场促销员");
		PublishPreviewActivity preview = PublishJobTest.preview(form);
		preview.findViewById(R.id.publish_preview_confirm_publish).performClick();
		JobsSupport.awaitNext(preview);
		// Republishing a job that failed review changes the same row: one row in total, the new
		// title, welfare "102" kept in jobremarks, and status -2.
		JSONObject edited = JobsSupport.jobs(user.getUserId()).getJSONObject(0);
		assertEquals("商场促销员", edited.getString("title"));
		assertEquals("102", edited.getString("jobremarks"));
		assertEquals("-2", edited.getString("status"));
		assertEquals(1, JobsSupport.jobs(user.getUserId()).length());
	}

	@Test
	public void anAccountUsedElsewhereIsTold() throws Exception {
		User user = TestSupport.login("13800000704");
		// StandIn marks the account as used elsewhere; the manager shows that toast and still ends
		// with the empty-list tip.
		StandIn.call("elsewhere", new JSONObject().put("userId", user.getUserId()));
		NewJobManagerActivity manager = openManager();
		TestSupport.awaitToast("您的账号被其他人使用");
		awaitTip(manager, "还木有招聘中的职位哟");
	}

	@Test
	public void editingWaitsForTheWelfareList() throws Exception {
		User user = TestSupport.login("13800000706");
		JSONObject job = JobsSupport.publish(user, "超市促销员", "104");
		JobsSupport.review(job, true);
		JobDetailActivity detail = detail(job);
		// 福利列表还没到
		detail.findViewById(R.id.job_to_edit).performClick();
		// No wait comes before the click, so the welfare list has not arrived; the edit item then
		// shows only the loading toast and starts no screen.
		popup().findViewById(R.id.job_edit).performClick();
		assertEquals(detail.getString(R.string.is_loading), ShadowToast.getTextOfLatestToast());
		assertEquals(null, TestSupport.next(detail));
	}

	@Test
	public void theDetailShowsWelfareAddedMeanwhile() throws Exception {
		User user = TestSupport.login("13800000707");
		JSONObject job = JobsSupport.publish(user, "超市促销员", "");
		JobsSupport.review(job, true);
		ActivityController<JobDetailActivity> detail = Robolectric.buildActivity(JobDetailActivity.class,
				open(openManager(), 0)).setup();
		awaitText(detail.get(), R.id.job_topic, "超市促销员");
		// The job was published with no welfare, so the welfare view is hidden.
		assertEquals(View.GONE, detail.get().findViewById(R.id.ll_my_welfareView).getVisibility());
		// The welfare is saved without going through the detail screen; pause and resume make the
		// screen reload, after which one tag shows and the view is visible.
		save(user, stored(user, job), "101");
		detail.pause().resume();
		awaitWelfare(detail.get(), 1);
		assertEquals(View.VISIBLE, detail.get().findViewById(R.id.ll_my_welfareView).getVisibility());
	}

	@Test
	public void aJobWithoutCoordinatesOpens() throws Exception {
		User user = TestSupport.login("13800000708");
		JSONObject row = JobsSupport.publish(user, "超市促销员", "");
		JobsSupport.review(row, true);
		Job job = stored(user, row);
		// Coordinates are cleared through the edit request; the detail must still load as far as
		// its applicant count.
		job.setLongitude("");
		job.setLatitude("");
		save(user, job, "");
		awaitText(detail(row), R.id.job_apply_num, "申请人数(0)");
	}

	@Test
	public void onlyTheJobsOwnWelfareIsShown() throws Exception {
		User user = TestSupport.login("13800000709");
		// StandIn's welfare list is replaced by two entries with ids 1 and 12, and the finally
		// block sends an empty object so later tests get the usual list again.
		StandIn.call("remarks", new JSONObject().put("rows", new JSONArray()
				.put(new JSONObject().put("jobRemarkId", "1").put("remarkName", "包吃"))
				.put(new JSONObject().put("jobRemarkId", "12").put("remarkName", "包住"))));
		try {
			// Ids 1 and 12 share a leading digit; a count of 1 in both preview and detail shows
			// that only id 12 is matched for welfare "12".
			JSONObject job = JobsSupport.publish(user, "超市促销员", "12");
			NewJobManagerActivity manager = openManager();
			manager.findViewById(R.id.tab_left).performClick();
			assertEquals(1, welfare(Robolectric.buildActivity(JobPreviewActivity.class, open(manager, 0)).setup()
					.get()));
			JobsSupport.review(job, true);
			assertEquals(1, welfare(detail(job)));
		} finally {
			StandIn.call("remarks", new JSONObject());
		}
	}

	@Test
	public void aWelfareReplyThatIsNoListShowsNoTags() throws Exception {
		User user = TestSupport.login("13800000710");
		JobsSupport.publish(user, "超市促销员", "101");
		// rows is a string here, not an array.
		StandIn.call("remarks", new JSONObject().put("rows", "暂无"));
		try {
			NewJobManagerActivity manager = openManager();
			manager.findViewById(R.id.tab_left).performClick();
			final JobPreviewActivity preview = Robolectric.buildActivity(JobPreviewActivity.class,
					open(manager, 0)).setup().get();
			// The preview's jsonArray field is set once the welfare reply has been handled, so
			// polling it shows when it is time to check that no tags were added.
			TestSupport.await(() -> ReflectionHelpers.getField(preview, "jsonArray") != null);
			assertEquals(0, ((ViewGroup) preview.findViewById(R.id.welfare_container)).getChildCount());
		} finally {
			StandIn.call("remarks", new JSONObject());
		}
	}

	/** The job as the detail request reads it from the stand-in. */
	static Job stored(User user, JSONObject row) throws Exception {
		// Only jobId is set, as the key the detail request looks the job up by.
		Job key = new Job();
		key.setJobId(row.getString("jobId"));
		GetRecruitmentDetailRequest request = new GetRecruitmentDetailRequest();
		request.setUser(user);
		request.setJob(key);
		return TestSupport.send(request).getJob();
	}

	/** Saves the job with the welfare tags, as the edit request does. */
	static void save(User user, Job job, String welfare) throws Exception {
		PublishEditPartTimeJobRequest request = new PublishEditPartTimeJobRequest();
		request.setUser(user);
		request.setJob(job);
		request.setSelectedWelfare(welfare);
		TestSupport.send(request);
	}

	/** Waits for the welfare view's tags and counts them. */
	static int welfare(Activity activity) throws Exception {
		// Tags are laid out in rows inside the container; summing each row's children counts them,
		// for example rows of 3 and 1 tags give 4.
		final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.welfare_container);
		// This waits for at least one row, so it suits only jobs that have tags.
		TestSupport.await(() -> rows.getChildCount() > 0);
		int tags = 0;
		for (int i = 0; i < rows.getChildCount(); i++) {
			tags += ((ViewGroup) rows.getChildAt(i)).getChildCount();
		}
		return tags;
	}

	static NewJobManagerActivity openManager() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_manager_job).performClick();
		// The manager intent is taken from MainActivity's queue of started screens and built by
		// hand.
		return Robolectric.buildActivity(NewJobManagerActivity.class, TestSupport.next(main)).setup().get();
	}

	/** Waits for the tab's rows and opens the one at the position. */
	static Intent open(final NewJobManagerActivity manager, int position) throws Exception {
		final ListView list = (ListView) manager.findViewById(R.id.listview);
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The adapter count includes header and footer views, so data rows exist only once
				// it exceeds their sum.
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// The position is shifted past the headers; with one header, position 0 clicks adapter
		// index 1.
		list.performItemClick(null, position + list.getHeaderViewsCount(), 0);
		return TestSupport.next(manager);
	}

	/** The detail of the user's job as the recruiting tab opens it. */
	static JobDetailActivity detail(JSONObject job) throws Exception {
		NewJobManagerActivity manager = openManager();
		// Jobs with status 0 are found in the tab the manager opens on; any other status is looked
		// for under the right tab.
		if (!job.getString("status").equals("0")) {
			manager.findViewById(R.id.tab_right).performClick();
		}
		JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, open(manager, 0)).setup().get();
		// Waiting for the title ensures the detail request has finished before the caller clicks
		// anything.
		awaitText(detail, R.id.job_topic, job.getString("title"));
		return detail;
	}

	static InputPartTimeContentActivity form(Activity from) throws Exception {
		final InputPartTimeContentActivity form = Robolectric.buildActivity(InputPartTimeContentActivity.class,
				TestSupport.next(from)).setup().get();
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return ((ViewGroup) form.findViewById(R.id.welfare_container)).getChildCount() > 0;
			}
		});
		return form;
	}

	static View popup() {
		// The latest popup is the one the preceding job_to_edit click opened.
		PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView();
	}

	static void awaitText(final Activity activity, final int id, final String text) throws Exception {
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return text.equals(PublishJobTest.text(activity, id));
			}
		});
	}

	static void awaitTip(final NewJobManagerActivity manager, final String tip) throws Exception {
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The tip is searched for inside the progress view.
				return hasText(manager.findViewById(R.id.progress), tip);
			}
		});
	}

	static boolean hasText(View view, String text) {
		ArrayList<View> found = new ArrayList<View>();
		view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// A view matches when its text contains the string, and only the first match's visibility
		// decides the result.
		return !found.isEmpty() && found.get(0).getVisibility() == View.VISIBLE;
	}

	/** Waits until the welfare view shows this many tags. */
	static void awaitWelfare(final Activity activity, final int count) throws Exception {
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				ViewGroup rows = (ViewGroup) activity.findViewById(R.id.welfare_container);
				// Only the first row is counted, so this holds only for counts that fit in one
				// row.
				return rows.getChildCount() > 0 && ((ViewGroup) rows.getChildAt(0)).getChildCount() == count;
			}
		});
	}
}
