/*
 * Checks MainActivity's banner area against StandIn in two tests. The a_ and b_ prefixes, with
 * NAME_ASCENDING, make the check for no banners run before the test that adds two banners. The
 * second test also opens a banner's page and waits for the action log that the tap produces.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.android.lycheepark.library.ViewFlow;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.standin.StandIn;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen's banner: none before the operators add any, then the two seeded ones.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BannerTest {

	@Test
	public void a_noBannerWhileThereIsNone() throws Exception {
		StandIn.start();
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// Reads the screen's private banner request by reflection. The wait ends once its
				// result code has moved off -1, that is, once a reply has been handled.
				HttpRequest request = ReflectionHelpers.getField(activity, "mGetBannerListRequest");
				return request.getResultCode() != -1;
			}
		});
		// Checked only after the reply, so GONE reflects an empty answer and not a load still in
		// progress.
		assertEquals(View.GONE, activity.findViewById(R.id.viewflow).getVisibility());
	}

	@Test
	public void b_showsTheSeededBannersAndOpensOnesPage() throws Exception {
		final String userId = TestSupport.login("13600000001").getUserId();
		StandIn.call("banner", new JSONObject().put("title", "暑期兼职招聘会").put("text", "七月一日在体育馆"));
		// The row StandIn returns for the second banner supplies the page URL the tap must open.
		JSONObject second = StandIn.call("banner",
				new JSONObject().put("title", "新商家免费发布").put("text", "本月发布兼职不收费"));
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		final ViewFlow flow = (ViewFlow) activity.findViewById(R.id.viewflow);
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The banner area becomes visible only after the banners have loaded.
				return flow.getVisibility() == View.VISIBLE;
			}
		});
		// 转到第二个banner, 点击打开它的页面
		flow.setSelection(1);
		// The click goes to the view selected after setSelection(1), which is the second banner.
		flow.getSelectedView().performClick();
		Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(second.getString("pageUrlPath"), page.getStringExtra("url"));
		// The action log is looked up by userId and polled, because it can be written after the
		// click; one entry must carry actionId "5".
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() throws Exception {
				return StandIn.call("account", new JSONObject().put("userId", userId))
						.getJSONArray("actionLogs").toString().contains("\"actionId\":\"5\"");
			}
		});
	}
}
