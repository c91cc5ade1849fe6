/*
 * Drives the salary screens under Robolectric against StandIn. Each test first calls
 * SalarySupport.hiredJob to log in a user with a job and hired students. It then starts a screen
 * directly with the extra that screen reads, a Salary or a student list, or follows the Intent the
 * previous screen started, taken with next(). Server state is changed with helper requests such as
 * payAll and CreatePayDetailInfoListRequest, and read back through lines(jobId). Lists and replies
 * arrive asynchronously, so the tests poll with awaitRows, awaitText, awaitReply and
 * TestSupport.await instead of asserting right after setup.
 */
package com.prinovik.android.lycheepark.activity;

import static com.prinovik.android.lycheepark.TestSupport.awaitToast;
import static com.prinovik.android.lycheepark.TestSupport.next;
import static com.prinovik.android.lycheepark.TestSupport.awaitFinish;
import static com.prinovik.android.lycheepark.TestSupport.awaitRows;
import static com.prinovik.android.lycheepark.activity.SalarySupport.hiredJob;
import static com.prinovik.android.lycheepark.activity.SalarySupport.lines;
import static com.prinovik.android.lycheepark.activity.SalarySupport.payAll;
import static com.prinovik.android.lycheepark.activity.SalarySupport.salary;
import static com.prinovik.android.lycheepark.TestSupport.send;
import static com.prinovik.android.lycheepark.activity.SalarySupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.android.lycheepark.bean.Salary;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.logic.http.impl.CreatePayDetailInfoListRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetPayPersonListRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetStayCommentListRequest;
import com.prinovik.standin.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Paying and rating hired students through the salary screens against the stand-in; then the
 * amount check (a lone point too), an Alipay payment left unpaid, removing a paid person, lists
 * empty at first and a recycled row.
 */
@RunWith(RobolectricTestRunner.class)
public class SalaryTest {

	@Test
	public void showsEachJobsSalaryInThreeTabs() throws Exception {
		String jobId = hiredJob("13711110001", "张三", "李四");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_pay_salary).performClick();
		// The pay-salary button only starts an Intent, so start() builds NewPaySalaryActivity from
		// that Intent and the screen gets exactly the extras MainActivity set.
		NewPaySalaryActivity activity = start(NewPaySalaryActivity.class, next(main));
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// The list fills only after a server reply, so the first row's to-pay count is polled; two
		// hired students give the count 2.
		awaitText(list, R.id.pay_stay_person_num, "待支付2人");
		assertEquals("超市理货员", text(list.getChildAt(0), R.id.pay_title));
		// A job with nobody paid yet hides the already-paid part of its row.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.pay_already_salary).getVisibility());
		list.getChildAt(0).findViewById(R.id.pay_stay_salary).performClick();
		Intent next = next(activity);
		assertEquals(PaySalarySelectStudentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(jobId, ((Salary) next.getSerializableExtra("salary")).getJobId());

		// payAll pays both students 80 each through the platform, which moves the job into the
		// middle and right tabs; 2 × 80 gives the ￥160 asserted below.
		payAll(salary("0"), "80");
		activity.findViewById(R.id.tab_middle).performClick();
		awaitText(list, R.id.pay_already_person_num, "待评论2人");
		activity.findViewById(R.id.tab_right).performClick();
		awaitText(list, R.id.pay_already_person_num, "已支付2人");
		assertEquals("￥160", text(list.getChildAt(0), R.id.pay_already_person_money));
		activity.findViewById(R.id.tab_left).performClick();
		// With nothing left to pay, the left tab shows null_tips instead of a row.
		TestSupport.await(visible(activity.findViewById(R.id.null_tips)));
	}

