/*
 * Lets a signed-in user fill in a part-time job form, check it, and send it to the server, either
 * as a new post or as a change to an existing one. When the starting intent carries a Job,
 * onCreate copies its values into the form and into the code fields (salaryType, payType, sexType,
 * lastPosition, coordinates); otherwise the form starts with today's date and time. Buttons open
 * popups or date and time pickers, and each choice writes both a field and the button text.
 * Submitting runs validation checks in a fixed order and builds a Job, then publishJob sends
 * either the publish request or the edit request. Replies come back to mHandler, keyed by message
 * what 0, 1 or 2.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.bean.PartTimeJob;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.AlertDialog;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetIntentionListRequest;
import com.prinovik.android.lycheepark.logic.http.impl.PublishEditPartTimeJobRequest;
import com.prinovik.android.lycheepark.logic.http.impl.PublishPartTimeJobRequest;
import com.prinovik.android.lycheepark.util.RandomUtil;
import com.prinovik.android.lycheepark.util.StringUtils;
import com.prinovik.android.lycheepark.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import system.util.SystemUtil;
import system.util.TextUtils;

public class PublishPartTimeJobActivity extends BaseActivity {
	private Button publish_job_intention_type, publish_job_salary_select_type,
			publish_job_salary_pay_type, publish_job_person_select_type,
			publish_part_time_finish, publish_part_time_job, publish_location;
	private EditText publish_job_topic, publish_job_salary, publish_job_teach_content,
			publish_job_person_num, publish_job_description, publish_job_place,
			publish_job_contacts, publish_job_contacts_phone, publish_pay_date;
	private TextView publish_job_from_date, publish_job_to_date, publish_job_from_time,
			publish_job_to_time, edit_publish_part_time_job;

	private PopupWindow intentionPop, salaryTypePop, payTypePop, sexTypePop;
	private LinearLayout publish_job_teacher_container;
	private View teacher_divider;

	private ListView intention_list;
	private Button intention_finish, salary_type_day, salary_type_month, salary_type_hour,
			salary_type_piece, salary_type_practice, pay_type_day, pay_type_month,
			sex_type_man, sex_type_women, sex_type_everyOne;

	/**
	 * Server codes for the three choices, using the same mapping as onClick: salary "0" day, "1"
	 * hour, "2" month, "3" piece; pay "0" daily, "1" monthly; sex "-1" anyone, "1" male, "0"
	 * female. The defaults are hourly, daily pay and anyone.
	 */
	private String salaryType = "1", payType = "0", sexType = "-1";

	/**
	 * Filled from the intention-list reply; changeIntentionStatus reads the entry at lastPosition,
	 * so that index must be valid for this list.
	 */
	private List<PartTimeJob> partTimeJobList;

	/**
	 * Request code passed to startActivityForResult for LocationActivity and matched again in
	 * onActivityResult.
	 */
	private static final int START_LOCATION = 1003;
	/**
	 * Empty strings mean no location has been picked yet; submit is blocked while any of the three
	 * is empty.
	 */
	private String longitude = "", latitude = "", address = "";

	private MyAdapter mAdapter;

	private GetIntentionListRequest mGetIntentionListRequest;

	private PublishPartTimeJobRequest mPublishPartTimeJobRequest;

	private PublishEditPartTimeJobRequest mPublishEditPartTimeJobRequest;

	/**
	 * Holds the job passed in for editing, or null; the submit path builds its own local Job
	 * rather than changing this one.
	 */
	private Job job;

	private int flag = 0;// 0表示添加兼职；1表示编辑兼职

	/**
	 * Left empty for a new post, in which case the submitted Job gets no id.
	 */
	private String editJobId = "";

	/**
	 * Receives the results of all three requests; message what is 0 for the intention list, 1 for
	 * publish and 2 for edit, as set by getPartTimeJobList and publishJob.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so the progress dialog closes even for an HTTP code none of
			// the branches below handle (those show no toast).
			closeProgressDialog();
			// The status comes from the message's data bundle under "httpCode", not from the
			// request object.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 0:// 得到兼职意向列表
				if (httpCode == 200) {
					// Reads the result from the field, so the field must still hold the request
					// that produced this message; each new request replaces it.
					switch (mGetIntentionListRequest.getResultCode()) {
					case 0:
						partTimeJobList = mGetIntentionListRequest.getPartTimeJobList();
						mAdapter.setData(partTimeJobList);
						mAdapter.notifyDataSetChanged();
						break;

					default:
						showToast(R.string.is_error_get_part_job_list);
						break;
					}
				} else if (httpCode == 500) {
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					showToast(R.string.is_error_network);
				}
				break;
			case 1:// 发布兼职
				if (httpCode == 200) {
					switch (mPublishPartTimeJobRequest.getResultCode()) {
					case 0:
						showToast(mPublishPartTimeJobRequest.getResultMsg());

						// After a successful publish, sends a broadcast with the current user's id
						// before this screen closes.
						Intent i = new Intent("action_message_fans");
						i.putExtra("userId", mApplication.getCurrentUser()
								.getUserId());
						sendBroadcast(i);

						// 推送消息
						ArrayList<Student> students = mPublishPartTimeJobRequest.getStudents();
						// The push screen opens only when the reply lists at least one student; a
						// null or empty list goes straight to finish.
						if (students != null && students.size() > 0) {
							Intent pushIntent = new Intent(getApplicationContext(), PushActivity.class);
							pushIntent.putExtra("students", students);
							startActivity(pushIntent);
						}

						finish();
						break;

					default:
						showToast(mPublishPartTimeJobRequest.getResultMsg());
						break;
					}

				} else if (httpCode == 500) {
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					showToast(R.string.is_error_network);
				}
				break;
			case 2:// 编辑兼职
				if (httpCode == 200) {
					switch (mPublishEditPartTimeJobRequest.getResultCode()) {
					case 0:
						// A successful edit shows a fixed success string, not the server message,
						// and closes the screen.
						showToast(R.string.publish_success);
						finish();
						break;

					default:
						showToast(mPublishEditPartTimeJobRequest.getResultMsg());
						break;
					}

				} else if (httpCode == 500) {
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					showToast(R.string.is_error_network);
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 取得参数
		super.onCreate(savedInstanceState);
		// The view fields are used below, so they must already be bound by this point.
		job = (Job) getIntent().getSerializableExtra("job");
		if (job != null) {
			// A job with publish type 0 is sent through the edit request (flag 1); any other type
			// keeps flag 0 and goes through the publish request, with editJobId still set on the
			// Job.
			if (job.getPublishType() == 0) {
				flag = 1;
			} else {
				flag = 0;
			}
			editJobId = job.getJobId();
			edit_publish_part_time_job.setText(R.string.edit_publish_part_time_job);

			publish_job_topic.setText(job.getTopic());

			publish_job_intention_type.setText(job.getPartJobName());
			// List positions are the intention id minus one; for example, id "3" gives position 2.
			// Position 0 (id 1) is the one treated as tutoring in the submit checks.
			lastPosition = Integer.parseInt(job.getPartJobId()) - 1;

			publish_job_salary.setText(job.getSalary());
			salaryType = job.getSalaryType();
			// Any salary code other than 0 to 3 falls to the practice label, and the raw code is
			// kept in salaryType.
			if (salaryType.equals("0")) {
				publish_job_salary_select_type.setText(R.string.day_salary);
			} else if (salaryType.equals("1")) {
				publish_job_salary_select_type.setText(R.string.hour_salary);
			} else if (salaryType.equals("2")) {
				publish_job_salary_select_type.setText(R.string.month_salary);
			} else if (salaryType.equals("3")) {
				publish_job_salary_select_type.setText(R.string.piece_salary);
			} else {
				publish_job_salary_select_type.setText(R.string.practice_salary);
			}
			// "1" is monthly; the button shows daily until then.
			payType = job.getPayType();
			if (payType.equals("1")) {
				publish_job_salary_pay_type.setText(R.string.pay_type_month);
			}

			publish_pay_date.setText(job.getPayDate());

			publish_job_from_date.setText(job.getStartTime());
			publish_job_to_date.setText(job.getEndTime());
			// The date fields, which the pickers and the submit checks read, take the job's dates.
			Calendar c = Calendar.getInstance();
			c.setTime(Util.stringToDate(job.getStartTime()));
			startYear = c.get(Calendar.YEAR);
			startMonth = c.get(Calendar.MONTH);
			startDay = c.get(Calendar.DAY_OF_MONTH);
			// Besides refreshing the text, this recomputes startDate, the number that the submit
			// checks compare.
			updateStartDateDisplay();
			c.setTime(Util.stringToDate(job.getEndTime()));
			endYear = c.get(Calendar.YEAR);
			endMonth = c.get(Calendar.MONTH);
			endDay = c.get(Calendar.DAY_OF_MONTH);
			updateEndDateDisplay();

			// Expects the "from-to" form that submit builds from the two time fields, such as
			// "09:00-17:00", which splits into "09:00" and "17:00".
			String[] workTimeSplit = job.getWorkTime().split("-");
			publish_job_from_time.setText(workTimeSplit[0]);
			publish_job_to_time.setText(workTimeSplit[1]);

			publish_job_teach_content.setText(job.getTeacherContent());
			// Here the teaching box is hidden by the intention name, while changeIntentionStatus
			// and the submit check decide by list position.
			if (!job.getPartJobName().equals("家教")) {
				closeTeacherContent();
			}
			publish_job_person_num.setText(job.getPersonNum());

			sexType = job.getSexType();
			if (sexType.equals("0")) {
				publish_job_person_select_type.setText(R.string.women);
			} else if (sexType.equals("1")) {
				publish_job_person_select_type.setText(R.string.man);
			} else {
				publish_job_person_select_type.setText(R.string.everyOne);
			}

			publish_job_description.setText(job.getDescription());
			publish_job_place.setText(job.getPlace());

			longitude = job.getLongitude();
			latitude = job.getLatitude();
			address = job.getLocation();

			// Only a non-empty coordinate marks the location button as already chosen.
			if (!longitude.equals("") || !latitude.equals("")) {
				changeLocationStatus();
			}

			publish_job_contacts.setText(job.getContacts());
			publish_job_contacts_phone.setText(job.getContacts_phone());

		}

		// The intention list is fetched in both new and edit modes; the popup stays empty until
		// the reply is handled.
		getPartTimeJobList();
	}

	@Override
	protected void init() {
		publish_part_time_job = (Button) getView(R.id.publish_part_time_job);
		publish_part_time_finish = (Button) getView(R.id.publish_part_time_finish);
		edit_publish_part_time_job = (TextView) getView(R.id.edit_publish_part_time_job);
		publish_job_intention_type = (Button) getView(R.id.publish_job_intention_type);
		publish_job_salary_select_type = (Button) getView(R.id.publish_job_salary_select_type);
		publish_job_salary_pay_type = (Button) getView(R.id.publish_job_salary_pay_type);
		publish_job_person_select_type = (Button) getView(R.id.publish_job_person_select_type);
		publish_location = (Button) getView(R.id.publish_location);
		publish_job_teacher_container = (LinearLayout) getView(R.id.publish_job_teacher_container);
		teacher_divider = getView(R.id.teacher_divider);

		publish_job_topic = (EditText) getView(R.id.publish_job_topic);
		publish_job_salary = (EditText) getView(R.id.publish_job_salary);
		publish_pay_date = (EditText) getView(R.id.publish_pay_date);

		publish_job_from_date = (TextView) getView(R.id.publish_job_from_date);
		publish_job_to_date = (TextView) getView(R.id.publish_job_to_date);
		publish_job_from_time = (TextView) getView(R.id.publish_job_from_time);
		publish_job_to_time = (TextView) getView(R.id.publish_job_to_time);
		publish_job_teach_content = (EditText) getView(R.id.publish_job_teach_content);
		publish_job_person_num = (EditText) getView(R.id.publish_job_person_num);
		publish_job_description = (EditText) getView(R.id.publish_job_description);
		publish_job_place = (EditText) getView(R.id.publish_job_place);

		publish_job_contacts = (EditText) getView(R.id.publish_job_contacts);
		publish_job_contacts_phone = (EditText) getView(R.id.publish_job_contacts_phone);

		this.initPopWindow();

		initDate();
	}

	/**
	 * Reads the clock into the date and time fields; setDateTime and setTimeOfDay read the clock
	 * again and write the same fields, and they also refresh the text and the comparison numbers.
	 */
	private void initDate() {
		// 初始化开始时间
		Calendar c = Calendar.getInstance();
		startYear = c.get(Calendar.YEAR);
		startMonth = c.get(Calendar.MONTH);
		startDay = c.get(Calendar.DAY_OF_MONTH);

		startHour = c.get(Calendar.HOUR_OF_DAY);
		startMinute = c.get(Calendar.MINUTE);

		// 初始化结束时间
		endYear = c.get(Calendar.YEAR);
		endMonth = c.get(Calendar.MONTH);
		endDay = c.get(Calendar.DAY_OF_MONTH);

		endHour = c.get(Calendar.HOUR_OF_DAY);
		endMinute = c.get(Calendar.MINUTE);

		// 设置日期
		setDateTime();

		// 设置时间
		setTimeOfDay();
	}

	/**
	 * 设置日期
	 */
	private void setDateTime() {
		// 获取当前日期
		final Calendar c = Calendar.getInstance();
		// 初始化开始日期
		startYear = c.get(Calendar.YEAR);
		startMonth = c.get(Calendar.MONTH);
		startDay = c.get(Calendar.DAY_OF_MONTH);

		// 初始化结束日期
		endYear = c.get(Calendar.YEAR);
		endMonth = c.get(Calendar.MONTH);
		endDay = c.get(Calendar.DAY_OF_MONTH);

		// 记录当前日期
		recordCurrentDate();

		// 显示日期
		updateStartDateDisplay();
		updateEndDateDisplay();

	}

	/**
	 * 记录当前的日期
	 */
	private void recordCurrentDate() {
		// Packs the date as yyyyMMdd into a number, with the zero-based month plus one and both
		// parts padded to two digits. For example, month index 2 and day 5 give "...0305" after
		// the year. Numbers in this form sort in the same order as dates.
		StringBuilder currentDateStr = new StringBuilder().append(startYear).append(
				(startMonth + 1) < 10 ? "0" + (startMonth + 1) : (startMonth + 1)).append(
				startDay < 10 ? "0" + startDay : startDay);
		currentDate = Long.parseLong(currentDateStr.toString());
	}

	/**
	 * 设置时间
	 */
	private void setTimeOfDay() {
		// 获取时间
		final Calendar c = Calendar.getInstance();
		startHour = c.get(Calendar.HOUR_OF_DAY);
		startMinute = c.get(Calendar.MINUTE);

		endHour = c.get(Calendar.HOUR_OF_DAY);
		endMinute = c.get(Calendar.MINUTE);

		// 设置时间
		updateStartTimeDisplay();
		updateEndTimeDisplay();

	}

	/**
	 * 显示开始日期
	 */
	private void updateStartDateDisplay() {
		// Shows the date as yyyy-MM-dd; this text is what submit sends as the start time.
		publish_job_from_date.setText(new StringBuilder().append(startYear).append("-").append(
				(startMonth + 1) < 10 ? "0" + (startMonth + 1) : (startMonth + 1)).append("-").append(
				startDay < 10 ? "0" + startDay : startDay));

		// The same digits without dashes, as a number compared with currentDate and endDate when
		// the form is submitted.
		StringBuilder startDateStr = new StringBuilder().append(startYear).append(
				(startMonth + 1) < 10 ? "0" + (startMonth + 1) : (startMonth + 1)).append(
				startDay < 10 ? "0" + startDay : startDay);
		startDate = Long.parseLong(startDateStr.toString());
	}

	/**
	 * 显示结束时间的日期
	 */
	private void updateEndDateDisplay() {
		publish_job_to_date.setText(new StringBuilder().append(endYear).append("-").append(
				(endMonth + 1) < 10 ? "0" + (endMonth + 1) : (endMonth + 1)).append("-").append(
				endDay < 10 ? "0" + endDay : endDay));

		StringBuilder endDateStr = new StringBuilder().append(endYear).append(
				(endMonth + 1) < 10 ? "0" + (endMonth + 1) : (endMonth + 1)).append(
				endDay < 10 ? "0" + endDay : endDay);
		endDate = Long.parseLong(endDateStr.toString());
	}

	/**
	 * 显示开始时间
	 */
	private void updateStartTimeDisplay() {
		// Pads both parts to two digits, so 9 hours and 5 minutes show as "09:05".
		publish_job_from_time.setText(new StringBuilder().append(
				startHour < 10 ? "0" + startHour : startHour).append(":").append(
				startMinute < 10 ? "0" + startMinute : startMinute));
	}

	/**
	 * 显示结束时间
	 */
	private void updateEndTimeDisplay() {
		publish_job_to_time.setText(new StringBuilder().append(endHour < 10 ? "0" + endHour : endHour).append(":").append(
				endMinute < 10 ? "0" + endMinute : endMinute));
	}

	/**
	 * Shows the teaching-content input and its divider; this input is required only when the
	 * intention is at position 0.
	 */
	public void showTeacherContent() {
		publish_job_teacher_container.setVisibility(View.VISIBLE);
		teacher_divider.setVisibility(View.VISIBLE);
	}

	public void closeTeacherContent() {
		publish_job_teacher_container.setVisibility(View.GONE);
		teacher_divider.setVisibility(View.GONE);
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_publish_part_time_job);
	}

	@Override
	protected void setListener() {
		publish_part_time_job.setOnClickListener(this);
		publish_part_time_finish.setOnClickListener(this);
		publish_job_intention_type.setOnClickListener(this);
		publish_job_salary_select_type.setOnClickListener(this);
		publish_job_salary_pay_type.setOnClickListener(this);
		publish_job_person_select_type.setOnClickListener(this);

		publish_job_from_time.setOnClickListener(this);
		publish_job_to_time.setOnClickListener(this);

		publish_job_from_date.setOnClickListener(this);
		publish_job_to_date.setOnClickListener(this);

		publish_location.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only successful results are handled; a cancelled location pick leaves the earlier
		// coordinates as they were.
		if (resultCode == Activity.RESULT_OK) {
			// 根据上面发送过去的请求来区别
			switch (requestCode) {
			case START_LOCATION:

				Bundle bundle = intent.getBundleExtra("bundle");
				if (bundle != null) {
					longitude = bundle.getString("longitude");
					latitude = bundle.getString("latitude");
					address = bundle.getString("address");

					// The values are stored even when a coordinate is "0"; only the button's
					// "selected" look is skipped in that case.
					if (!longitude.equals("0") && !latitude.equals("0")) {
						changeLocationStatus();
					}
				}

				break;
			}
		}

	}

	private void changeLocationStatus() {
		Drawable drawable = getResources().getDrawable(R.drawable.lbs_location_done);
		// setCompoundDrawables draws only within the bounds set on the drawable, so the icon is
		// given an explicit 40-by-40 box first.
		drawable.setBounds(1, 1, 40, 40);
		publish_location.setCompoundDrawables(null, null, drawable, null);
		publish_location.setText(getString(R.string.location_already_select));
	}

	// 初始化popWindos
	private void initPopWindow() {
		// 初始化兼职意向
		View intentionView = mInflater.inflate(R.layout.activity_intention_list, null);
		intention_finish = (Button) intentionView.findViewById(R.id.intention_finish);
		intention_finish.setOnClickListener(this);

		intention_list = (ListView) intentionView.findViewById(R.id.intention_list);
		intention_list.setOnItemClickListener(new MyOnItemClickListener());
		mAdapter = new MyAdapter();
		intention_list.setAdapter(mAdapter);

		intentionPop = new PopupWindow(intentionView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background drawable lets the focusable popup close on an outside touch; the salary,
		// pay and sex popups below use the same setup.
		intentionPop.setBackgroundDrawable(new BitmapDrawable());
		intentionPop.setOutsideTouchable(true);
		intentionPop.setAnimationStyle(R.style.intention_animation);
		intentionPop.update();

		// 初始化薪水类型
		View salaryTypeView = mInflater.inflate(R.layout.activity_salary_type, null);
		salary_type_day = (Button) salaryTypeView.findViewById(R.id.salary_type_day);
		salary_type_day.setOnClickListener(this);
		salary_type_hour = (Button) salaryTypeView.findViewById(R.id.salary_type_hour);
		salary_type_hour.setOnClickListener(this);
		salary_type_month = (Button) salaryTypeView.findViewById(R.id.salary_type_month);
		salary_type_month.setOnClickListener(this);
		salary_type_piece = (Button) salaryTypeView.findViewById(R.id.salary_type_piece);
		salary_type_piece.setOnClickListener(this);

		salaryTypePop = new PopupWindow(salaryTypeView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		salaryTypePop.setBackgroundDrawable(new BitmapDrawable());
		salaryTypePop.setOutsideTouchable(true);
		salaryTypePop.setAnimationStyle(R.style.fadein_animation);
		salaryTypePop.update();

		// 初始化薪水支付类型
		View payTypeView = mInflater.inflate(R.layout.activity_pay_type, null);
		pay_type_day = (Button) payTypeView.findViewById(R.id.pay_type_day);
		pay_type_day.setOnClickListener(this);
		pay_type_month = (Button) payTypeView.findViewById(R.id.pay_type_month);
		pay_type_month.setOnClickListener(this);

		payTypePop = new PopupWindow(payTypeView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		payTypePop.setBackgroundDrawable(new BitmapDrawable());
		payTypePop.setOutsideTouchable(true);
		payTypePop.setAnimationStyle(R.style.fadein_animation);
		payTypePop.update();

		// 初始化性别
		View sexTypeView = mInflater.inflate(R.layout.activity_sex_type, null);
		sex_type_everyOne = (Button) sexTypeView.findViewById(R.id.sex_type_everyOne);
		sex_type_everyOne.setOnClickListener(this);
		sex_type_man = (Button) sexTypeView.findViewById(R.id.sex_type_man);
		sex_type_man.setOnClickListener(this);
		sex_type_women = (Button) sexTypeView.findViewById(R.id.sex_type_women);
		sex_type_women.setOnClickListener(this);

		sexTypePop = new PopupWindow(sexTypeView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sexTypePop.setBackgroundDrawable(new BitmapDrawable());
		sexTypePop.setOutsideTouchable(true);
		sexTypePop.setAnimationStyle(R.style.fadein_animation);
		sexTypePop.update();

	}

	// 上次选中的兼职意向位置
	private int lastPosition = 0;

	/**
	 * Runs after lastPosition has changed: closes the popup, shows the chosen intention name, and
	 * shows or hides the teaching box.
	 */
	private void changeIntentionStatus() {
		closeIntentionPop();
		// 更改兼职意向文字和状态
		publish_job_intention_type.setText(String.valueOf(partTimeJobList.get(lastPosition)
				.getPartJobName()));

		// 1为家教
		if (lastPosition + 1 == 1) {
			showTeacherContent();
		} else {
			closeTeacherContent();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// 底部button
		case R.id.publish_part_time_job:
			// Submit path: read every field, stop at the first failed check with a toast, then
			// build a Job and send it, or ask for confirmation first if the salary is outside the
			// usual range for its type.
			String topic = publish_job_topic.getText().toString();// 兼职主题

			String salary = publish_job_salary.getText().toString();// 兼职薪资

			String pay_date = publish_pay_date.getText().toString();// 兼职发薪日

			String from_date = publish_job_from_date.getText().toString();
			String to_date = publish_job_to_date.getText().toString();

			String fromtime = publish_job_from_time.getText().toString();
			String to_time = publish_job_to_time.getText().toString();

			String teach_content = publish_job_teach_content.getText().toString();

			String person_num = publish_job_person_num.getText().toString();

			String description = publish_job_description.getText().toString();
			String place = publish_job_place.getText().toString();
			String contacts = publish_job_contacts.getText().toString();
			String contacts_phone = publish_job_contacts_phone.getText().toString();

			if (StringUtils.isBlank(topic)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_topic_empty);
				return;
			}
			if (StringUtils.isBlank(salary)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_salary_empty);
				return;
			}
			// The salary text must parse as a float; for example, "abc" shows the "enter a correct
			// value" toast and stops.
			float to_salary = 0;
			try {
				to_salary = Float.parseFloat(salary);// 文本框输入薪资
			} catch (NumberFormatException e) {
				e.printStackTrace();
				showToast(R.string.please_write_right_value);
				return;
			}
			// Rejects any text that parses to zero, such as "0" or "0.00".
			if (to_salary == 0 || to_salary == 0.00 || to_salary == 0.0) {
				showToast(R.string.is_error_salary_zero);
				return;
			}
			if (StringUtils.isBlank(pay_date)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_pay_date_empty);
				return;
			}
			if (StringUtils.isBlank(from_date)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_start_date_empty);
				return;
			}
			if (StringUtils.isBlank(to_date)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_end_date_empty);
				return;
			}
			if (StringUtils.isBlank(fromtime)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_start_time_empty);
				return;
			}
			if (StringUtils.isBlank(to_time)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_end_time_empty);
				return;
			}

			// Compares yyyyMMdd numbers, so a start date of today passes and yesterday fails.
			if (startDate < currentDate) {
				ViewManager.showToast(getApplicationContext(), "工作起始日期必须大于或等于当前日期");
				return;
			}

			if (endDate < startDate) {
				ViewManager.showToast(getApplicationContext(), "工作结束日期必须大于或等于起始日期");
				return;
			}

			// 最长只能到一个月
			if (!"4".equals(salaryType)) {
				// The end date must be in the same year and month as the start, so a span from the
				// 31st of one month to the 1st of the next is rejected here.
				if (endYear - startYear > 0) {
					ViewManager.showToast(getApplicationContext(), "兼职工作不能超过一个月");
					return;
				}

				if (endMonth - startMonth > 0) {
					ViewManager.showToast(getApplicationContext(), "兼职工作不能超过一个月");
					return;
				}

				if (endDay - startDay > 30) {
					ViewManager.showToast(getApplicationContext(), "兼职工作不能超过一个月");
					return;
				}
			}

			// Teaching content is required only for intention position 0.
			if (lastPosition + 1 == 1 && StringUtils.isBlank(teach_content)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_teacher_content_empty);
				return;
			}
			if (StringUtils.isBlank(person_num)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_person_num_empty);
				return;
			}

			// Rejects the literal text "0" only.
			if (person_num.equals("0")) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_person_num_zero);
				return;
			}
			if (StringUtils.isBlank(description)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_description_empty);
				return;
			}
			if (StringUtils.isBlank(place)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_address_empty);
				return;
			}

			// A location must be picked on the map screen; the address typed into the place field
			// is not enough.
			if (longitude.equals("") || latitude.equals("") || address.equals("")) {
				ViewManager.showToast(getApplicationContext(), "请在地图上选择您当前的位置");
				return;
			}

			if (StringUtils.isBlank(contacts)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_contact_empty);
				return;
			}
			if (StringUtils.isBlank(contacts_phone)) {
				ViewManager.showToast(getApplicationContext(), R.string.is_error_contact_phone_empty);
				return;
			}

			// This local Job shadows the field of the same name.
			Job job = new Job();

			// Setting the id only when editing lets the server tell an edited job from a new one.
			if (!editJobId.equals("")) {
				job.setJobId(editJobId);
			}
			job.setTopic(Util.quanJiaoToBanjiao(TextUtils.replaceBlank(topic)));
			// Sends the intention id, which is the list position plus one.
			job.setIntention(String.valueOf(lastPosition + 1));
			job.setSalary(salary);
			job.setSalaryType(salaryType);// 工资类型
			job.setPayDate(Util.quanJiaoToBanjiao(pay_date));// 发薪日
			job.setPayType(payType);// 支付类型（日结，月结）
			job.setStartTime(publish_job_from_date.getText().toString());

			job.setEndTime(publish_job_to_date.getText().toString());

			// Joins the two times with "-", the form that onCreate splits when editing.
			job.setWorkTime(new StringBuilder(publish_job_from_time.getText().toString()).append(
					"-").append(publish_job_to_time.getText().toString()).toString());

			job.setTeacherContent(Util.quanJiaoToBanjiao(TextUtils.replaceBlank(teach_content)));

			job.setPersonNum(person_num);
			job.setSexType(sexType);

			job.setDescription(Util.quanJiaoToBanjiao(TextUtils.replaceBlank(description)));

			job.setPlace(TextUtils.replaceBlank(place));
			job.setLongitude(longitude);
			job.setLatitude(latitude);

			job.setContacts(Util.quanJiaoToBanjiao(contacts));
			job.setContacts_phone(contacts_phone);

			// Each submit creates a new random token.
			job.setJobToken(RandomUtil.getUUID());

			job.setLocation(address);

			// Salaries outside the range for hourly (5–20), daily (50–300) or monthly (800–9999)
			// pay open a confirmation dialog instead of sending; for example, an hourly rate of 25
			// asks first. Piece and other types are sent without this check.
			if (salaryType.equals("1")) {
				// 最低5块/小时，上限为20块/小时
				if (to_salary >= 5 && to_salary <= 20) {
					publishJob(job);
				} else {
					showTipsDialog(job);
				}
			} else if (salaryType.equals("0")) {
				// 下限50块/天，上限为300块/天
				if (to_salary >= 50 && to_salary <= 300) {
					publishJob(job);
				} else {
					showTipsDialog(job);
				}
			} else if (salaryType.equals("2")) {
				// 下限800块/月，上限为9999块/月
				if (to_salary >= 800 && to_salary <= 9999) {
					publishJob(job);
				} else {
					showTipsDialog(job);
				}
			} else {
				publishJob(job);
			}

			break;
		// 选择性别
		case R.id.publish_job_person_select_type:
			sexTypePop.showAsDropDown(v, 0, 0);
			break;

		// 选择薪水类型
		case R.id.publish_job_salary_select_type:

			salaryTypePop.showAsDropDown(v, 0, 0);
			break;

		// 选择位置
		case R.id.publish_location:
			startActivityForResult(new Intent(getApplicationContext(), LocationActivity.class),
					START_LOCATION);
			break;

		// 关闭兼职意向
		case R.id.intention_finish:
			closeIntentionPop();
			break;

		// 取消
		case R.id.publish_part_time_finish:
			showExitDialog();
			break;
		// 支付类型日结
		case R.id.pay_type_day:
			closePayPop();
			payType = "0";
			publish_job_salary_pay_type.setText(R.string.pay_type_day);

			break;
		// 支付类型月结
		case R.id.pay_type_month:
			closePayPop();
			payType = "1";
			publish_job_salary_pay_type.setText(R.string.pay_type_month);
			break;
		// 选择兼职意向
		case R.id.publish_job_intention_type:
			// The intention popup is anchored to the finish button and shifted up by 48 dp,
			// converted to pixels for this device.
			intentionPop.showAsDropDown(publish_part_time_finish, 0,
					-SystemUtil.dip2px(this, 48));

			break;

		// 选择支付类型
		case R.id.publish_job_salary_pay_type:
			payTypePop.showAsDropDown(v, 0, 0);

			break;

		// The pickers open at the values stored in the fields, so they show the last chosen or
		// loaded date.
		case R.id.publish_job_from_date:
			DatePickerDialog startDatePickerDialog = new DatePickerDialog(this,
					startDateListener, startYear, startMonth, startDay);
			startDatePickerDialog.show();
			break;
		case R.id.publish_job_to_date:

			DatePickerDialog endDatePickerDialog = new DatePickerDialog(this, endDateListener,
					endYear, endMonth, endDay);
			endDatePickerDialog.show();
			break;
		case R.id.publish_job_from_time:

			TimePickerDialog startTimePickerDialog = new TimePickerDialog(this, startTimeListener,
					startHour, startMinute, true);
			startTimePickerDialog.show();
			break;
		case R.id.publish_job_to_time:

			TimePickerDialog endTimePickerDialog = new TimePickerDialog(this, endTimeListener,
					endHour, endMinute, true);
			endTimePickerDialog.show();
			break;

		// 按小时
		case R.id.salary_type_hour:
			closeSalaryPop();
			salaryType = "1";
			publish_job_salary_select_type.setText(R.string.hour_salary);

			break;
		// 按天
		case R.id.salary_type_day:
			closeSalaryPop();
			salaryType = "0";
			publish_job_salary_select_type.setText(R.string.day_salary);

			break;
		// 按月
		case R.id.salary_type_month:
			closeSalaryPop();
			salaryType = "2";
			publish_job_salary_select_type.setText(R.string.month_salary);

			break;
		// 按件
		case R.id.salary_type_piece:
			closeSalaryPop();
			salaryType = "3";
			publish_job_salary_select_type.setText(R.string.piece_salary);

			break;
		// 不限
		case R.id.sex_type_everyOne:
			closeSexPop();
			sexType = "-1";
			publish_job_person_select_type.setText(R.string.everyOne);

			break;
		// 男
		case R.id.sex_type_man:
			closeSexPop();
			sexType = "1";
			publish_job_person_select_type.setText(R.string.man);

			break;
		// 女
		case R.id.sex_type_women:
			closeSexPop();
			sexType = "0";
			publish_job_person_select_type.setText(R.string.women);

			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation; this screen finishes only through that dialog's
		// give-up button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		}
		// Returns false for every key without calling super, so the superclass key handling never
		// runs.
		return false;
	}

	/**
	 * 发布兼职
	 */
	private void publishJob(Job job) {
		showProgressDialog(R.string.is_submiting);
		// The flag set in onCreate picks the request: 0 sends a publish, anything else sends an
		// edit. Each call replaces the request field that mHandler will read.
		if (flag == 0) {
			mPublishPartTimeJobRequest = new PublishPartTimeJobRequest();
			mPublishPartTimeJobRequest.setJob(job);
			mPublishPartTimeJobRequest.setUser(mApplication.getCurrentUser());
			RequestManager.sendRequest(getApplicationContext(), mPublishPartTimeJobRequest,
					mHandler.obtainMessage(1));

		} else {
			mPublishEditPartTimeJobRequest = new PublishEditPartTimeJobRequest();
			mPublishEditPartTimeJobRequest.setJob(job);
			mPublishEditPartTimeJobRequest.setUser(mApplication.getCurrentUser());
			RequestManager.sendRequest(getApplicationContext(), mPublishEditPartTimeJobRequest,
					mHandler.obtainMessage(2));
		}

	}

	/**
	 * 提示薪水信息的dialog
	 */
	private void showTipsDialog(final Job job) {
		// Shown when the salary is outside the usual range; confirming sends the job that was
		// already built, and choosing to change the salary only closes the dialog.
		final AlertDialog myAlertDialog = new AlertDialog(this);
		myAlertDialog.setCancelable(true);
		myAlertDialog.setTitle(R.string.warm_tips);
		myAlertDialog.setMessage(R.string.is_error_salary_value);
		myAlertDialog.setPositiveButton(getString(R.string.confirm_publish), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
				publishJob(job);
			}
		});

		myAlertDialog.setNegativeButton(getString(R.string.modify_salary), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
	}

	/**
	 * 显示退出
	 */
	private void showExitDialog() {
		// Confirmation before leaving without sending; give-up closes this screen, and cancel
		// keeps the form.
		final AlertDialog myAlertDialog = new AlertDialog(this);
		myAlertDialog.setCancelable(true);
		myAlertDialog.setTitle(R.string.tip);
		myAlertDialog.setMessage(R.string.is_cancel_publish);
		myAlertDialog.setPositiveButton(getString(R.string.give_up), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
				finish();
			}
		});

		myAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
	}

	/**
	 * Each close helper checks for null and isShowing, so it can be called whether or not its
	 * popup is open.
	 */
	private void closeIntentionPop() {
		if (intentionPop != null && intentionPop.isShowing()) {
			intentionPop.dismiss();
		}
	}

	private void closeSalaryPop() {
		if (salaryTypePop != null && salaryTypePop.isShowing()) {
			salaryTypePop.dismiss();
		}
	}

	private void closePayPop() {
		if (payTypePop != null && payTypePop.isShowing()) {
			payTypePop.dismiss();
		}
	}

	private void closeSexPop() {
		if (sexTypePop != null && sexTypePop.isShowing()) {
			sexTypePop.dismiss();
		}
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			// A tap on the row already chosen does nothing, and the popup stays open until
			// intention_finish is pressed.
			if (lastPosition == -1) {
				lastPosition = position;
				changeIntentionStatus();
			} else {
				if (lastPosition != position) {
					lastPosition = position;
					changeIntentionStatus();
				}
			}
		}

	}

	/**
	 * Keeps its own list; setData copies the entries, so later changes to the source list do not
	 * reach the adapter until setData runs again.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<PartTimeJob> mPartTimeJobList = new ArrayList<PartTimeJob>();

		@Override
		public int getCount() {
			return mPartTimeJobList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPartTimeJobList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setData(List<PartTimeJob> partTimeJobList) {
			if (mPartTimeJobList != null) {
				// Clears before adding so that a repeat reply replaces the rows instead of adding
				// duplicates.
				mPartTimeJobList.clear();
				mPartTimeJobList.addAll(partTimeJobList);
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and reused; the holder kept in the tag saves a findViewById
			// call on each bind.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_intention, parent, false);
				holder = new ViewHolder();

				holder.intention_name = (TextView) convertView.findViewById(R.id.intention_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.intention_name.setText(mPartTimeJobList.get(position).getPartJobName());

			return convertView;
		}

		class ViewHolder {
			TextView intention_name;
		}

	}

	/**
	 * 获取兼职意向
	 */
	private void getPartTimeJobList() {
		// The request is kept in a field because mHandler reads its result when message 0 arrives.
		mGetIntentionListRequest = new GetIntentionListRequest();
		mGetIntentionListRequest.setUser(mApplication.getCurrentUser());
		showProgressDialog(R.string.is_loading);
		RequestManager.sendRequest(getApplicationContext(), mGetIntentionListRequest,
				mHandler.obtainMessage(0));
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

	/**
	 * The date and time picker state: months are zero-based as in Calendar, and startDate, endDate
	 * and currentDate hold the yyyyMMdd numbers used by the submit checks.
	 */
	private long currentDate;

	private int startMonth;
	private int startDay;
	private int startYear;
	private long startDate;

	private int startHour;
	private int startMinute;

	private int endMonth;
	private int endDay;
	private int endYear;
	private long endDate;

	private int endHour;
	private int endMinute;

	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			// A new start date is accepted without any check here; the checks against today and
			// the end date run at submit.
			startYear = year;
			startMonth = monthOfYear;
			startDay = dayOfMonth;

			updateStartDateDisplay();

		}
	};

	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			// Unless the salary code is "4", an end date in a later year or month, or more than 30
			// days after the start day, shows a toast and keeps the previous end date.
			if (!"4".equals(salaryType)) {
				// 检查新选的结束日期
				if (year - startYear > 0) {
					ViewManager.showToast(getApplicationContext(), "兼职工作不能超过一个月");
				} else {

					if (monthOfYear - startMonth > 0) {
						ViewManager.showToast(getApplicationContext(), "兼职工作不能超过一个月");
					} else {
						if (dayOfMonth - startDay > 30) {
							ViewManager.showToast(getApplicationContext(), "兼职工作不能超过一个月");
						} else {
							endYear = year;
							endMonth = monthOfYear;
							endDay = dayOfMonth;

							updateEndDateDisplay();
						}

					}
				}
			} else {
				endYear = year;
				endMonth = monthOfYear;
				endDay = dayOfMonth;

				updateEndDateDisplay();
			}

		}
	};

	private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			// Times are only shown and sent; there is no check on their order.
			startHour = hourOfDay;
			startMinute = minute;

			updateStartTimeDisplay();

		}
	};

	private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			endHour = hourOfDay;
			endMinute = minute;

			updateEndTimeDisplay();
		}
	};
}
