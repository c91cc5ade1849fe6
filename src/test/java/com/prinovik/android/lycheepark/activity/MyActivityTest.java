package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.standin.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The "me" screen and the four profile edits against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	private static int phone = 0;

	@Test
	public void editsMyAddress() throws Exception {
		edit(ModifyAddressActivity.class, R.id.et_my_address, "苏州市工业园区１号", "address");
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
		final String userId = TestSupport.login("1370000" + (1000 + phone++)).getUserId();
		final Activity activity = Robolectric.setupActivity(screen);
		((EditText) activity.findViewById(field)).setText(text);
		activity.findViewById(R.id.my_submit).performClick();
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return activity.isFinishing();
			}
		});
		// 全角转为半角后保存
		String saved = text.replace("１", "1");
		assertEquals(saved, account(userId).getString(key));
		assertEquals(activity.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
		boolean told = false;
		for (Intent intent : Shadows.shadowOf(activity.getApplication()).getBroadcastIntents()) {
			told |= "modify_user_info_success".equals(intent.getAction());
		}
		assertTrue(told);
	}

	static JSONObject account(String userId) throws Exception {
		return StandIn.call("account", new JSONObject().put("userId", userId));
	}
}