	@Test
	public void ticksHiredStudentsToPay() throws Exception {
		hiredJob("13711110002", "张三", "李四");
		PaySalarySelectStudentActivity activity = start(PaySalarySelectStudentActivity.class, "salary", salary("0"));
		assertEquals("超市理货员", text(activity.getWindow().getDecorView(), R.id.pay_salary_topic));
		ListView list = (ListView) activity.findViewById(R.id.pay_salary_list);
		awaitRows(list, 2);
		// Row 1 is ticked before row 0; the personList asserted below holds the second-hired
		// student first and the first-hired second.
		Shadows.shadowOf(list).performItemClick(1);
		Shadows.shadowOf(list).performItemClick(0);
		// The go button's label counts the ticked rows, here 2.
		assertEquals("去支付（2）", text(activity.getWindow().getDecorView(), R.id.pay_salary_select_num));
		activity.findViewById(R.id.pay_salary_go).performClick();
		Intent next = next(activity);
		assertEquals(PaySalaryListActivity.class.getName(), next.getComponent().getClassName());
		List<Student> persons = (List<Student>) next.getSerializableExtra("personList");
		assertEquals("李四", persons.get(0).getReallyName());
		assertEquals("张三", persons.get(1).getReallyName());
	}

	@Test
	public void typesEachAmountAndChecksIt() throws Exception {
		hiredJob("13711110003", "张三", "李四");
		PaySalaryListActivity activity = start(PaySalaryListActivity.class, "personList", persons());
		ListView list = (ListView) activity.findViewById(R.id.pay_salary_list);
		awaitRows(list, 2);
		// Row 1 is still empty at this point, so the first check fails with the invalid-amount
		// toast.
		amount(list, 0, "150");
		activity.findViewById(R.id.pay_salary_select_num).performClick();
		assertEquals("请输入合法的薪资金额", ShadowToast.getTextOfLatestToast());
		// An amount of exactly 2 is refused with the minimum-amount toast.
		amount(list, 1, "2");
		activity.findViewById(R.id.pay_salary_select_num).performClick();
		assertEquals("单笔金额最低不能低于2元", ShadowToast.getTextOfLatestToast());
		// 150 + 120.5 = 270.5 is the total shown; the expected text keeps its trailing spaces, so
		// a change to the label format breaks this assert.
		amount(list, 1, "120.5");
		assertEquals("合计：￥270.5元  ", text(activity.getWindow().getDecorView(), R.id.pay_salary_money));
		activity.findViewById(R.id.pay_salary_select_num).performClick();
		Intent next = next(activity);
		assertEquals(SelectPayTypeActivity.class.getName(), next.getComponent().getClassName());
		// The typed text reaches the next screen unchanged as the second student's salaryPrice
		// string.
		assertEquals("120.5", ((List<Student>) next.getSerializableExtra("personList")).get(1).getSalaryPrice());
	}

	@Test
	public void paysThroughThePlatform() throws Exception {
		String jobId = hiredJob("13711110004", "张三", "李四");
		// persons sets 150 and 120.5 on the to-pay students in list order.
		SelectPayTypeActivity activity = start(SelectPayTypeActivity.class, "personList", persons("150", "120.5"));
		// The pay-rights reply must be in before the platform option is tapped; awaitReply also
		// idles the main looper so the reply has been handled.
		awaitReply(activity, "mRightsRequest");
		activity.findViewById(R.id.pay_type_replace).performClick();
		assertTrue(((CheckBox) activity.findViewById(R.id.pay_type_replace_check)).isChecked());
		activity.findViewById(R.id.pay_type_to_pay).performClick();
		// A successful payment finishes the screen, and the screen it starts is
		// NewPaySalaryActivity.
		awaitFinish(activity);
		assertEquals(NewPaySalaryActivity.class.getName(), next(activity).getComponent().getClassName());
		JSONArray lines = lines(jobId).getJSONArray("lines");
		assertEquals("1", lines.getJSONObject(0).getString("payStatus"));
		assertEquals("150", lines.getJSONObject(0).getString("saleryPrice"));
		assertEquals("1", lines.getJSONObject(1).getString("payStatus"));
		assertEquals("120.5", lines.getJSONObject(1).getString("saleryPrice"));
	}

	@Test
	public void withoutThePlatformsPaymentOnlyAlipayIsPicked() throws Exception {
		hiredJob("13711110010", "张三");
		// StandIn records rights "0" for this user before the screen asks for them, so tapping the
		// platform option leaves its checkbox unticked.
		StandIn.call("payRights", new JSONObject()
				.put("userId", MyApplication.getInstance().getCurrentUser().getUserId()).put("rights", "0"));
		SelectPayTypeActivity activity = start(SelectPayTypeActivity.class, "personList", persons("150"));
		awaitReply(activity, "mRightsRequest");
		activity.findViewById(R.id.pay_type_replace).performClick();
		assertFalse(((CheckBox) activity.findViewById(R.id.pay_type_replace_check)).isChecked());
	}

