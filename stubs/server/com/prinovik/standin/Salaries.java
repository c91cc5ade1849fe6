package com.prinovik.standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in backend's salaries: pay lines of hired students, orders, the platform's own
 * payment, comments.
 * Tables: "salary_payments" (one pay line each: PDetailId, jobId, studentId, saleryPrice, payFlag,
 * payStatus "0"/"1", orderNum, date1, confirmPayDat1, commentFlagB), "salary_orders" (orderNum,
 * userId, pDetailInfo, totalPrice, payFlag "1" Alipay / "2" the platform, status "0" waiting,
 * "1" paid, "-1" failed, alipayOrderNum), "salary_comments" (business to student, typeId "1"),
 * "salary_rights" (userId, rights: "0" when the platform does not pay for this user).
 * A hired application (status "1") without any pay line gets an unpaid one; lines of a student
 * no longer hired are left out. Paying sets the application's payStatus to "1".
 */
class Salaries {

	static void register() {
		StandIn.TYPES.put("getSalaryList", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				boolean paid = request.optString("status").equals("1");
				JSONArray rows = new JSONArray();
				for (JSONObject job : StandIn.store.findAll("jobs", "userId", request.optString("userId"))) {
					JSONObject row = salaryRow(job, lines(job));
					if (Integer.parseInt(row.getString(paid ? "payment" : "noPayment")) > 0) {
						rows.put(row);
					}
				}
				return rows.length() == 0 ? StandIn.fail(2, "暂无数据") : StandIn.ok(rows);
			}
		});
		StandIn.TYPES.put("getWaitForComment", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONArray rows = new JSONArray();
				for (JSONObject job : StandIn.store.findAll("jobs", "userId", request.optString("userId"))) {
					List<JSONObject> lines = lines(job);
					List<JSONObject> waiting = new ArrayList<JSONObject>();
					for (JSONObject line : lines) {
						if (line.getString("payStatus").equals("1") && line.getString("commentFlagB").equals("0")) {
							waiting.add(line);
						}
					}
					if (!waiting.isEmpty()) {
						rows.put(salaryRow(job, lines).put("payment", String.valueOf(waiting.size())));
					}
				}
				return rows.length() == 0 ? StandIn.fail(2, "暂无数据") : StandIn.ok(rows);
			}
		});
		StandIn.TYPES.put("getPayPersonList", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject job = ownJob(request.optString("userId"), request.optString("jobId"));
				if (job == null) {
					return StandIn.fail(1, "没有这个兼职");
				}
				JSONArray rows = new JSONArray();
				for (JSONObject line : lines(job)) {
					if (line.getString("payStatus").equals("0")) {
						rows.put(personRow(line));
					}
				}
				return StandIn.ok(rows);
			}
		});
		StandIn.TYPES.put("getPaymentedJobList", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject job = ownJob(request.optString("userId"), request.optString("jobId"));
				if (job == null) {
					return StandIn.fail(1, "没有这个兼职");
				}
				// "1": paid students and what each got in all; "0": every hired student, last amount
				Map<String, JSONObject> byStudent = new LinkedHashMap<String, JSONObject>();
				boolean paid = request.optString("status").equals("1");
				for (JSONObject line : lines(job)) {
					String studentId = line.getString("studentId");
					JSONObject row = byStudent.get(studentId);
					boolean linePaid = line.getString("payStatus").equals("1");
					if (!paid) {
						if (row == null) {
							byStudent.put(studentId, row = personRow(line).put("saleryPrice", ""));
						}
						if (linePaid) {
							row.put("saleryPrice", line.getString("saleryPrice"));
						}
					} else if (linePaid) {
						byStudent.put(studentId, row == null ? personRow(line)
								: row.put("saleryPrice", add(row.getString("saleryPrice"), line.getString("saleryPrice"))));
					}
				}
				return byStudent.isEmpty() ? StandIn.fail(2, "暂无数据")
						: StandIn.ok(new JSONArray(new ArrayList<JSONObject>(byStudent.values())));
			}
		});
		StandIn.TYPES.put("getWaitForCommentMan", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject job = ownJob(request.optString("userId"), request.optString("jobId"));
				JSONArray rows = new JSONArray();
				for (JSONObject line : job == null ? new ArrayList<JSONObject>() : lines(job)) {
					if (line.getString("payStatus").equals("1")) {
						JSONObject row = personRow(line);
						for (String key : new String[] { "payFlag", "date1", "confirmPayDat1", "commentFlagB" }) {
							row.put(key, line.getString(key));
						}
						rows.put(row);
					}
				}
				return rows.length() == 0 ? StandIn.fail(2, "暂无数据") : StandIn.ok(rows);
			}
		});
		StandIn.TYPES.put("BContinueSalary", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject job = StandIn.store.find("jobs", "jobId", request.optString("jobId"));
				if (job == null || request.has("buserId") && !request.getString("buserId").equals(job.optString("userId"))) {
					return StandIn.fail(1, "没有这个兼职");
				}
				List<JSONObject> lines = lines(job);
				JSONArray rows = new JSONArray();
				for (String studentId : request.optString("cuserId").split(",")) {
					if (studentId.isEmpty()) {
						continue;
					}
					JSONObject open = null;
					boolean hired = false;
					for (JSONObject line : lines) {
						if (line.getString("studentId").equals(studentId)) {
							hired = true;
							open = line.getString("payStatus").equals("0") ? line : open;
						}
					}
					if (!hired) {
						return StandIn.fail(1, "该学生未被录用");
					}
					// 补发: one open line per student
					if (open == null) {
						open = newLine(job, studentId);
					}
					rows.put(new JSONObject().put("userId", studentId).put("pDetailId", open.getString("PDetailId")));
				}
				return StandIn.ok(rows);
			}
		});
		StandIn.TYPES.put("getIsPaoPaoPaid", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				return StandIn.ok(rights(request.optString("userId")));
			}
		});
		StandIn.TYPES.put("createOrderByBClient", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String userId = request.optString("userId");
				String payFlag = request.optString("payFlag");
				if (!payFlag.equals("1") && !payFlag.equals("2")) {
					return StandIn.fail(1, "不支持的支付方式");
				}
				if (payFlag.equals("2") && !rights(userId).equals("1")) {
					return StandIn.fail(1, "没有代付权限");
				}
				List<JSONObject> lines = new ArrayList<JSONObject>();
				List<String> prices = new ArrayList<String>();
				BigDecimal total = BigDecimal.ZERO;
				for (String item : request.optString("pDetailInfo").split("\\|")) {
					String[] parts = item.split(",");
					JSONObject line = parts.length == 2 ? StandIn.store.find("salary_payments", "PDetailId", parts[0]) : null;
					if (line == null || !lines(ownJob(userId, line.getString("jobId"))).contains(line)
							|| !line.getString("payStatus").equals("0")) {
						return StandIn.fail(1, "工资信息有误");
					}
					BigDecimal price = new BigDecimal(parts[1]);
					if (price.compareTo(new BigDecimal(2)) <= 0) {
						return StandIn.fail(1, "单笔金额最低不能低于2元");
					}
					lines.add(line);
					prices.add(price.stripTrailingZeros().toPlainString());
					total = total.add(price);
				}
				if (total.compareTo(new BigDecimal(request.optString("totalPrice", "0"))) != 0) {
					return StandIn.fail(1, "合计金额有误");
				}
				JSONObject order = new JSONObject().put("orderNum", StandIn.store.nextId()).put("userId", userId)
						.put("pDetailInfo", request.getString("pDetailInfo")).put("totalPrice", total.toPlainString())
						.put("payFlag", payFlag).put("status", "0").put("alipayOrderNum", "");
				StandIn.store.table("salary_orders").add(order);
				for (int i = 0; i < lines.size(); i++) {
					lines.get(i).put("saleryPrice", prices.get(i)).put("payFlag", payFlag)
							.put("orderNum", order.getString("orderNum"));
				}
				// 代付: the platform pays at once
				if (payFlag.equals("2")) {
					paid(order);
				}
				return StandIn.ok(order.getString("orderNum"));
			}
		});
		StandIn.TYPES.put("createBClientFinishedPayment", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject order = StandIn.store.find("salary_orders", "orderNum", request.optString("orderNum"));
				if (order == null || !order.getString("userId").equals(request.optString("userId"))
						|| !order.getString("status").equals("0")) {
					return StandIn.fail(1, "没有这个订单");
				}
				order.put("alipayOrderNum", request.optString("alipayOrderNum"));
				if (!request.optString("payStaus").equals("9000")) {
					order.put("status", "-1");
					return StandIn.fail(1, "支付失败");
				}
				paid(order);
				return StandIn.ok("支付成功");
			}
		});
		StandIn.TYPES.put("addCommnets", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String userId = request.optString("userId");
				JSONObject job = ownJob(userId, request.optString("jobId"));
				if (job == null || request.optString("remark").trim().isEmpty()) {
					return StandIn.fail(1, "评论信息有误");
				}
				// the line named, else the student's latest paid line not yet commented
				JSONObject line = null;
				for (JSONObject l : lines(job)) {
					if (l.getString("studentId").equals(request.optString("stuId")) && l.getString("payStatus").equals("1")
							&& (request.has("PDetailId") ? l.getString("PDetailId").equals(request.getString("PDetailId"))
									: l.getString("commentFlagB").equals("0"))) {
						line = l;
					}
				}
				if (line == null || line.getString("commentFlagB").equals("1")) {
					return StandIn.fail(1, "已经评论过或尚未支付");
				}
				JSONObject comment = new JSONObject().put("commentId", StandIn.store.nextId()).put("typeId", "1")
						.put("userId", userId).put("stuId", line.getString("studentId")).put("jobId", line.getString("jobId"))
						.put("PDetailId", line.getString("PDetailId")).put("remark", request.getString("remark"))
						.put("createDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				JSONObject user = StandIn.store.find("users", "userId", userId);
				comment.put("reallyName", user == null ? "" : user.optString("reallyName"));
				int sum = 0;
				for (String key : Students.GRADES) {
					int rating = Integer.parseInt(request.optString(key, "0"));
					sum += rating;
					comment.put(key, String.valueOf(rating));
				}
				comment.put("score", new BigDecimal(sum).divide(new BigDecimal(Students.GRADES.length), 1,
						RoundingMode.HALF_UP).toPlainString());
				StandIn.store.table("salary_comments").add(comment);
				line.put("commentFlagB", "1");
				// the student's score: mean of the comments about the student
				JSONObject student = StandIn.store.find("students", "userId", line.getString("studentId"));
				if (student != null) {
					student.put("score", Store.mean(Students.comments(line.getString("studentId")), "score"));
				}
				return new JSONObject().put("resultCode", "0");
			}
		});
		// {jobId}: the job's pay lines, orders and comments, as the stand-in holds them
		StandIn.STUBS.put("salaryLines", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				String jobId = request.getString("jobId");
				JSONArray orders = new JSONArray();
				for (JSONObject order : StandIn.store.table("salary_orders")) {
					for (JSONObject line : StandIn.store.findAll("salary_payments", "orderNum", order.getString("orderNum"))) {
						if (line.getString("jobId").equals(jobId)) {
							orders.put(order);
							break;
						}
					}
				}
				return new JSONObject().put("lines", new JSONArray(StandIn.store.findAll("salary_payments", "jobId", jobId)))
						.put("orders", orders).put("comments", new JSONArray(StandIn.store.findAll("salary_comments", "jobId", jobId)));
			}
		});
		// {userId, rights}: whether the platform pays in this user's place ("1", the default)
		StandIn.STUBS.put("payRights", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject row = StandIn.store.find("salary_rights", "userId", request.getString("userId"));
				if (row == null) {
					row = new JSONObject().put("userId", request.getString("userId"));
					StandIn.store.table("salary_rights").add(row);
				}
				return row.put("rights", request.getString("rights"));
			}
		});
		// {userId, title, salery, saleryType, sextype, validfromdate, validtodate, remark, ...}: a
		// recruiting job of the user, with the keys the publish request sends
		StandIn.STUBS.put("salaryJob", new StandIn.Handler() {
			@Override
			public JSONObject handle(JSONObject request) throws Exception {
				JSONObject job = new JSONObject(request.toString()).put("jobId", StandIn.store.nextId())
						.put("status", "0").put("hitsCount", "0")
						.put("createDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				StandIn.store.table("jobs").add(job);
				return job;
			}
		});
	}

	/** The job if it belongs to the user, else null. */
	private static JSONObject ownJob(String userId, String jobId) {
		JSONObject job = StandIn.store.find("jobs", "jobId", jobId);
		return job != null && job.optString("userId").equals(userId) ? job : null;
	}

	/** The pay lines of the job's hired students; a hired student without any gets an unpaid one. */
	private static List<JSONObject> lines(JSONObject job) throws Exception {
		List<JSONObject> lines = new ArrayList<JSONObject>();
		if (job == null) {
			return lines;
		}
		for (JSONObject application : StandIn.store.findAll("applications", "jobId", job.getString("jobId"))) {
			if (!application.optString("status").equals("1")) {
				continue;
			}
			List<JSONObject> own = new ArrayList<JSONObject>();
			for (JSONObject line : StandIn.store.findAll("salary_payments", "jobId", job.getString("jobId"))) {
				if (line.getString("studentId").equals(application.getString("studentId"))) {
					own.add(line);
				}
			}
			if (own.isEmpty()) {
				own.add(newLine(job, application.getString("studentId")));
			}
			lines.addAll(own);
		}
		return lines;
	}

	private static JSONObject newLine(JSONObject job, String studentId) throws Exception {
		JSONObject line = new JSONObject().put("PDetailId", StandIn.store.nextId())
				.put("jobId", job.getString("jobId")).put("studentId", studentId).put("saleryPrice", "")
				.put("payFlag", "").put("payStatus", "0").put("orderNum", "").put("date1", "")
				.put("confirmPayDat1", "").put("commentFlagB", "0");
		StandIn.store.table("salary_payments").add(line);
		return line;
	}

	/** The order is paid: its lines and the students' applications. */
	private static void paid(JSONObject order) throws Exception {
		order.put("status", "1");
		for (JSONObject line : StandIn.store.findAll("salary_payments", "orderNum", order.getString("orderNum"))) {
			line.put("payStatus", "1").put("date1", Store.now());
			for (JSONObject application : StandIn.store.findAll("applications", "jobId", line.getString("jobId"))) {
				if (application.optString("studentId").equals(line.getString("studentId"))) {
					application.put("payStatus", "1");
				}
			}
		}
	}

	/** One job's row of the salary lists. */
	private static JSONObject salaryRow(JSONObject job, List<JSONObject> lines) throws Exception {
		int unpaid = 0;
		int paid = 0;
		String money = "0";
		String paymentType = "1";
		List<String> hired = new ArrayList<String>();
		for (JSONObject line : lines) {
			if (line.getString("payStatus").equals("1")) {
				paid++;
				money = add(money, line.getString("saleryPrice"));
				paymentType = line.getString("payFlag");
			} else {
				unpaid++;
			}
			if (!hired.contains(line.getString("studentId"))) {
				hired.add(line.getString("studentId"));
			}
		}
		return new JSONObject().put("jobId", job.getString("jobId")).put("title", job.optString("title"))
				.put("salery", job.optString("salery")).put("saleryType", job.optString("saleryType"))
				.put("noPayment", String.valueOf(unpaid)).put("payment", String.valueOf(paid))
				.put("moneyCount", money).put("fromDate", job.optString("validfromdate"))
				.put("endDate", job.optString("validtodate")).put("remark", job.optString("remark"))
				.put("employ", String.valueOf(hired.size())).put("sextype", job.optString("sextype"))
				.put("paymentType", paymentType).put("paymentId", "P" + job.getString("jobId"));
	}

	/** A student's row of the person lists. */
	private static JSONObject personRow(JSONObject line) throws Exception {
		JSONObject student = StandIn.store.find("students", "userId", line.getString("studentId"));
		return new JSONObject().put("userId", line.getString("studentId"))
				.put("reallyName", student == null ? "" : student.optString("reallyName"))
				.put("headPic", student == null ? "" : student.optString("headPic"))
				.put("PDetailId", line.getString("PDetailId")).put("paymentId", "P" + line.getString("jobId"))
				.put("jobId", line.getString("jobId")).put("saleryPrice", line.getString("saleryPrice"));
	}

	private static String rights(String userId) {
		JSONObject row = StandIn.store.find("salary_rights", "userId", userId);
		return row == null ? "1" : row.optString("rights");
	}

	private static String add(String a, String b) {
		return new BigDecimal(a).add(new BigDecimal(b)).stripTrailingZeros().toPlainString();
	}
}
