package com.prinovik.standin;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Business accounts: login and the stand-in's own call that makes a user.
 */
class Accounts {

	static void register() {
		StandIn.TYPES.put("login", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject user = StandIn.store.find("users", "userName", request.optString("phone"));
				if (user == null || !user.optString("passWord").equals(request.optString("passWord"))) {
					return StandIn.fail(1, "用户名或密码错误");
				}
				user.put("Token", StandIn.store.nextId()).remove("elsewhere");
				return StandIn.ok(new JSONArray().put(profile(user))).put("Token", user.getString("Token"));
			}
		});
		// {userName, passWord, ...profile fields}: a business user, as registration leaves one
		StandIn.STUBS.put("user", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				return newUser(request);
			}
		});
		StandIn.STUBS.put("elsewhere", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				return StandIn.store.find("users", "userId", request.getString("userId"))
						.put("elsewhere", "1");
			}
		});
	}

	/**
	 * Once the stand-in's call "elsewhere" {userId} says the account logged in elsewhere, every
	 * request of that user but login answers 9, until the user logs in again.
	 */
	static boolean usedElsewhere(JSONObject request) throws Exception {
		String userId = request.optString("userId", request.optString("buserId"));
		JSONObject user = StandIn.store.find("users", "userId", userId);
		return user != null && user.has("elsewhere") && !request.optString("Type").equals("login");
	}

	/** A new user with every profile field the app reads; the request's fields win. */
	static JSONObject newUser(JSONObject fields) throws Exception {
		JSONObject user = new JSONObject().put("userId", StandIn.store.nextId())
				.put("approveStatus", "0").put("address", "").put("nickName", "")
				.put("score", "0").put("buserFlag", "0").put("contactMobile", "")
				.put("reallyName", "").put("summary", "").put("isAlipayBaoFlag", "0")
				.put("isLocalCertification", "0").put("pic", "");
		for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
			String key = keys.next();
			user.put(key, fields.get(key));
		}
		StandIn.store.table("users").add(user);
		return user;
	}

	/** The fields login answers with. */
	static JSONObject profile(JSONObject user) throws Exception {
		JSONObject p = new JSONObject(user.toString());
		p.remove("passWord");
		p.remove("Token");
		return p;
	}

	/** validatePic.ashx: the certification picture upload. */
	static Object upload(String contentType, byte[] body) throws Exception {
		return StandIn.fail(1, "not yet");
	}
}
