package com.prinovik.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the backend, which is not here: the business's own page and the app's
 * settings: profile edits, fans, students' comments about the business, the grade of a business
 * or a student, the main screen's banners, feedback reports, the update check and its download.
 * Fans, comments, banners and versions come from the students' app or the operators, so they
 * enter through the stand-in's own calls.
 */
class Profiles {

	/** updateBusinessInfo typeId 0..3: the users field it changes */
	private static final String[] FIELDS = { "address", "nickName", "contactMobile", "summary" };
	/** students' sub-scores of a business (getMyCommentsDetail typeId 0) */
	private static final String[] GRADES = { "saleryOntime", "payOntime", "jobRight", "workTimes",
			"bcoordinate" };

	static void register() {
		StandIn.TYPES.put("updateBusinessInfo", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject user = StandIn.store.find("users", "userId", request.optString("userId"));
				int typeId = Integer.parseInt(request.optString("typeId", "-1"));
				String content = request.optString("content").trim();
				if (user == null || typeId < 0 || typeId > 3 || content.length() == 0) {
					return StandIn.fail(1, "修改失败");
				}
				user.put(FIELDS[typeId], content);
				return new JSONObject().put("resultCode", "0");
			}
		});
		StandIn.TYPES.put("getMyFansList", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String userId = request.optString("userId");
				List<JSONObject> fans = Store.newestFirst(StandIn.store.findAll("profile_fans", "userId", userId));
				JSONArray rows = new JSONArray();
				for (JSONObject fan : Store.page(fans, request)) {
					JSONObject student = StandIn.store.find("students", "userId", fan.getString("studentId"));
					if (student == null) {
						continue;
					}
					rows.put(new JSONObject().put("userId", student.optString("userId"))
							.put("reallyName", student.optString("reallyName"))
							.put("headPic", student.optString("headPic"))
							.put("sex", student.optString("sex"))
							.put("height", student.optString("height", "0"))
							.put("weight", student.optString("weight", "0"))
							.put("createDate", fan.getString("createDate"))
							.put("distance", student.optString("distance", "0"))
							.put("schoolName", student.optString("schoolName"))
							.put("approveStatus", student.optString("approveStatus"))
							.put("contactMobile", student.optString("telphone"))
							.put("isOpenTelphone", student.optString("phoneStatus"))
							.put("summary", student.optString("summary"))
							.put("avgScore", student.optString("score", "-1"))
							.put("jobName", jobNames(student.optString("partJobIds"))));
				}
				return StandIn.ok(rows).put("count", String.valueOf(fans.size()))
						.put("comments", commentCount(userId));
			}
		});
		// typeId 0: students' comments about this business; other typeIds go to the handler
		// registered before this one
		final StandIn.Handler studentComments = StandIn.TYPES.get("getMyComments");
		StandIn.TYPES.put("getMyComments", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				if (!request.optString("typeId").equals("0")) {
					return other(studentComments, request);
				}
				String userId = request.optString("selectUserId");
				JSONArray rows = new JSONArray();
				for (JSONObject comment : Store.page(Store.newestFirst(StandIn.store.findAll(
						"profile_comments", "userId", userId)), request)) {
					rows.put(new JSONObject().put("reallyName", comment.getString("reallyName"))
							.put("score", comment.getString("score"))
							.put("remark", comment.getString("remark"))
							.put("createDate", comment.getString("createDate")));
				}
				String count = commentCount(userId);
				return StandIn.ok(rows).put("comments", count).put("resumeCount", count)
						.put("count", String.valueOf(StandIn.store.findAll("profile_fans", "userId",
								userId).size()));
			}
		});
		// typeId 0: the grade students give this business; 1: the grade businesses give a student
		StandIn.TYPES.put("getMyCommentsDetail", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String typeId = request.optString("typeId");
				String userId = request.optString("userId");
				if (!typeId.equals("0") && !typeId.equals("1")) {
					return StandIn.fail(1, "unknown typeId");
				}
				List<JSONObject> comments = typeId.equals("0")
						? StandIn.store.findAll("profile_comments", "userId", userId)
						: Students.comments(userId);
				if (comments.isEmpty()) {
					return StandIn.fail(2, "评论信息为空");
				}
				JSONObject grade = new JSONObject().put("totalScore", Store.mean(comments, "score"));
				for (String key : typeId.equals("0") ? GRADES : Students.GRADES) {
					grade.put(key, Store.mean(comments, key));
				}
				return StandIn.ok(new JSONArray().put(grade));
			}
		});
		StandIn.TYPES.put("getBannerList", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONArray rows = new JSONArray();
				for (JSONObject banner : StandIn.store.table("profile_banners")) {
					String city = banner.optString("city");
					if (city.length() == 0 || city.equals(request.optString("city"))) {
						rows.put(new JSONObject(banner, new String[] { "bannerId", "bannerPath",
								"activityId", "pageUrlPath" }));
					}
				}
				return rows.length() == 0 ? StandIn.fail(2, "暂无活动") : StandIn.ok(rows);
			}
		});
		StandIn.TYPES.put("createReports", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				if (request.optString("context").trim().length() == 0) {
					return StandIn.fail(1, "反馈内容为空");
				}
				JSONObject report = new JSONObject(request.toString()).put("time",
						String.valueOf(System.currentTimeMillis()));
				report.remove("Type");
				StandIn.store.table("profile_reports").add(report);
				return StandIn.ok("感谢你的反馈");
			}
		});
		StandIn.TYPES.put("checkUpdate", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				List<JSONObject> versions = StandIn.store.table("profile_versions");
				if (versions.isEmpty()) {
					return StandIn.fail(2, "当前已是最新版本");
				}
				JSONObject latest = versions.get(versions.size() - 1);
				String version = request.optString("version");
				boolean need = compare(version, latest.getString("version")) < 0;
				boolean force = need && compare(version, latest.optString("forceVersion", "0")) < 0;
				return StandIn.ok(new JSONArray().put(new JSONObject()
						.put("needUpdate", need ? "1" : "0").put("forceUpdate", force ? "1" : "0")
						.put("version", latest.getString("version"))
						.put("updateDesc", latest.getString("updateDesc"))
						.put("downloadUrl", latest.getString("downloadUrl"))));
			}
		});
		// {userId, studentId}: a student (row of "students") follows the business
		StandIn.STUBS.put("fan", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject fan = new JSONObject().put("userId", request.getString("userId"))
						.put("studentId", request.getString("studentId"))
						.put("createDate", String.valueOf(System.currentTimeMillis()));
				StandIn.store.table("profile_fans").add(fan);
				return fan;
			}
		});
		// {userId, reallyName, score, remark, and optionally the five sub-scores}: a student's
		// comment about the business; the business's score becomes the mean of its comments
		StandIn.STUBS.put("business_comment", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String score = request.getString("score");
				JSONObject comment = new JSONObject().put("userId", request.getString("userId"))
						.put("reallyName", request.getString("reallyName")).put("score", score)
						.put("remark", request.getString("remark"))
						.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
								.format(new Date()));
				for (String key : GRADES) {
					comment.put(key, request.optString(key, score));
				}
				StandIn.store.table("profile_comments").add(comment);
				JSONObject user = StandIn.store.find("users", "userId", comment.getString("userId"));
				if (user != null) {
					user.put("score", Store.mean(StandIn.store.findAll("profile_comments", "userId",
							comment.getString("userId")), "score"));
				}
				return comment;
			}
		});
		// {title, text, city (optional)}: an operator's banner, its picture and its page
		StandIn.STUBS.put("banner", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String id = StandIn.store.nextId();
				StandIn.FILES.put("/pic/banner/" + id + ".png", picture());
				StandIn.FILES.put("/page/banner/" + id + ".html",
						page(request.getString("title"), request.getString("text")));
				JSONObject banner = new JSONObject().put("bannerId", id)
						.put("bannerPath", id + ".png").put("activityId", id)
						.put("pageUrlPath", server() + "/page/banner/" + id + ".html")
						.put("city", request.optString("city"));
				StandIn.store.table("profile_banners").add(banner);
				return banner;
			}
		});
		// {version, updateDesc, forceVersion (optional: older versions must update), size
		// (optional, bytes of the package), downloadUrl (optional: otherwise the stand-in serves
		// the package)}: an operator publishes a new version
		StandIn.STUBS.put("version", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String path = "/download/business-" + request.getString("version") + ".apk";
				StandIn.FILES.put(path, new byte[request.optInt("size", 64 * 1024)]);
				JSONObject version = new JSONObject(request.toString());
				if (!version.has("downloadUrl")) {
					version.put("downloadUrl", server() + path);
				}
				StandIn.store.table("profile_versions").add(version);
				return version;
			}
		});
		// {userId}: the feedback reports the user sent
		StandIn.STUBS.put("reports", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				return StandIn.ok(new JSONArray(StandIn.store.findAll("profile_reports", "userId",
						request.getString("userId"))));
			}
		});
	}

	private static JSONObject other(StandIn.Handler handler, JSONObject request) throws Exception {
		return handler == null ? StandIn.fail(1, "unknown typeId") : handler.handle(request);
	}

	/** The student's job types as [{partJobId, partJobName}], or "" when there are none. */
	private static Object jobNames(String partJobIds) throws Exception {
		JSONArray names = new JSONArray();
		for (String id : partJobIds.split(",")) {
			if (!Jobs.typeName(id).equals("")) {
				names.put(new JSONObject().put("partJobId", id).put("partJobName", Jobs.typeName(id)));
			}
		}
		return names.length() == 0 ? "" : names;
	}

	private static String server() {
		return System.getProperty("lycheepark.server");
	}

	private static String commentCount(String userId) {
		return String.valueOf(StandIn.store.findAll("profile_comments", "userId", userId).size());
	}

	/** Compares dotted version names, 1.0 < 1.2 < 1.10. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static byte[] page(String title, String text) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** A banner picture: one solid colour, 320 x 150. */
	private static byte[] picture() throws Exception {
		BufferedImage image = new BufferedImage(320, 150, BufferedImage.TYPE_INT_RGB);
		int[] colors = { 0x2980B9, 0x27AE60, 0xF39C12, 0x8E44AD };
		int rgb = colors[StandIn.store.table("profile_banners").size() % colors.length];
		for (int y = 0; y < 150; y++) {
			for (int x = 0; x < 320; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
