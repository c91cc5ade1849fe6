/*
 * Drives the account screens under Robolectric by filling their fields and clicking, then checks
 * two things: what each screen did next (the activity or service it started, the toast it showed,
 * whether it finished) and the rows StandIn returns from its "account" and "code" calls. Each test
 * uses its own phone number, so rows written by one test are never read as another's. Flows that
 * need a current user call TestSupport.login first. Flows that need an SMS code wait for the send
 * toast and only then read the code back. The login error test swaps the lycheepark.server system
 * property for each failure case and puts it back afterwards.
 */
package com.prinovik.android.lycheepark.activity;

import static com.prinovik.android.lycheepark.TestSupport.awaitFinish;
import static com.prinovik.android.lycheepark.TestSupport.awaitToast;
import static com.prinovik.android.lycheepark.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.TestSupport;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.standin.StandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs through their screens against the stand-in: log in, register, reset and change
 * the password, change the phone; then the error paths of login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, because each one either calls StandIn directly or logs in
		// through it.
		StandIn.start();
	}

	@Test
	public void logsInAndOpensTheMainScreen() throws Exception {
		// Seeds the account with the same password the form enters below, so the login request can
		// succeed.
		StandIn.call("user", new JSONObject().put("userName", "13800000001").put("passWord", "123456"));
		final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		fill(activity, R.id.login_username, "13800000001");
		fill(activity, R.id.login_password, "123456");
		activity.findViewById(R.id.login_submit).performClick();
		// The login reply comes back off the main thread, so this waits while pumping the main
		// looper instead of checking isFinishing once.
		awaitFinish(activity);
		assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
		// A successful login starts SystemService as well as MainActivity, and both are required.
		assertEquals(SystemService.class.getName(), Shadows.shadowOf(activity)
				.getNextStartedService().getComponent().getClassName());
		String userId = MyApplication.getInstance().getCurrentUser().getUserId();
		// The user id the app keeps must match the one StandIn holds for the phone, which shows it
		// came from the login reply.
		assertEquals(userId, account("13800000001").getString("userId"));
		// The action log can arrive after the screen has finished, so the count is polled. It must
		// be exactly 1, so a duplicate post would time out here.
		TestSupport.await(new TestSupport.Condition() {
			@Override
			public boolean holds() throws Exception {
				return account("13800000001").getJSONArray("actionLogs").length() == 1;
			}
		});
		assertEquals("4", account("13800000001").getJSONArray("actionLogs").getJSONObject(0)
				.getString("actionId"));
	}

	@Test
	public void aModuleOpensLoginWhenNobodyIsLoggedIn() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.main_me).performClick();
		// This is checked straight after the click with no wait, so the redirect to LoginActivity
		// must happen inside the click handler itself.
		assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void registersAndFillsTheDetails() throws Exception {
		final RegisterGetValidateCodeActivity activity = Robolectric
				.setupActivity(RegisterGetValidateCodeActivity.class);
		activity.findViewById(R.id.register_agreement).performClick();
		// The agreement link opens a page whose "url" extra is HttpRequest.PROTOCOL.
		assertEquals(HttpRequest.PROTOCOL, next(activity).getStringExtra("url"));
		fill(activity, R.id.register_username, "13800000002");
		activity.findViewById(R.id.register_get_validate_code).performClick();
		// The code read back below exists only after this send request has reached StandIn, which
		// is why the test waits for the success toast first.
		awaitToast(activity.getString(R.string.sms_send_success));
		// 发送成功后按钮仍在倒计时
		assertFalse(activity.findViewById(R.id.register_get_validate_code).isClickable());
		fill(activity, R.id.register_validate_code, code("13800000002"));
		fill(activity, R.id.register_password, "123456");
		fill(activity, R.id.register_confirm_password, "123456");
		activity.findViewById(R.id.register_submit).performClick();
		awaitFinish(activity);
		Intent detail = next(activity);
		// After registering, the new account on StandIn has approveStatus "0".
		assertEquals(RegisterInputDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("0", account("13800000002").getString("approveStatus"));

		// The detail screen is built from the exact intent the register screen started, so its
		// extras reach it as they would in the app.
		final Activity input = Robolectric.buildActivity(RegisterInputDetailActivity.class, detail)
				.setup().get();
		fill(input, R.id.register_company_name, "小李奶茶店");
		fill(input, R.id.register_address, "大学路1号");
		input.findViewById(R.id.register_submit).performClick();
		awaitFinish(input);
		Intent certification = next(input);
		assertEquals(CertificationActivity.class.getName(), certification.getComponent().getClassName());
		// The default passed here is true, so the check passes only if the extra is present and
		// set to false.
		assertEquals(false, certification.getBooleanExtra("isShowSkip", true));
		assertEquals("小李奶茶店", account("13800000002").getString("reallyName"));
		assertEquals("大学路1号", account("13800000002").getString("address"));
	}

	@Test
	public void resetsAForgottenPassword() throws Exception {
		// The account starts with 123456. After the reset, StandIn must hold 654321.
		StandIn.call("user", new JSONObject().put("userName", "13800000003").put("passWord", "123456"));
		final ResetPasswordActivity activity = Robolectric.setupActivity(ResetPasswordActivity.class);
		fill(activity, R.id.register_telephone, "13800000003");
		activity.findViewById(R.id.register_get_validate_code).performClick();
		awaitToast(activity.getString(R.string.sms_send_success));
		assertFalse(activity.findViewById(R.id.register_get_validate_code).isClickable());
		fill(activity, R.id.register_validate_code, code("13800000003"));
		fill(activity, R.id.register_password, "654321");
		fill(activity, R.id.register_confirm_password, "654321");
		activity.findViewById(R.id.register_submit).performClick();
		awaitFinish(activity);
		assertEquals("654321", account("13800000003").getString("passWord"));
	}

	@Test
	public void changesThePasswordAfterAWrongOldOne() throws Exception {
		TestSupport.login("13800000004");
		final ModifyPasswordActivity activity = Robolectric.setupActivity(ModifyPasswordActivity.class);
		// The wrong old password 000000 goes first. After the error toast, only the old-password
		// field is refilled, and the new and confirm fields keep their earlier text.
		fill(activity, R.id.modify_old_password, "000000");
		fill(activity, R.id.modify_new_password, "654321");
		fill(activity, R.id.modify_confirm_password, "654321");
		activity.findViewById(R.id.modify_password_submit).performClick();
		awaitToast(activity.getString(R.string.is_error_input_old_password));
		fill(activity, R.id.modify_old_password, "123456");
		activity.findViewById(R.id.modify_password_submit).performClick();
		awaitFinish(activity);
		assertEquals("654321", account("13800000004").getString("passWord"));
	}

	@Test
	public void aChangedPasswordOutlastsARestart() throws Exception {
		TestSupport.login("13800000007");
		ModifyPasswordActivity activity = Robolectric.setupActivity(ModifyPasswordActivity.class);
		fill(activity, R.id.modify_old_password, "123456");
		fill(activity, R.id.modify_new_password, "654321");
		fill(activity, R.id.modify_confirm_password, "654321");
		activity.findViewById(R.id.modify_password_submit).performClick();
		awaitFinish(activity);
		// Clears only the in-memory user, so the next screen has to work from whatever the app
		// saved.
		TestSupport.restart();
		// 换手机号页认新密码: 下一步检查新手机号
		ChangeTelephoneNumberActivity change = Robolectric.setupActivity(ChangeTelephoneNumberActivity.class);
		fill(change, R.id.login_password, "654321");
		change.findViewById(R.id.register_submit).performClick();
		// Read with no wait. The new password passes the screen's check, and the empty phone field
		// produces this toast; any other toast text fails the test.
		assertEquals(change.getString(R.string.is_error_phone_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changesThePhone() throws Exception {
		TestSupport.login("13800000005");
		final ChangeTelephoneNumberActivity activity = Robolectric
				.setupActivity(ChangeTelephoneNumberActivity.class);
		fill(activity, R.id.login_password, "123456");
		fill(activity, R.id.new_telephone_number, "13800000055");
		activity.findViewById(R.id.register_get_validate_code).performClick();
		awaitToast(activity.getString(R.string.sms_send_success));
		assertFalse(activity.findViewById(R.id.register_get_validate_code).isClickable());
		// The code is requested for the new number, so it is read back for 13800000055 and not for
		// the old one.
		fill(activity, R.id.register_validate_code, code("13800000055"));
		activity.findViewById(R.id.register_submit).performClick();
		awaitFinish(activity);
		// Both the app's current user and the StandIn row, looked up by the new number, must now
		// carry 13800000055.
		assertEquals("13800000055", MyApplication.getInstance().getCurrentUser().getUsername());
		assertEquals("13800000055", account("13800000055").getString("userName"));
	}

	@Test
	public void loginShowsWhatWentWrong() throws Exception {
		StandIn.call("user", new JSONObject().put("userName", "13800000006").put("passWord", "123456"));
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		activity.findViewById(R.id.login_submit).performClick();
		// With both fields empty, the form is rejected before any request is sent, so the toast is
		// already there right after the click.
		assertEquals(activity.getString(R.string.is_error_username_empty), ShadowToast.getTextOfLatestToast());
		fill(activity, R.id.login_username, "13800000006");
		fill(activity, R.id.login_password, "999999");
		activity.findViewById(R.id.login_submit).performClick();
		// The expected text is a literal, not a resource string, unlike the other error toasts in
		// these tests.
		awaitToast("用户名或密码错误");
		fill(activity, R.id.login_password, "123456");
		String server = System.getProperty("lycheepark.server");
		// Each case pairs a server URL with the toast it must cause. A loopback server answering
		// 500 with "{}" gives is_error_500. One answering 200 with "<html>", which is not JSON,
		// gives is_error_json. Port 1 on loopback, where the connection is expected to fail, gives
		// is_error_network.
		String[][] cases = { { answering(500, "{}"), activity.getString(R.string.is_error_500) },
				{ answering(200, "<html>"), activity.getString(R.string.is_error_json) },
				{ "http://127.0.0.1:1", activity.getString(R.string.is_error_network) } };
		try {
			for (String[] c : cases) {
				// The same activity and the same filled form are clicked in every case; only the
				// server property changes between clicks.
				System.setProperty("lycheepark.server", c[0]);
				activity.findViewById(R.id.login_submit).performClick();
				awaitToast(c[1]);
			}
		} finally {
			// Restored in finally, so a timed-out toast still leaves the original server value for
			// later code.
			System.setProperty("lycheepark.server", server);
		}
		// None of the failures may finish the login screen.
		assertTrue(!activity.isFinishing());
	}

	/** A server on loopback that gives every request the same answer. */
	static String answering(final int status, final String body) throws Exception {
		// Port 0 lets the system pick a free loopback port, which is read back at the end to build
		// the URL.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The content length is taken from the UTF-8 bytes rather than from the string's
				// characters. For "{}" it is 2.
				byte[] bytes = body.getBytes("UTF-8");
				exchange.getRequestBody().close();
				exchange.sendResponseHeaders(status, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		http.start();
		// The URL is built from the port actually bound, so several of these servers can run side
		// by side.
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/**
	 * Throws ClassCastException if the id is not an EditText. setText replaces the field's whole
	 * content.
	 */
	static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The stand-in's row of the user, with its action logs. */
	static JSONObject account(String phone) throws Exception {
		// Looks the row up by userName. The same call is also made with a userId key elsewhere.
		return StandIn.call("account", new JSONObject().put("userName", phone));
	}

	/** The code the stand-in "sent" to the phone. */
	static String code(String phone) throws Exception {
		// Reads the code only, so it must come after the send request that made it.
		return StandIn.call("code", new JSONObject().put("phone", phone)).getString("code");
	}
}
