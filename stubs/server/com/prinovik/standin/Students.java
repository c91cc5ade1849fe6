package com.prinovik.standin;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the backend, which is not here: students and their applications to
 * the business's jobs: the applicants of a job in their four statuses with the counts, hire,
 * refuse, remove a hired student, the student list (its reply is Base64 of GZIP'd JSON), a
 * student's detail, comments and stories, and recommending a job. Students, applications, a
 * student's confirmation of a hire, comments and stories come from the students' app, so they
 * enter through the stand-in's own calls.
 * Tables: "students" (userId, reallyName, headPic, sex, height, weight, schoolName,
 * approveStatus, summary, telphone, phoneStatus, score, partJobIds, lastlogintime, distance,
 * freeTime: the profile GetStudentListRequest and GetStudentDetailRequest read), "applications"
 * (applyId, jobId, studentId, status, createDate, operateDate, payStatus, and a refusal's
 * refusedId and reason or a removal's deleteReasonId: the rows GetApplyPersonListRequest reads),
 * "students_stories" (storyId, stuId, jobTitle, jobDetails, pic, createDate),
 * "students_recommends" (userId, studentId, jobId, reallyName, createDate); comments about
 * students are rows of "salary_comments" (typeId "1", stuId), where addCommnets puts them too.
 */
class Students {

	/** businesses' sub-scores of a student (getMyCommentsDetail typeId 1, addCommnets) */
	static final String[] GRADES = { "workAttitude", "wrokOntime", "allWrokDays",
			"technology", "jobRightNess" };
	/** getRefuseReasons: the reasons to refuse an applicant, ids "1".. */
	private static final String[] REFUSE_REASONS = { "已招满", "时间不合适", "条件不符", "其他" };
	/** getReasonToPay: the reasons to remove a hired student; the app sends the index 1..3 */
	private static final String[] DELETE_REASONS = { "学生违约", "学生工作不认真", "其他原因" };

	/** while set, getStudentList answers plain JSON, as a backend that forgot to compress */
	private static boolean plain;

	static void register() {
		StandIn.TYPES.put("getApplyByJobId", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject job = ownJob(request.optString("userId"), request.optString("jobId"));
				if (job == null) {
					return StandIn.fail(1, "职位不存在");
				}
				List<JSONObject> applications = StandIn.store.findAll("applications", "jobId",
						job.getString("jobId"));
				JSONArray rows = new JSONArray();
				for (JSONObject application : Store.newestFirst(applications)) {
					if (application.optString("status").equals(request.optString("status"))) {
						rows.put(applicant(application));
					}
				}
				JSONObject reply = rows.length() == 0 ? StandIn.fail(2, "没有数据")
						: StandIn.ok(rows);
				return reply.put("applyCount", count(applications, "0"))
						.put("confirmCount", count(applications, "-1"))
						.put("agreeCount", count(applications, "1"))
						.put("refusalCount", count(applications, "2"));
			}
		});
		// the business agrees: the student confirms in the students' app (stub call "confirm")
		StandIn.TYPES.put("createHireStudentjob", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject application = application(request.optString("buserId"),
						request.optString("jobId"), request.optString("userId"));
				if (application == null) {
					return StandIn.fail(1, "没有该申请");
				}
				if (!application.getString("status").equals("0")) {
					return StandIn.fail(2, "录用记录已存在");
				}
				application.put("status", "-1").put("operateDate", Store.now());
				return new JSONObject().put("resultCode", "0");
			}
		});
		StandIn.TYPES.put("declineJobToStu", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject application = application(request.optString("userId"),
						request.optString("jobId"), request.optString("jobUserId"));
				if (application == null || !application.getString("status").equals("0")
						|| request.optString("refusedId").isEmpty()) {
					return StandIn.fail(2, "信息有误");
				}
				application.put("status", "2").put("operateDate", Store.now())
						.put("refusedId", request.getString("refusedId"))
						.put("reason", request.optString("reason"));
				return new JSONObject().put("resultCode", "0");
			}
		});
		StandIn.TYPES.put("getRefuseReasons", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONArray rows = new JSONArray();
				for (int i = 0; i < REFUSE_REASONS.length; i++) {
					rows.put(new JSONObject().put("refusedId", String.valueOf(i + 1))
							.put("reason", REFUSE_REASONS[i]));
				}
				return StandIn.ok(rows);
			}
		});
		StandIn.TYPES.put("getReasonToPay", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONArray rows = new JSONArray();
				for (int i = 0; i < DELETE_REASONS.length; i++) {
					rows.put(new JSONObject().put("sysId", String.valueOf(i + 1))
							.put("reason", DELETE_REASONS[i]));
				}
				return StandIn.ok(rows);
			}
		});
		// a hired student leaves the job (refused, with the reason), unless already paid
		StandIn.TYPES.put("deletePerson", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String studentId = request.optString("cuserId");
				JSONObject application = application(request.optString("buserId"),
						request.optString("jobId"), studentId);
				if (application == null || !application.getString("status").equals("1")) {
					return StandIn.fail(2, "没有该人员");
				}
				List<JSONObject> lines = new ArrayList<JSONObject>();
				for (JSONObject line : StandIn.store.findAll("salary_payments", "jobId",
						application.getString("jobId"))) {
					if (line.optString("studentId").equals(studentId)) {
						lines.add(line);
						if (line.optString("payStatus").equals("1")) {
							return StandIn.fail(3, "该人员已发工资，无法删除");
						}
					}
				}
				if (application.optString("payStatus").equals("1")) {
					return StandIn.fail(3, "该人员已发工资，无法删除");
				}
				StandIn.store.table("salary_payments").removeAll(lines);
				application.put("status", "2").put("operateDate", Store.now())
						.put("deleteReasonId", request.optString("reasonId"));
				return new JSONObject().put("resultCode", "0");
			}
		});
		StandIn.TYPES.put("getStudentList", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				return compressed(studentList(request));
			}
		});
		StandIn.TYPES.put("getStudentDetail", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject student = StandIn.store.find("students", "userId",
						request.optString("stuId"));
				if (student == null) {
					return StandIn.fail(1, "学生不存在");
				}
				return StandIn.ok(new JSONArray().put(new JSONObject()
						.put("freeTime", student.optString("freeTime"))
						.put("score", student.optString("score", "-1"))));
			}
		});
		// typeId 1: businesses' comments about a student; typeId 0 is the profile's (Profiles)
		StandIn.TYPES.put("getMyComments", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				if (!request.optString("typeId").equals("1")) {
					return StandIn.fail(1, "unknown typeId");
				}
				String stuId = request.optString("selectUserId");
				List<JSONObject> comments = comments(stuId);
				JSONArray rows = new JSONArray();
				for (JSONObject comment : Store.page(Store.newestFirst(comments), request)) {
					rows.put(new JSONObject().put("reallyName", comment.optString("reallyName"))
							.put("score", comment.optString("score"))
							.put("remark", comment.optString("remark"))
							.put("createDate", comment.optString("createDate")));
				}
				return StandIn.ok(rows).put("comments", String.valueOf(comments.size()))
						.put("resumeCount", String.valueOf(StandIn.store.findAll(
								"students_stories", "stuId", stuId).size()))
						.put("count", "0");
			}
		});
		StandIn.TYPES.put("getResumesDetailBystuId", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String stuId = request.optString("stuId");
				List<JSONObject> stories = StandIn.store.findAll("students_stories", "stuId", stuId);
				JSONArray rows = new JSONArray();
				for (JSONObject story : Store.page(Store.newestFirst(stories), request)) {
					rows.put(new JSONObject().put("sysId", story.getString("storyId"))
							.put("jobTitle", story.getString("jobTitle"))
							.put("jobDetails", story.getString("jobDetails"))
							.put("createDate", story.getString("createDate"))
							.put("pic", story.getString("pic")));
				}
				return StandIn.ok(rows).put("resumeCount", String.valueOf(stories.size()))
						.put("comments", String.valueOf(comments(stuId).size()));
			}
		});
		// recommend one of the business's recruiting jobs to a student
		StandIn.TYPES.put("createNotice", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject job = ownJob(request.optString("userId"), request.optString("jobId"));
				String studentId = request.optString("relatedConUserId");
				if (job == null || !job.optString("status").equals("0")
						|| StandIn.store.find("students", "userId", studentId) == null) {
					return StandIn.fail(1, "推荐失败");
				}
				StandIn.store.table("students_recommends").add(new JSONObject()
						.put("userId", request.getString("userId")).put("studentId", studentId)
						.put("jobId", job.getString("jobId"))
						.put("reallyName", request.optString("reallyName"))
						.put("createDate", Store.now()));
				return new JSONObject().put("resultCode", "0");
			}
		});

		// {reallyName, sex, partJobIds, ... any student field}: a student of the students' app
		StandIn.STUBS.put("student", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject student = new JSONObject().put("userId", StandIn.store.nextId())
						.put("reallyName", "").put("headPic", "").put("sex", "1")
						.put("height", "0").put("weight", "0").put("schoolName", "")
						.put("approveStatus", "0").put("summary", "").put("telphone", "")
						.put("phoneStatus", "0").put("score", "-1").put("partJobIds", "")
						.put("lastlogintime", String.valueOf(System.currentTimeMillis()))
						.put("distance", "0").put("freeTime", "");
				for (Iterator<String> keys = request.keys(); keys.hasNext();) {
					String key = keys.next();
					student.put(key, request.get(key));
				}
				StandIn.store.table("students").add(student);
				return student;
			}
		});
		// {jobId, studentId, and optionally status, payStatus, operateDate}: the student applies to
		// the job (an application further on, when status is given)
		StandIn.STUBS.put("apply", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject application = new JSONObject().put("applyId", StandIn.store.nextId())
						.put("jobId", request.getString("jobId"))
						.put("studentId", request.getString("studentId"))
						.put("status", request.optString("status", "0"))
						.put("createDate", String.valueOf(System.currentTimeMillis()))
						.put("operateDate", request.optString("operateDate", Store.now()))
						.put("payStatus", request.optString("payStatus", "0"));
				StandIn.store.table("applications").add(application);
				return application;
			}
		});
		// {studentId}: what the students' app would see: the student's applications and the
		// jobs recommended to the student
		StandIn.STUBS.put("student_state", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String studentId = request.getString("studentId");
				return new JSONObject()
						.put("applications", new JSONArray(StandIn.store.findAll("applications",
								"studentId", studentId)))
						.put("recommends", new JSONArray(StandIn.store.findAll(
								"students_recommends", "studentId", studentId)));
			}
		});
		// {jobId, studentId}: the student confirms the hire the business agreed to
		StandIn.STUBS.put("confirm", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				for (JSONObject application : StandIn.store.findAll("applications", "jobId",
						request.getString("jobId"))) {
					if (application.getString("studentId").equals(request.getString("studentId"))
							&& application.getString("status").equals("-1")) {
						return application.put("status", "1").put("operateDate", Store.now());
					}
				}
				return StandIn.fail(1, "没有待确认的录用");
			}
		});
		// {stuId, reallyName (the business), score, remark, and optionally the five
		// sub-scores}: a business's comment about the student; the student's score follows
		StandIn.STUBS.put("student_comment", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String score = request.getString("score");
				JSONObject comment = new JSONObject().put("commentId", StandIn.store.nextId())
						.put("typeId", "1").put("stuId", request.getString("stuId"))
						.put("reallyName", request.getString("reallyName")).put("score", score)
						.put("remark", request.getString("remark"))
						.put("createDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
								.format(new Date()));
				for (String key : GRADES) {
					comment.put(key, request.optString(key, score));
				}
				StandIn.store.table("salary_comments").add(comment);
				JSONObject student = StandIn.store.find("students", "userId",
						comment.getString("stuId"));
				if (student != null) {
					student.put("score", Store.mean(comments(comment.getString("stuId")), "score"));
				}
				return comment;
			}
		});
		// {stuId, jobTitle, jobDetails, pic (file names joined by "_", or "")}: a student's story
		StandIn.STUBS.put("story", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject story = new JSONObject().put("storyId", StandIn.store.nextId())
						.put("stuId", request.getString("stuId"))
						.put("jobTitle", request.getString("jobTitle"))
						.put("jobDetails", request.getString("jobDetails"))
						.put("pic", request.optString("pic"))
						.put("createDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
								.format(new Date()));
				StandIn.store.table("students_stories").add(story);
				return story;
			}
		});
		// {plain: "1" or "0"}: getStudentList answers uncompressed while "1"
		StandIn.STUBS.put("student_list_plain", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				plain = request.optString("plain").equals("1");
				return new JSONObject().put("plain", plain ? "1" : "0");
			}
		});
	}

	/** getStudentList: students of the types and sex asked for, nearest first, one page. */
	private static JSONObject studentList(JSONObject request) throws Exception {
		String jobType = request.optString("jobType", "-1");
		List<String> types = Arrays.asList(jobType.split(","));
		String sex = request.optString("sex", "-1");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject student : StandIn.store.table("students")) {
			boolean typeFits = jobType.equals("-1");
			for (String id : student.optString("partJobIds").split(",")) {
				typeFits |= types.contains(id);
			}
			if (typeFits && (sex.equals("-1") || student.optString("sex").equals(sex))) {
				found.add(student);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byDistance = Double.compare(number(a.optString("distance")),
						number(b.optString("distance")));
				return byDistance != 0 ? byDistance : Double.compare(
						number(b.optString("lastlogintime")), number(a.optString("lastlogintime")));
			}
		});
		JSONArray rows = new JSONArray();
		for (JSONObject student : Store.page(found, request)) {
			String[] ids = student.optString("partJobIds").split(",");
			JSONArray jobName = new JSONArray();
			for (String id : ids) {
				if (!Jobs.typeName(id).equals("")) {
					jobName.put(new JSONObject().put("partJobId", id)
							.put("partJobName", Jobs.typeName(id)));
				}
			}
			rows.put(new JSONObject().put("jobType", ids[0])
					.put("lastlogintime", student.optString("lastlogintime"))
					.put("distance", student.optString("distance", "0"))
					.put("reallyName", student.optString("reallyName"))
					.put("userId", student.getString("userId"))
					.put("sextype", student.optString("sex"))
					.put("headPic", student.optString("headPic"))
					.put("approveStatus", student.optString("approveStatus"))
					.put("school", student.optString("schoolName"))
					.put("description", student.optString("summary"))
					.put("phoneStatus", student.optString("phoneStatus"))
					.put("telphone", student.optString("telphone"))
					.put("jobName", jobName.length() == 0 ? (Object) "" : jobName)
					.put("height", student.optString("height", "0"))
					.put("weight", student.optString("weight", "0"))
					.put("jobnum", String.valueOf(hiredTimes(student.getString("userId"))))
					.put("score", student.optString("score", "-1")));
		}
		return rows.length() == 0 ? StandIn.fail(2, "没有学生") : StandIn.ok(rows);
	}

	/** A reply whose body is Base64 of the GZIP'd JSON text (plain JSON while plain is set). */
	private static JSONObject compressed(JSONObject reply) throws Exception {
		if (plain) {
			return reply;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(reply.toString().getBytes("UTF-8"));
		gzip.close();
		final String body = Base64.getMimeEncoder().encodeToString(bos.toByteArray());
		return new JSONObject() {
			@Override
			public String toString() {
				return body;
			}
		};
	}

	/** An applicant row of getApplyByJobId: the application joined with its student. */
	private static JSONObject applicant(JSONObject application) throws Exception {
		String studentId = application.getString("studentId");
		JSONObject student = StandIn.store.find("students", "userId", studentId);
		if (student == null) {
			student = new JSONObject();
		}
		String pDetailId = "";
		for (JSONObject line : StandIn.store.findAll("salary_payments", "jobId",
				application.getString("jobId"))) {
			if (line.optString("studentId").equals(studentId)) {
				pDetailId = line.optString("PDetailId");
			}
		}
		JSONArray jobName = new JSONArray();
		for (String id : student.optString("partJobIds").split(",")) {
			if (!Jobs.typeName(id).equals("")) {
				jobName.put(new JSONObject().put("partJobId", id)
						.put("partJobName", Jobs.typeName(id)));
			}
		}
		return new JSONObject().put("jobUserId", studentId)
				.put("reallyName", student.optString("reallyName"))
				.put("headPic", student.optString("headPic"))
				.put("sex", student.optString("sex", "1"))
				.put("height", student.optString("height", "0"))
				.put("weight", student.optString("weight", "0"))
				.put("jobId", application.getString("jobId"))
				.put("jobName", jobName.length() == 0 ? (Object) "" : jobName)
				.put("createDate", application.getString("createDate"))
				.put("operateDate", application.getString("operateDate"))
				.put("distance", student.optString("distance", "0"))
				.put("score", student.optString("score", "-1"))
				.put("schoolName", student.optString("schoolName"))
				.put("ApproveStatus", student.optString("approveStatus"))
				.put("description", student.optString("summary"))
				.put("phoneStatus", student.optString("phoneStatus", "0"))
				.put("telphone", student.optString("telphone"))
				.put("PDetailId", pDetailId)
				.put("payStatus", application.optString("payStatus", "0"));
	}

	/** The application of the student to the business's job, or null. */
	private static JSONObject application(String userId, String jobId, String studentId) {
		if (ownJob(userId, jobId) == null) {
			return null;
		}
		for (JSONObject application : StandIn.store.findAll("applications", "jobId", jobId)) {
			if (application.optString("studentId").equals(studentId)) {
				return application;
			}
		}
		return null;
	}

	/** The job if it belongs to the user, else null. */
	private static JSONObject ownJob(String userId, String jobId) {
		JSONObject job = StandIn.store.find("jobs", "jobId", jobId);
		return job != null && job.optString("userId").equals(userId) ? job : null;
	}

	/** The businesses' comments about the student. */
	static List<JSONObject> comments(String stuId) {
		List<JSONObject> comments = new ArrayList<JSONObject>();
		for (JSONObject comment : StandIn.store.findAll("salary_comments", "stuId", stuId)) {
			if (comment.optString("typeId", "1").equals("1")) {
				comments.add(comment);
			}
		}
		return comments;
	}

	private static int hiredTimes(String studentId) {
		return Integer.parseInt(count(StandIn.store.findAll("applications", "studentId", studentId),
				"1"));
	}

	private static String count(List<JSONObject> applications, String status) {
		int n = 0;
		for (JSONObject application : applications) {
			if (application.optString("status").equals(status)) {
				n++;
			}
		}
		return String.valueOf(n);
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
