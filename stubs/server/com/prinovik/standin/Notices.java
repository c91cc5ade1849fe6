package com.prinovik.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the backend, which is not here: the message centre: a business user's
 * notices. Application notices (noticeType 3) come from the applications on the user's jobs;
 * system notices (noticeType 1) enter through the stand-in's call "notice" {userId, context}.
 * Table "notices": noticeId, userId (recipient), noticeType, context, createDate, status ("0"
 * unread, "1" read), deleted, relatedConUserId (the student), Event (the jobId), applyId.
 */
class Notices {

	static void register() {
		StandIn.TYPES.put("getNoticesList", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String userId = request.optString("userId");
				JSONArray rows = new JSONArray();
				for (JSONObject notice : notices(userId)) {
					if (notice.getString("noticeType").equals(request.optString("typeId"))) {
						rows.put(row(notice));
					}
				}
				return StandIn.ok(rows);
			}
		});
		StandIn.TYPES.put("deleteNotice", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject notice = StandIn.store.find("notices", "noticeId",
						request.optString("noticeId"));
				if (notice == null || notice.has("deleted")
						|| !notice.getString("userId").equals(request.optString("userId"))) {
					return StandIn.fail(1, "通知不存在");
				}
				if (request.optString("typeId").equals("1")) {
					notice.put("deleted", "1");
				} else {
					notice.put("status", "1");
				}
				return StandIn.ok("");
			}
		});
		// 未读数: notice 系统通知, sysnotice 审核结果通知, EmploymentNotice 申请通知
		StandIn.TYPES.put("getNotice", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				int[] unread = new int[4];
				for (JSONObject notice : notices(request.optString("userId"))) {
					if (notice.getString("status").equals("0")) {
						unread[Integer.parseInt(notice.getString("noticeType"))]++;
					}
				}
				JSONObject counts = new JSONObject().put("notice", String.valueOf(unread[1]))
						.put("sysnotice", String.valueOf(unread[2]))
						.put("EmploymentNotice", String.valueOf(unread[3]));
				return new JSONObject().put("resultCode", "0")
						.put("NoticeList", new JSONArray().put(counts));
			}
		});
		// {userId, context}: a system notice to a business user, as the operators send one
		StandIn.STUBS.put("notice", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				return add(request.getString("userId"), "1", request.getString("context"), "",
						"", "");
			}
		});
	}

	/** The user's notices, not deleted, newest first; new applications on its jobs become notices. */
	private static List<JSONObject> notices(String userId) throws Exception {
		for (JSONObject apply : StandIn.store.table("applications")) {
			JSONObject job = StandIn.store.find("jobs", "jobId", apply.optString("jobId"));
			if (job != null && job.optString("userId").equals(userId)
					&& StandIn.store.find("notices", "applyId", apply.getString("applyId")) == null) {
				JSONObject student = StandIn.store.find("students", "userId",
						apply.optString("studentId"));
				String name = student == null ? "" : student.optString("reallyName");
				add(userId, "3", name + "申请了您的兼职：" + job.optString("title"),
						apply.optString("studentId"), job.getString("jobId"), apply.getString("applyId"))
						.put("createDate", date(Long.parseLong(apply.getString("createDate"))));
			}
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject notice : StandIn.store.findAll("notices", "userId", userId)) {
			if (!notice.has("deleted")) {
				found.add(notice);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byDate = b.optString("createDate").compareTo(a.optString("createDate"));
				return byDate != 0 ? byDate : Integer.parseInt(b.optString("noticeId"))
						- Integer.parseInt(a.optString("noticeId"));
			}
		});
		return found;
	}

	private static JSONObject add(String userId, String noticeType, String context,
			String studentId, String jobId, String applyId) throws Exception {
		JSONObject notice = new JSONObject().put("noticeId", StandIn.store.nextId())
				.put("userId", userId).put("noticeType", noticeType).put("context", context)
				.put("createDate", date(System.currentTimeMillis())).put("status", "0")
				.put("relatedConUserId", studentId).put("Event", jobId).put("applyId", applyId);
		StandIn.store.table("notices").add(notice);
		return notice;
	}

	/** A list row: the notice and the student it is about ("" where there is none). */
	private static JSONObject row(JSONObject notice) throws Exception {
		JSONObject student = StandIn.store.find("students", "userId",
				notice.getString("relatedConUserId"));
		if (student == null) {
			student = new JSONObject().put("score", "0");
		}
		JSONObject row = new JSONObject();
		for (String key : new String[] { "noticeId", "status", "userId", "context", "noticeType",
				"createDate", "relatedConUserId", "Event" }) {
			row.put(key, notice.getString(key));
		}
		String[][] keys = { { "reallyName", "reallyName" }, { "headPic", "headPic" },
				{ "sexType", "sex" }, { "ApproveStatus", "approveStatus" },
				{ "IsOpenTelPhone", "phoneStatus" }, { "contactMobile", "telphone" },
				{ "summary", "summary" }, { "score", "score" }, { "seconds", "lastlogintime" },
				{ "distance", "distance" }, { "school", "schoolName" } };
		for (String[] key : keys) {
			row.put(key[0], student.optString(key[1]));
		}
		for (String key : new String[] { "height", "weight" }) {
			if (student.has(key)) {
				row.put(key, student.getString(key));
			}
		}
		row.put("jobName", jobNames(student.optString("partJobIds")));
		return row;
	}

	/** The student's job types as [{partJobId, partJobName}], or "" when there are none. */
	private static Object jobNames(String partJobIds) throws Exception {
		StandIn.Handler types = StandIn.TYPES.get("getPartJobType");
		if (partJobIds.equals("") || types == null) {
			return "";
		}
		JSONArray all = types.handle(new JSONObject()).getJSONArray("ReturnValue");
		JSONArray names = new JSONArray();
		for (String id : partJobIds.split(",")) {
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("partJobId").equals(id)) {
					names.put(all.getJSONObject(i));
				}
			}
		}
		return names;
	}

	private static String date(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
	}
}
