package com.prinovik.standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the backend, which is not here: business accounts: login, register, SMS
 * codes, passwords, phone change, action logs, the certification upload and the status and score
 * that follow; the stand-in's own calls make a user, read the code "sent" to a phone and read a
 * user's row.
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
		// 用户协议, opened from registration
		StandIn.FILES.put("/protocol.html", ("<html><head><meta charset=\"utf-8\"></head><body>"
				+ "<h3>用户协议</h3><p>本平台为商家和学生提供兼职信息。商家应如实填写资料并完成认证，"
				+ "发布真实的兼职信息，按约定支付工资。</p></body></html>").getBytes(UTF_8));
		// SMS code: typeId 0 register, 1 change phone (to the new phone), 5 reset password
		StandIn.TYPES.put("getValidCode", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String phone = request.optString("phone");
				String typeId = request.optString("typeId");
				boolean taken = StandIn.store.find("users", "userName", phone) != null;
				if (!typeId.equals("5") && taken) {
					return StandIn.fail(1, "该手机号已注册");
				}
				if (typeId.equals("5") && !taken) {
					return StandIn.fail(1, "该手机号未注册");
				}
				String code = String.valueOf(100000 + new Random().nextInt(900000));
				StandIn.store.table("account_codes").add(new JSONObject().put("phone", phone)
						.put("typeId", typeId).put("code", code));
				return StandIn.ok("验证码已发送");
			}
		});
		StandIn.TYPES.put("setAccount", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String phone = request.optString("phone");
				if (StandIn.store.find("users", "userName", phone) != null) {
					return StandIn.fail(1, "该手机号已注册");
				}
				if (!useCode(phone, "0", request.optString("validCode"))) {
					return StandIn.fail(1, "验证码错误");
				}
				newUser(new JSONObject().put("userName", phone)
						.put("passWord", request.optString("passWord"))
						.put("inviteCode", request.optString("inviteCode")));
				return StandIn.ok("注册成功");
			}
		});
		StandIn.TYPES.put("setBusinessInfo", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject user = StandIn.store.find("users", "userId", request.optString("userId"));
				if (user == null) {
					return StandIn.fail(1, "用户不存在");
				}
				user.put("reallyName", request.optString("company"))
						.put("address", request.optString("address"));
				return StandIn.ok("保存成功");
			}
		});
		StandIn.TYPES.put("setAccountPassWord", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject user = StandIn.store.find("users", "userId", request.optString("userId"));
				if (user == null) {
					return StandIn.fail(1, "用户不存在");
				}
				if (!user.optString("passWord").equals(request.optString("oldKey"))) {
					return StandIn.fail(2, "旧密码错误");
				}
				user.put("passWord", request.optString("newKey"));
				return StandIn.ok("修改成功");
			}
		});
		StandIn.TYPES.put("findPassword", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String phone = request.optString("phone");
				JSONObject user = StandIn.store.find("users", "userName", phone);
				if (user == null) {
					return StandIn.fail(1, "该手机号未注册");
				}
				if (!useCode(phone, "5", request.optString("validCode"))) {
					return StandIn.fail(1, "验证码错误");
				}
				user.put("passWord", request.optString("newPassWord"));
				return StandIn.ok("密码已重置，请登录");
			}
		});
		StandIn.TYPES.put("changeAccount", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject user = StandIn.store.find("users", "userId", request.optString("userId"));
				String phone = request.optString("userName");
				if (user == null || !user.optString("userName").equals(request.optString("oldUserName"))) {
					return StandIn.fail(1, "用户不存在");
				}
				if (StandIn.store.find("users", "userName", phone) != null) {
					return StandIn.fail(1, "该手机号已注册");
				}
				if (!useCode(phone, "1", request.optString("code"))) {
					return StandIn.fail(1, "验证码错误");
				}
				user.put("userName", phone);
				return StandIn.ok("修改成功");
			}
		});
		// the certification status and the mean of the students' comments (Profiles)
		StandIn.TYPES.put("getApproveStatus", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject user = StandIn.store.find("users", "userId", request.optString("userId"));
				if (user == null) {
					return StandIn.fail(1, "用户不存在");
				}
				return StandIn.ok(new JSONArray().put(new JSONObject()
						.put("approveStatus", user.getString("approveStatus"))
						.put("avgScore", user.getString("score"))));
			}
		});
		StandIn.TYPES.put("CreateActionLogs", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				StandIn.store.table("account_logs").add(new JSONObject()
						.put("userId", request.optString("userId"))
						.put("actionId", request.optString("actionId"))
						.put("version", request.optString("version"))
						.put("remark", request.optString("remark")));
				return StandIn.ok("");
			}
		});
		// {phone}: the last code the SMS gateway would have sent to the phone
		StandIn.STUBS.put("code", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				List<JSONObject> codes = StandIn.store.findAll("account_codes", "phone",
						request.getString("phone"));
				return codes.isEmpty() ? StandIn.fail(1, "no code")
						: codes.get(codes.size() - 1);
			}
		});
		// {userName} or {userId}: the user's row with its action logs
		StandIn.STUBS.put("account", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject user = request.has("userId")
						? StandIn.store.find("users", "userId", request.getString("userId"))
						: StandIn.store.find("users", "userName", request.getString("userName"));
				if (user == null) {
					return StandIn.fail(1, "no user");
				}
				return new JSONObject(user.toString()).put("actionLogs", new JSONArray(
						StandIn.store.findAll("account_logs", "userId", user.getString("userId"))));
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
		Map<String, byte[]> parts = multipart(contentType, body);
		JSONObject user = parts.containsKey("userId")
				? StandIn.store.find("users", "userId", new String(parts.get("userId"), "UTF-8")) : null;
		byte[] picture = parts.get("file");
		if (user == null || picture == null || picture.length == 0) {
			return StandIn.fail(1, "上传失败");
		}
		String validateType = new String(parts.get("validateType"), "UTF-8");
		String path = "/pic/certification/" + StandIn.store.nextId() + ".jpg";
		StandIn.FILES.put(path, picture);
		StandIn.store.table("account_certifications").add(new JSONObject()
				.put("userId", user.getString("userId")).put("validateType", validateType)
				.put("file", path).put("time", String.valueOf(System.currentTimeMillis())));
		// 审核中; 营业执照为商家, 身份证为个人
		user.put("approveStatus", "1").put("buserFlag", validateType.equals("1") ? "1" : "0");
		return new JSONObject().put("resultCode", "0");
	}

	/** The parts of a multipart/form-data body by field name. */
	private static Map<String, byte[]> multipart(String contentType, byte[] body) throws Exception {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		if (contentType == null || !contentType.contains("boundary=")) {
			return parts;
		}
		String text = new String(body, "ISO-8859-1");
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		for (String part : text.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !name.find() || name.start() > head) {
				continue;
			}
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			parts.put(name.group(1), content.getBytes("ISO-8859-1"));
		}
		return parts;
	}

	/** Uses up the code sent to the phone for typeId; false when there is none. */
	private static boolean useCode(String phone, String typeId, String code) {
		for (JSONObject row : StandIn.store.findAll("account_codes", "phone", phone)) {
			if (row.optString("typeId").equals(typeId) && row.optString("code").equals(code)) {
				StandIn.store.table("account_codes").remove(row);
				return true;
			}
		}
		return false;
	}
}