	@Test
	public void anAlipayPaymentStaysUnpaidUntilAlipayPays() throws Exception {
		String jobId = hiredJob("13711110005", "张三");
		SelectPayTypeActivity activity = start(SelectPayTypeActivity.class, "personList", persons("150"));
		awaitReply(activity, "mRightsRequest");
		// The platform option is never tapped here, so the tap pays through Alipay.
		activity.findViewById(R.id.pay_type_to_pay).performClick();
		// Waiting for mUpdateRequest's reply makes sure the failure toast and StandIn's state
		// below come after the payment attempt.
		awaitReply(activity, "mUpdateRequest");
		awaitToast("支付失败");
		assertFalse(activity.isFinishing());
		JSONObject state = lines(jobId);
		assertEquals("0", state.getJSONArray("lines").getJSONObject(0).getString("payStatus"));
		// A failed payment leaves the line unpaid ("0") and marks its order -1.
		assertEquals("-1", state.getJSONArray("orders").getJSONObject(0).getString("status"));
		// 支付宝付款成功时才算已支付
		PayTask.setPaid(true);
		try {
			activity.findViewById(R.id.pay_type_to_pay).performClick();
			awaitFinish(activity);
		} finally {
			PayTask.setPaid(false);
		}
		state = lines(jobId);
		// After a paid Alipay result, both the line and the order read 1.
		assertEquals("1", state.getJSONArray("lines").getJSONObject(0).getString("payStatus"));
		assertEquals("1", state.getJSONArray("orders").getJSONObject(0).getString("status"));
	}

	@Test
	public void removesAPersonWithAReason() throws Exception {
		hiredJob("13711110006", "张三", "李四");
		EditSalaryActivity activity = start(EditSalaryActivity.class, "salary", salary("0"));
		ListView list = (ListView) activity.findViewById(R.id.pay_salary_list);
		awaitRows(list, 2);
		// Tapping the first row brings up the delete dialog that deleteWithReason answers.
		Shadows.shadowOf(list).performItemClick(0);
		deleteWithReason();
		awaitFinish(activity);
		assertEquals(NewPaySalaryActivity.class.getName(), next(activity).getComponent().getClassName());
		// Only the second-hired student is still to pay after the removal.
		assertEquals(1, persons().size());
		assertEquals("李四", persons().get(0).getReallyName());
	}

	@Test
	public void refusesToRemoveAPaidPerson() throws Exception {
		String jobId = hiredJob("13711110007", "张三");
		payAll(salary("0"), "100");
		// 补发: the paid student is to pay again
		String studentId = lines(jobId).getJSONArray("lines").getJSONObject(0).getString("studentId");
		// The ids go as a comma-terminated list, here one id, and the request adds a new unpaid
		// line for the already-paid student, so the job shows in the to-pay tab again.
		send(new CreatePayDetailInfoListRequest(studentId + ",", jobId));
		EditSalaryActivity activity = start(EditSalaryActivity.class, "salary", salary("0"));
		ListView list = (ListView) activity.findViewById(R.id.pay_salary_list);
		awaitRows(list, 1);
		Shadows.shadowOf(list).performItemClick(0);
		deleteWithReason();
		// Because the student was already paid on this job, removal fails with delete_failure and
		// the to-pay list keeps its one person.
		awaitToast(activity.getString(R.string.delete_failure));
		assertEquals(1, persons().size());
	}

