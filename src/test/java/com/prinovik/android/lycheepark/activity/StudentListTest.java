package com.prinovik.android.lycheepark.activity;

import static com.prinovik.android.lycheepark.TestSupport.awaitText;
import static com.prinovik.android.lycheepark.TestSupport.awaitToast;
import static com.prinovik.android.lycheepark.TestSupport.next;
import static com.prinovik.android.lycheepark.TestSupport.shown;
import static com.prinovik.android.lycheepark.activity.StudentsSupport.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.library.XListView;
import com.prinovik.standin.StandIn;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Finding students against the stand-in: browse, refresh and page on, narrow by job types and
 * sex, open one; then an empty result and a reply that does not decompress.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentListTest {

	@Test
	public void browsesRefreshesAndPagesOn() throws Exception {
		TestSupport.login("13900090001");
		// 101 is one more than the 100 student rows awaited on the first page (102 rows less
		// header and footer), so paging on still has a student to add.
		for (int i = 0; i < 101; i++) {
			student("学生" + i, "1", "");
		}
		StudentListActivity activity = Robolectric.setupActivity(StudentListActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.find_person_list);
		// 加上列表头和列表尾
		TestSupport.awaitRows(list, 102);
		((XListView) list).pullRefreshing();
		// The header hides once the refresh is handled, so the count of 102 is read after the
		// refresh and shows that it replaced the rows rather than adding to them.
		final View header = activity.findViewById(R.id.xlistview_header_content);
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return header.getVisibility() == View.GONE;
			}
		});
		TestSupport.awaitRows(list, 102);
		// A footer click asks for the next page; any count above 102 means that page was appended.
		activity.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter().getCount() > 102;
			}
		});
	}

	@Test
	public void narrowsByJobTypesAndSex() throws Exception {
		TestSupport.login("13900090002");
		student("孙一", "0", "4,5");
		student("孙二", "1", "4");
		student("孙三", "0", "6");
		StudentListActivity activity = Robolectric.setupActivity(StudentListActivity.class);
		// Waiting for the last seeded student makes sure the first load is in before the filter
		// opens.
		awaitText(activity, "孙三");
		activity.findViewById(R.id.student_list_title).performClick();
		Intent started = next(activity);
		SelectPartTimeType2Activity select = Robolectric.buildActivity(
				SelectPartTimeType2Activity.class, started).setup().get();
		final android.widget.GridView types = (android.widget.GridView) select
				.findViewById(R.id.intention_type_list);
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// Position 3 is clicked below, so the grid must hold more than four types;
				// populateItems then builds the child views so that getChildAt(3) is not null.
				return types.getAdapter().getCount() > 4;
			}
		});
		Shadows.shadowOf(types).populateItems();
		types.performItemClick(types.getChildAt(3), 3, 3);
		select.findViewById(R.id.select_part_time_type_num).performClick();
		// Robolectric does not carry the picker's result back by itself, so the intent the picker
		// set is delivered to the list by hand.
		Shadows.shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
				Shadows.shadowOf(select).getResultIntent());
		// The test expects position 3 to be 服务员: 孙三, seeded only with type 6, goes, while 孙一 and
		// 孙二, both with type 4, stay.
		awaitText(activity, "服务员");
		awaitGone(activity, "孙三");
		awaitText(activity, "孙二");
		awaitText(activity, "孙一");
		activity.findViewById(R.id.student_list_select_sex).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.sex_type_women).performClick();
		// Choosing women keeps 孙一, seeded with sex 0, and drops 孙二, seeded with 1.
		awaitText(activity, "女");
		awaitGone(activity, "孙二");
		awaitText(activity, "孙一");
	}

	@Test
	public void opensAStudent() throws Exception {
		TestSupport.login("13900090003");
		student("周一", "1", "");
		StudentListActivity activity = Robolectric.setupActivity(StudentListActivity.class);
		// 最近登录的学生在最前
		awaitText(activity, "周一");
		ListView list = (ListView) activity.findViewById(R.id.find_person_list);
		// Position 1 is the first student because the list header takes position 0.
		list.performItemClick(null, 1, 1);
		Intent started = next(activity);
		assertEquals(ViewStudentActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("0", started.getStringExtra("flag"));
		// The default of true means a missing phoneStatus extra fails this check.
		assertFalse(started.getBooleanExtra("phoneStatus", true));
		assertEquals("周一", ((Student) started.getSerializableExtra("student")).getReallyName());
	}

	@Test
	public void showsNoStudentWhenNoneFits() throws Exception {
		TestSupport.login("13900090004");
		StudentListActivity activity = Robolectric.setupActivity(StudentListActivity.class);
		choose(activity, 8, "其他");
		awaitText(activity, activity.getString(R.string.no_student));
	}

	@Test
	public void aReplyThatDoesNotDecompressIsAJsonError() throws Exception {
		TestSupport.login("13900090005");
		StandIn.call("student_list_plain", new JSONObject().put("plain", "1"));
		try {
			StudentListActivity activity = Robolectric.setupActivity(StudentListActivity.class);
			awaitToast(activity.getString(R.string.is_error_json));
			awaitText(activity, activity.getString(R.string.no_student));
			// 打开时发出首次加载和下拉刷新两个请求; 两个都答复了再结束, 免得答复落到下一个测试
			TestSupport.await(() -> ShadowToast.shownToastCount() >= 2);
		} finally {
			// Restoring the switch in finally keeps a failed assertion from leaving it on for
			// later tests.
			StandIn.call("student_list_plain", new JSONObject().put("plain", "0"));
		}
	}

	/** Opens the job types and returns the one at the position, as SelectPartTimeType2Activity does. */
	private static void choose(StudentListActivity activity, int position, String name) {
		activity.findViewById(R.id.student_list_title).performClick();
		Intent started = next(activity);
		// A position-to-name map under maps is the extra the picker returns, so one entry chooses
		// one type without opening the picker.
		HashMap<Integer, String> maps = new HashMap<Integer, String>();
		maps.put(position, name);
		Shadows.shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
				new Intent().putExtra("maps", maps));
	}

	/**
	 * Polls until no view under the window's decor view shows the text, as for rows that a filter
	 * removes.
	 */
	private static void awaitGone(final Activity activity, final String text) throws Exception {
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return !shown(activity.getWindow().getDecorView(), text);
			}
		});
	}
}
