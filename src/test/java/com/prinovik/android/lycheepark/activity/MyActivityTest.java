/*
 * Tests MyActivity and the four profile edit screens, with StandIn answering the requests. Each
 * test logs in with a number built from the static counter phone and seeds StandIn with students,
 * fans or comments. It then builds the screens with Robolectric and waits for text with
 * TestSupport.awaitText. Started screens are read from the shadow's queue through next or
 * awaitStarted. Each edit is checked in three places: on StandIn through account, by the success
 * toast, and by a modify_user_info_success broadcast.
 */
package com.prinovik.android.lycheepark.activity;

import static com.prinovik.android.lycheepark.TestSupport.awaitText;
import static com.prinovik.android.lycheepark.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.library.PullRefreshListView;
import com.prinovik.standin.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The "me" screen (my fans and their next page, a failed refresh, comments about me, the screens
 * it opens) and the four profile edits against the stand-in. A tall screen, so that the list
 * rows below the profile are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MyActivityTest {

	/**
	 * Each login increments it, so no two logins in one run share a number; "1370000" + (1000 + 0)
	 * gives 13700001000.
	 */
	private static int phone = 0;

	@Test
	public void showsMyFansAndCommentsInTwoTabs() throws Exception {
		String userId = TestSupport.login("1370000" + (1000 + phone++)).getUserId();
		JSONObject student = StandIn.call("student",
				new JSONObject().put("reallyName", "李同学").put("partJobIds", "1"));
		StandIn.call("fan", new JSONObject().put("userId", userId)
				.put("studentId", student.getString("userId")));
		StandIn.call("business_comment", new JSONObject().put("userId", userId)
				.put("reallyName", "张同学").put("score", "4").put("remark", "工资发得很及时"));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_me).performClick();
		assertEquals(MyActivity.class.getName(), next(main).getComponent().getClassName());
		final MyActivity my = Robolectric.setupActivity(MyActivity.class);
		// Waiting for the student's name ensures the fan list has loaded before its row is
		// clicked.
		awaitText(my, "李同学");
		// 粉丝打开学生资料
		ListView fans = ((PullRefreshListView) my.findViewById(R.id.mPullRefreshListView))
				.getContentView();
		// Position 2 is the first fan row after the list's leading rows.
		fans.performItemClick(null, 2, 2);
		Intent view = next(my);
		assertEquals(ViewStudentActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(student.getString("userId"),
				((Student) view.getSerializableExtra("student")).getId());
		my.findViewById(R.id.bt_comment_my).performClick();
		awaitText(my, "工资发得很及时");
		// Switching to the comments tab replaces the fans, so the student's name is no longer
		// shown.
		assertFalse(TestSupport.shown(my.getWindow().getDecorView(), "李同学"));
		my.findViewById(R.id.bt_my_fans_group).performClick();
		awaitText(my, "李同学");
	}

	@Test
	public void pagesOnThroughMyFansAndOpensTheLastOne() throws Exception {
		String userId = TestSupport.login("1370000" + (1000 + phone++)).getUserId();
		// 51 fans are seeded; the list first waits for 52 rows and then for 53, showing that it
		// grew once the next page arrived.
		for (int i = 0; i < 51; i++) {
			StandIn.call("fan", new JSONObject().put("userId", userId).put("studentId", StandIn
					.call("student", new JSONObject().put("reallyName", "粉丝" + i)).getString("userId")));
		}
		MyActivity my = Robolectric.setupActivity(MyActivity.class);
		ListView fans = ((PullRefreshListView) my.findViewById(R.id.mPullRefreshListView))
				.getContentView();
		// 列表显示到底部时加载第二页
		TestSupport.awaitRows(fans, 52);
		TestSupport.awaitRows(fans, 53);
		// getChildAt counts from the first visible row, so subtracting getFirstVisiblePosition
		// finds adapter position 52; with 40 first visible it is child 12.
		View last = fans.getChildAt(52 - fans.getFirstVisiblePosition());
		fans.performItemClick(last, 52, 52);
		// The name in the clicked row must be the name of the student the opened screen receives.
		assertEquals(((TextView) last.findViewById(R.id.student_name)).getText().toString(),
				((Student) next(my).getSerializableExtra("student")).getReallyName());
	}

	@Test
	public void aFailedRefreshOfMyFansStillEnds() throws Exception {
		String userId = TestSupport.login("1370000" + (1000 + phone++)).getUserId();
		StandIn.call("fan", new JSONObject().put("userId", userId).put("studentId", StandIn
				.call("student", new JSONObject().put("reallyName", "王同学")).getString("userId")));
		MyActivity my = Robolectric.setupActivity(MyActivity.class);
		awaitText(my, "王同学");
		final PullRefreshListView pull = (PullRefreshListView) my.findViewById(R.id.mPullRefreshListView);
		// StudentsSupport.offline runs the pull while the network fails and expects the
		// network-error toast.
		StudentsSupport.offline(() -> StudentsSupport.pull(pull), my.getString(R.string.is_error_network));
		// The list's first child is hidden again, so the refresh ended despite the failure.
		assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
	}

	@Test
	public void editsFromMeAndSeesTheChange() throws Exception {
		String userId = TestSupport.login("1370000" + (1000 + phone++)).getUserId();
		final MyActivity my = Robolectric.setupActivity(MyActivity.class);
		int[] rows = { R.id.my_contacts, R.id.my_phone, R.id.my_description, R.id.my_address };
		Class<?>[] screens = { ModifyContactsActivity.class, ModifyPhoneActivity.class,
				ModifyDescriptionActivity.class, ModifyAddressActivity.class };
		// Each row must open its own edit screen, in the order of screens; awaitStarted takes each
		// intent off the queue, so the next check sees only the next one.
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			awaitStarted(my, screens[i]);
		}
		// MyActivity stays alive while the edit screen saves, so the test can see it update.
		final ModifyAddressActivity edit = Robolectric.setupActivity(ModifyAddressActivity.class);
		// 全角转为半角后保存
		((EditText) edit.findViewById(R.id.et_my_address)).setText("人民路８８号");
		edit.findViewById(R.id.my_submit).performClick();
		// The half-width form appears both on MyActivity and in StandIn's address field.
		awaitText(my, "人民路88号");
		assertEquals("人民路88号", account(userId).getString("address"));
	}

	@Test
	public void showsTheNewScoreOnceTheMainScreenResumes() throws Exception {
		String userId = TestSupport.login("1370000" + (1000 + phone++)).getUserId();
		StandIn.call("business_comment", new JSONObject().put("userId", userId)
				.put("reallyName", "张同学").put("score", "4").put("remark", "工资发得很及时"));
		Robolectric.setupActivity(MainActivity.class);
		// The score of 4 comes back formatted as "4.0", and MyActivity is built only after
		// MyApplication's user holds it.
		TestSupport.await(() -> "4.0".equals(MyApplication.getInstance().getCurrentUser().getScore()));
		awaitText(Robolectric.setupActivity(MyActivity.class), "4.0");
	}

	@Test
	public void opensCertificationGradesPhotosAndSettings() throws Exception {
		String phoneNumber = "1370000" + (1000 + phone++);
		// The pic field holds two names joined by an underscore, and the pics extra checked below
		// has length 2.
		StandIn.call("user", new JSONObject().put("userName", phoneNumber).put("passWord", "123456")
				.put("pic", "shop.png_kitchen.png"));
		String userId = TestSupport.login(phoneNumber).getUserId();
		final MyActivity my = Robolectric.setupActivity(MyActivity.class);
		// Waiting for "0" ensures the profile has loaded before its rows are clicked.
		awaitText(my, "0");
		my.findViewById(R.id.my_to_certification).performClick();
		awaitStarted(my, CertificationActivity.class);
		my.findViewById(R.id.my_total_rating).performClick();
		Intent grade = awaitStarted(my, GradeActivity.class);
		assertEquals(userId, grade.getStringExtra("userId"));
		// GradeActivity gets this user's id and typeId "0".
		assertEquals("0", grade.getStringExtra("typeId"));
		my.findViewById(R.id.my_pics).performClick();
		assertEquals(2, awaitStarted(my, ImagePreviewActivity.class).getStringArrayExtra("pics").length);
		my.findViewById(R.id.my_setting).performClick();
		awaitStarted(my, SettingsActivity.class);
	}

	@Test
	public void editsMyContactPerson() throws Exception {
		edit(ModifyContactsActivity.class, R.id.et_contacts, "王经理", "nickName");
	}

	@Test
	public void editsMyContactPhone() throws Exception {
		edit(ModifyPhoneActivity.class, R.id.et_phone, "0512-66668888", "contactMobile");
	}

	@Test
	public void editsMyDescription() throws Exception {
		edit(ModifyDescriptionActivity.class, R.id.et_my_description, "一家开在学校旁边的奶茶店", "summary");
	}

	@Test
	public void refusesAnEmptyEdit() throws Exception {
		TestSupport.login("1370000" + (1000 + phone++));
		Activity activity = Robolectric.setupActivity(ModifyAddressActivity.class);
		((EditText) activity.findViewById(R.id.et_my_address)).setText("  ");
		activity.findViewById(R.id.my_submit).performClick();
		assertEquals(activity.getString(R.string.is_error_input_address_empty),
				ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	/** Types the text, saves it, and finds it on the stand-in and in the app's user. */
	private void edit(Class<? extends Activity> screen, int field, String text, final String key)
			throws Exception {
		// Each call logs in a new user, so the three edit tests do not share an account.
		final String userId = TestSupport.login("1370000" + (1000 + phone++)).getUserId();
		final Activity activity = Robolectric.setupActivity(screen);
		((EditText) activity.findViewById(field)).setText(text);
		activity.findViewById(R.id.my_submit).performClick();
		TestSupport.awaitFinish(activity);
		// The text must be stored on StandIn under the key given, which differs from screen to
		// screen.
		assertEquals(text, account(userId).getString(key));
		assertEquals(activity.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
		boolean told = false;
		for (Intent intent : Shadows.shadowOf(activity.getApplication()).getBroadcastIntents()) {
			// Every recorded broadcast is ORed in, so one with the modify_user_info_success action
			// is enough.
			told |= "modify_user_info_success".equals(intent.getAction());
		}
		assertTrue(told);
	}

	private static Intent awaitStarted(final Activity activity, Class<?> screen) throws Exception {
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// Polls until any screen has been started and then takes the oldest queued intent;
				// if an earlier one is still queued, the class-name check fails.
				return Shadows.shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent intent = next(activity);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static JSONObject account(String userId) throws Exception {
		return StandIn.call("account", new JSONObject().put("userId", userId));
	}
}
