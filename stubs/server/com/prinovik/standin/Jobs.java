package com.prinovik.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the backend, which is not here: the business's jobs: job types and
 * welfare tags, publish, edit, my list, detail, take down; the stand-in's call "review" {jobId,
 * pass} is the operators' review (pass: "0", else "-3"); the call "remarks" {rows} serves rows (a
 * list, or any other value) as the welfare tags until a call without rows. Rows of "jobs" keep the keys the publish
 * request sends, plus jobId, userId, status, createDate and hitsCount.
 */
class Jobs {

	/** Job types: partJobId is the index + 1, "1" is tutoring. */
	static final String[] TYPES = { "家教", "促销", "派单", "服务员", "礼仪", "实习", "寒假工", "暑假工", "其他" };
	/** Welfare tags, ids "101".. of one width so that none is part of another. */
	static final String[] REMARKS = { "包吃", "包住", "交通补贴", "有提成", "周末双休", "日结", "可长期", "有培训" };
	private static final String[] SALARY_UNITS = { "日", "时", "月", "件" };
	/** What the call "remarks" set to be served instead of REMARKS, or null. */
	private static Object remarks;

	static void register() {
		StandIn.TYPES.put("getPartJobType", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				// userId is "-1" without a user, else the user's own: an empty one is no user
				if (request.optString("userId", "-1").isEmpty()) {
					return StandIn.fail(1, "用户不存在");
				}
				JSONArray rows = new JSONArray();
				for (int i = 0; i < TYPES.length; i++) {
					rows.put(new JSONObject().put("partJobId", String.valueOf(i + 1)).put("partJobName", TYPES[i]));
				}
				return StandIn.ok(rows);
			}
		});
		StandIn.TYPES.put("getJobRemarkList", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				if (remarks != null) {
					return new JSONObject().put("resultCode", "0").put("ReturnValue", remarks);
				}
				JSONArray rows = new JSONArray();
				for (int i = 0; i < REMARKS.length; i++) {
					rows.put(new JSONObject().put("jobRemarkId", String.valueOf(101 + i)).put("remarkName", REMARKS[i]));
				}
				return StandIn.ok(rows);
			}
		});
		StandIn.TYPES.put("publishJobInfo", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				if (StandIn.store.find("users", "userId", request.optString("userId")) == null) {
					return StandIn.fail(1, "用户不存在");
				}
				JSONObject job = copy(request, new JSONObject()).put("jobId", StandIn.store.nextId())
						.put("status", "-2").put("hitsCount", "0")
						.put("createDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
				StandIn.store.table("jobs").add(job);
				JSONObject reply = StandIn.ok("发布成功，等待审核");
				JSONArray students = recommended(job.optString("jobType"));
				if (students.length() > 0) {
					reply.put("StudentList", students);
				}
				return reply;
			}
		});
		StandIn.TYPES.put("setPartJobInfo", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject job = own(request);
				if (job == null) {
					return StandIn.fail(1, "职位不存在");
				}
				copy(request, job);
				// 审核未通过的职位修改后重新等待审核
				if (job.getString("status").equals("-3")) {
					job.put("status", "-2");
				}
				return StandIn.ok("修改成功");
			}
		});
		StandIn.TYPES.put("getMyJobList", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String status = request.optString("status");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject job : StandIn.store.findAll("jobs", "userId", request.optString("userId"))) {
					String s = job.getString("status");
					// 已结束的一栏也列出审核未通过的职位
					if (s.equals(status) || (status.equals("-1") && s.equals("-3"))) {
						found.add(0, job);
					}
				}
				int size = Integer.parseInt(request.optString("pageSize", "100"));
				int from = (Integer.parseInt(request.optString("pageIndex", "1")) - 1) * size;
				JSONArray rows = new JSONArray();
				for (int i = from; i < found.size() && i < from + size; i++) {
					JSONObject row = view(found.get(i));
					// 已结束的职位显示录用人数
					if (!status.equals("0")) {
						row.put("applyCount", row.getString("hireCount"));
					}
					rows.put(row);
				}
				if (rows.length() == 0) {
					return StandIn.fail(2, "暂无职位");
				}
				return StandIn.ok(rows);
			}
		});
		StandIn.TYPES.put("getJobDetail", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject job = own(request);
				if (job == null) {
					return StandIn.fail(1, "职位不存在");
				}
				JSONObject row = view(job);
				// 招聘中显示申请的学生, 否则显示录用的学生
				JSONArray users = new JSONArray();
				for (JSONObject apply : StandIn.store.findAll("applications", "jobId", job.getString("jobId"))) {
					if (job.getString("status").equals("0") || apply.optString("status").equals("1")) {
						JSONObject student = StandIn.store.find("students", "userId", apply.optString("studentId"));
						if (student != null) {
							users.put(new JSONObject().put("userId", student.getString("userId"))
									.put("reallyName", student.optString("reallyName"))
									.put("headPic", student.optString("headPic")));
						}
					}
				}
				return StandIn.ok(new JSONArray().put(row.put("applyUsers", users)));
			}
		});
		StandIn.TYPES.put("unShelve", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject job = own(request);
				if (job == null) {
					return StandIn.fail(1, "职位不存在");
				}
				if (count(job, "1") > 0) {
					return StandIn.fail(2, "该职位已有录用的人");
				}
				job.put("status", "-1");
				return StandIn.ok("下架成功");
			}
		});
		// {userId}: the user's jobs, newest first, as the stand-in holds them
		StandIn.STUBS.put("jobs", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				List<JSONObject> jobs = StandIn.store.findAll("jobs", "userId", request.getString("userId"));
				JSONArray rows = new JSONArray();
				for (int i = jobs.size() - 1; i >= 0; i--) {
					rows.put(jobs.get(i));
				}
				return new JSONObject().put("rows", rows);
			}
		});
		// {rows}: the welfare tags served from now on; no rows: REMARKS again
		StandIn.STUBS.put("remarks", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				remarks = request.opt("rows");
				return new JSONObject();
			}
		});
		// {jobId, pass}: the operators' review of a job waiting for it
		StandIn.STUBS.put("review", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject job = StandIn.store.find("jobs", "jobId", request.getString("jobId"));
				return job.put("status", request.optBoolean("pass") ? "0" : "-3");
			}
		});
	}

	/** Copies the request's fields but Type into the row. */
	private static JSONObject copy(JSONObject request, JSONObject row) throws Exception {
		for (Iterator<String> keys = request.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!key.equals("Type")) {
				row.put(key, request.get(key));
			}
		}
		return row;
	}

	/** The user's job named in the request, or null. */
	private static JSONObject own(JSONObject request) {
		JSONObject job = StandIn.store.find("jobs", "jobId", request.optString("jobId"));
		return job != null && job.optString("userId").equals(request.optString("userId")) ? job : null;
	}

	private static int count(JSONObject job, String applyStatus) {
		int n = 0;
		for (JSONObject apply : StandIn.store.findAll("applications", "jobId", job.optString("jobId"))) {
			if (applyStatus == null || apply.optString("status").equals(applyStatus)) {
				n++;
			}
		}
		return n;
	}

	/** A job as the list and the detail send it: its row plus the derived fields. */
	private static JSONObject view(JSONObject job) throws Exception {
		JSONObject row = new JSONObject(job.toString());
		row.put("partJobName", typeName(job.optString("jobType")));
		int unit = parse(job.optString("saleryType"));
		row.put("salaryMemo", unit >= 0 && unit < SALARY_UNITS.length
				? job.optString("salery") + "/" + SALARY_UNITS[unit] : job.optString("salery"));
		row.put("applyCount", String.valueOf(count(job, null)));
		row.put("hireCount", String.valueOf(count(job, "1")));
		return row;
	}

	static String typeName(String partJobId) {
		int i = parse(partJobId) - 1;
		return i >= 0 && i < TYPES.length ? TYPES[i] : "";
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Students whose wished job types hold the job's type, as publishJobInfo lists them. */
	private static JSONArray recommended(String jobType) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject student : StandIn.store.table("students")) {
			List<String> types = java.util.Arrays.asList(student.optString("partJobIds").split(","));
			if (!types.contains(jobType)) {
				continue;
			}
			JSONArray jobName = new JSONArray();
			for (String id : types) {
				if (!typeName(id).equals("")) {
					jobName.put(new JSONObject().put("partJobId", id).put("partJobName", typeName(id)));
				}
			}
			list.put(new JSONObject().put("userId", student.getString("userId"))
					.put("reallyName", student.optString("reallyName"))
					.put("sexType", student.optString("sex"))
					.put("headPic", student.optString("headPic"))
					.put("lastlogintime", student.optString("lastlogintime", String.valueOf(System.currentTimeMillis())))
					.put("distance", student.optString("distance", "0"))
					.put("jobName", jobName));
		}
		return list;
	}
}