	@Test
	public void seesWhoWasPaidAndPaysAgain() throws Exception {
		String jobId = hiredJob("13711110008", "张三", "李四");
		payAll(salary("0"), "100");
		// salary("1") takes the job's row from the paid tab.
		AlreadyPayPersonListActivity activity = start(AlreadyPayPersonListActivity.class, "salary", salary("1"));
		ListView list = (ListView) activity.findViewById(R.id.pay_person_list);
		awaitRows(list, 2);
		// Each paid row shows the 100 paid per student by payAll.
		assertEquals("￥100", text(list.getChildAt(0), R.id.pay_already_person_money));
		activity.findViewById(R.id.pay).performClick();
		ContinuePaySalarySelectStudentActivity again = start(ContinuePaySalarySelectStudentActivity.class,
				next(activity));
		list = (ListView) again.findViewById(R.id.pay_salary_list);
		awaitRows(list, 2);
		Shadows.shadowOf(list).performItemClick(0);
		again.findViewById(R.id.pay_salary_go).performClick();
		awaitFinish(again);
		Intent next = next(again);
		assertEquals(PaySalaryListActivity.class.getName(), next.getComponent().getClassName());
		Student student = ((List<Student>) next.getSerializableExtra("personList")).get(0);
		// Paying again adds a third pay line, index 2, after the two paid ones; the Student passed
		// on carries that line's PDetailId and studentId, and the line is still unpaid.
		JSONObject line = lines(jobId).getJSONArray("lines").getJSONObject(2);
		assertEquals(line.getString("PDetailId"), student.getSalaryPayId());
		assertEquals(line.getString("studentId"), student.getId());
		assertEquals("0", line.getString("payStatus"));
	}

