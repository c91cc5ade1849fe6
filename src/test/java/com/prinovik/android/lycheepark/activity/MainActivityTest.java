/*
 * Checks MainActivity at start-up. With StandIn running and nobody logged in, it shows each of its
 * six module labels and starts no service. After a login followed by TestSupport.restart, the
 * first service it starts is SystemService.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnTheMainScreenWithItsModules() throws Exception {
		StandIn.start();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		for (String module : new String[] { "发布兼职", "职位管理", "找学生", "发工资", "消息通知", "我" }) {
			assertTrue(module, TestSupport.shown(activity.getWindow().getDecorView(), module));
		}
		// 没有登录时不监听推送
		assertNull(Shadows.shadowOf(activity).getNextStartedService());
	}

	@Test
	public void startsThePushClientForASavedUser() throws Exception {
		TestSupport.login("13800000011");
		// Restarting after the login makes MainActivity find the saved user the way a fresh launch
		// would.
		TestSupport.restart();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Only the first queued service is checked, so SystemService must be the first one
		// MainActivity starts.
		assertEquals(SystemService.class.getName(),
				Shadows.shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}
}