	@Test
	public void payingAgainWithNobodyTickedClosesTheLoadingDialog() throws Exception {
		hiredJob("13711110011", "张三");
		payAll(salary("0"), "100");
		ContinuePaySalarySelectStudentActivity again = start(ContinuePaySalarySelectStudentActivity.class,
				"salary", salary("1"));
		awaitRows((ListView) again.findViewById(R.id.pay_salary_list), 1);
		// With nobody ticked, the tap shows the not-selected toast; the loading dialog it opened
		// must have been dismissed.
		again.findViewById(R.id.pay_salary_go).performClick();
		awaitToast(again.getString(R.string.is_error_you_have_not_selected_someone));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void commentsAPaidStudent() throws Exception {
		String jobId = hiredJob("13711110009", "张三", "李四");
		payAll(salary("0"), "100");
		// The to-comment list is fetched directly to get the Salary that
		// ReadyToCommentPersonListActivity expects as its extra.
		GetStayCommentListRequest waiting = new GetStayCommentListRequest();
		waiting.setUser(MyApplication.getInstance().getCurrentUser());
		ReadyToCommentPersonListActivity activity = start(ReadyToCommentPersonListActivity.class, "salary",
				send(waiting).getSalaryList().get(0));
		ListView list = (ListView) activity.findViewById(R.id.pay_person_list);
		awaitRows(list, 2);
		list.getChildAt(0).findViewById(R.id.pay_salary_submit).performClick();
		// CommentActivity is built from the Intent that the row's submit button started.
		CommentActivity comment = start(CommentActivity.class, next(activity));
		((RatingBar) comment.findViewById(R.id.rating_work_attitude)).setRating(4);
		((RatingBar) comment.findViewById(R.id.rating_job_ability)).setRating(4);
		((EditText) comment.findViewById(R.id.comment_content)).setText("认真负责");
		comment.findViewById(R.id.comment_submit).performClick();
		awaitFinish(comment);
		JSONObject state = lines(jobId);
		JSONObject given = state.getJSONArray("comments").getJSONObject(0);
		assertEquals("认真负责", given.getString("remark"));
		// Only work attitude and job ability are rated 4 on screen; the other three keys are
		// expected to come back as 5 untouched.
		String[] keys = { "workAttitude", "wrokOntime", "allWrokDays", "technology", "jobRightNess" };
		String[] ratings = { "4", "5", "5", "5", "4" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(ratings[i], given.getString(keys[i]));
		}
		assertEquals("1", state.getJSONArray("lines").getJSONObject(0).getString("commentFlagB"));
		assertEquals("0", state.getJSONArray("lines").getJSONObject(1).getString("commentFlagB"));
	}

	@Test
	public void aLonePointIsNoAmount() throws Exception {
		hiredJob("13711110012", "张三");
		PaySalaryListActivity activity = start(PaySalaryListActivity.class, "personList", persons());
		ListView list = (ListView) activity.findViewById(R.id.pay_salary_list);
		awaitRows(list, 1);
		// A lone "." is refused with the same invalid-amount toast as an empty field.
		amount(list, 0, ".");
		activity.findViewById(R.id.pay_salary_select_num).performClick();
		assertEquals("请输入合法的薪资金额", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listsEmptyAtFirstShowThePaidStudentsOnResume() throws Exception {
		hiredJob("13711110013", "张三");
		Salary salary = salary("0");
		// Controllers are kept rather than activities so each screen can be paused and resumed
		// later.
		List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
		for (Class<? extends Activity> screen : new Class[] { AlreadyPayPersonListActivity.class,
				ReadyToCommentPersonListActivity.class }) {
			screens.add(Robolectric.buildActivity(screen, new Intent().putExtra("salary", salary)).setup());
			// Before any payment, both the paid list and the to-comment list are empty and show
			// null_tips.
			TestSupport.await(visible(screens.get(screens.size() - 1).get().findViewById(R.id.null_tips)));
		}
		payAll(salary, "100");
		for (ActivityController<?> screen : screens) {
			// Pausing and resuming makes each screen load again; after payAll it shows one row and
			// hides the tip.
			screen.pause().resume();
			awaitRows((ListView) screen.get().findViewById(R.id.pay_person_list), 1);
			assertEquals(View.VISIBLE, screen.get().findViewById(R.id.pay_person_list).getVisibility());
			assertEquals(View.GONE, screen.get().findViewById(R.id.null_tips).getVisibility());
		}
	}

	@Test
	public void aRecycledRowCommentsTheStudentItShows() throws Exception {
		hiredJob("13711110014", "张三", "李四");
		Salary salary = salary("0");
		payAll(salary, "100");
		ReadyToCommentPersonListActivity activity = start(ReadyToCommentPersonListActivity.class,
				"salary", salary);
		ListView list = (ListView) activity.findViewById(R.id.pay_person_list);
		awaitRows(list, 2);
		// 滚动时第一行被复用来显示第二个学生
		View row = list.getAdapter().getView(1, list.getChildAt(0), list);
		row.findViewById(R.id.pay_salary_submit).performClick();
		assertEquals(text(row, R.id.pay_person_name),
				((Student) next(activity).getSerializableExtra("student")).getReallyName());
	}

	/** The students to pay of the user's job, with the amounts typed. */
	private static ArrayList<Student> persons(String... prices) throws Exception {
		// Fetches the to-pay students of salary("0") and sets the given prices on the first
		// prices.length of them in list order; more prices than students throws
		// IndexOutOfBoundsException.
		GetPayPersonListRequest request = new GetPayPersonListRequest();
		request.setUser(MyApplication.getInstance().getCurrentUser());
		request.setSalary(salary("0"));
		request.setFilterType("0");
		List<Student> students = send(request).getListStudents();
		for (int i = 0; i < prices.length; i++) {
			students.get(i).setSalaryPrice(prices[i]);
		}
		// The cast throws ClassCastException unless the reply's list is an ArrayList, the
		// Serializable type that the personList extra carries.
		return (ArrayList<Student>) students;
	}

	/** In the delete dialog: the second reason, then confirm. */
	private static void deleteWithReason() {
		// Takes the most recently shown AlertDialog, so the delete dialog must be the last one
		// opened.
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.delete_reason_lazy).performClick();
		dialog.findViewById(R.id.common_alert_dialog_confirm).performClick();
	}

	/**
	 * Only rows currently laid out as ListView children can be reached by getChildAt.
	 */
	private static void amount(ListView list, int row, String text) {
		((EditText) list.getChildAt(row).findViewById(R.id.student_salary)).setText(text);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Condition for TestSupport.await that holds once the view is VISIBLE.
	 */
	private static TestSupport.Condition visible(final View view) {
		return new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return view.getVisibility() == View.VISIBLE;
			}
		};
	}

	/** Waits until the first row's view shows the text. */
	private static void awaitText(final ListView list, final int id, final String text) throws Exception {
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// populateItems lays out the adapter's current rows on each poll, so getChildAt
				// sees data that arrived after the list was first drawn.
				Shadows.shadowOf(list).populateItems();
				return list.getChildCount() > 0 && text.equals(text(list.getChildAt(0), id));
			}
		});
	}

	/**
	 * Reads the named request field from the activity by reflection and polls until the field is
	 * set and its result code differs from -1.
	 */
	private static void awaitReply(final Activity activity, final String request) throws Exception {
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				HttpRequest sent = ReflectionHelpers.getField(activity, request);
				return sent != null && sent.getResultCode() != -1;
			}
		});
		// Idling the main looper runs the activity's handling of the reply before the test
		// continues.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
