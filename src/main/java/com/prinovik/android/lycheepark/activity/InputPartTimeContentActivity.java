/*
 * Collects the fields of a part-time job posting, either blank or pre-filled from a Job passed in
 * the intent, checks them and hands a new Job to the preview screen. onCreate first sends the
 * welfare-list request, then reads the intention and any Job to edit. fillViewContent copies that
 * Job into the views and into the code fields (sexType, salaryType, duration, no_interview,
 * location) that the publish branch later reads. onClick drives every button and popup choice, and
 * the date and interview dialogs write what was picked back as display text, which the publish
 * branch parses back into dates. Results from the intention picker and the location picker arrive
 * in onActivityResult, and the welfare list arrives in mHandler.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.AlertDialog;
import com.prinovik.android.lycheepark.library.InterviewTimeDialog;
import com.prinovik.android.lycheepark.library.LongPartTimeDialog;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.library.ShortPartTimeDialog;
import com.prinovik.android.lycheepark.library.WelfareView;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetJobRemarkListRequest;
import com.prinovik.android.lycheepark.util.RandomUtil;
import com.prinovik.android.lycheepark.util.StringUtils;
import com.prinovik.android.lycheepark.util.Util;
import com.bridefen.InterviewTimeWheel;
import com.bridefen.OneWeekWheel;
import com.bridefen.ThreeMonthsWheel;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import system.util.SystemUtil;
import system.util.TextUtils;

/**
 * Class Note: 填写/编辑兼职内容页面
 */

public class InputPartTimeContentActivity extends BaseActivity {
	private Button input_part_time_content_finish;
	private TextView input_part_time_content_title;
	private Button publish_part_time_job;
	private LinearLayout input_content_teacher_container;// 家教容器
	private View input_content_teacher_divider;

	private Button publish_job_person_select_type;
	/**
	 * Gender code shared by fillViewContent, the gender popup and the published Job: "-1" anyone,
	 * "0" women, "1" men.
	 */
	private String sexType = "-1";
	private Button publish_job_salary_select_type;
	/**
	 * The default "1" is the hourly code, so an untouched form is range-checked as an hourly
	 * salary when publishing.
	 */
	private String salaryType = "1";
	private Button publish_job_from_to_date;
	private RelativeLayout publish_location;
	private ImageView input_content_lbs_status;// 是否选择定位
	private TextView input_content_lbs_des_status;// 定位 的描述

	private EditText publish_job_topic;// 兼职主题
	private EditText publish_job_person_num;// 工作人数
	private EditText publish_pay_date;// 发薪时间
	private EditText publish_job_salary;// 工作薪资

	private EditText publish_job_place;// 工作地点

	private EditText publish_job_teach_content;// 家教内容
	private EditText publish_job_description;// 工作描述

	private EditText publish_job_contacts;// 联系人
	private EditText publish_job_contacts_phone;// 联系人电话

	private LinearLayout main_bottom_container;// 兼职类型容器
	private Button id_long_part_time;// 长兼职类型
	private Button id_short_part_time;// 短兼职类型

	private Button btn_interview;// 是否需要面试
	private EditText interview_place;// 面试地址
	private Button interview_date;// 面试时间
	private TextView tv_interview;// 是否需要面试提示文字
	private LinearLayout lv_interview_time;// 面试时间容器
	private LinearLayout lv_interview_place;// 面试地点容器

	private WelfareView my_welfareView;

	private PopupWindow sexTypePop;
	private PopupWindow salaryTypePop;
	private Button sex_type_everyOne;
	private Button sex_type_man;
	private Button sex_type_women;
	private Button salary_type_hour;
	private Button salary_type_day;
	private Button salary_type_month;
	private Button salary_type_piece;

	/**
	 * Both must be non-empty, because onCreate and the 1004 result finish the activity otherwise.
	 * The name also decides which sections are shown and whether teaching content is required.
	 */
	private String intention_id = "";
	private String intention_name = "";

	// 兼职位置信息
	private String longitude = "";
	/**
	 * Location triple filled by the location picker or by the Job being edited. Publishing refuses
	 * while any of the three is empty.
	 */
	private String latitude = "";
	private String address = "";

	private static final int SHORT_PART_TIME = 0;// 短期兼职
	private static final int LONG_PART_TIME = 1;// 长期兼职
	/**
	 * Starts at SHORT_PART_TIME, which matches the short segment that initView marks as selected.
	 * It also decides which wheel updateDateDisplay reads.
	 */
	private int duration;// 0：短期兼职、1：长期兼职

	/**
	 * Hold the two halves of the date button text, split at the dash during publishing.
	 */
	private String startTime;
	private String endTime;

	/**
	 * Kept as a field so mHandler can read the result code and body of this same request once its
	 * reply arrives.
	 */
	private GetJobRemarkListRequest getJobRemarkListRequest;
	/**
	 * Scratch values, overwritten for each remark while mHandler rebuilds the welfare list.
	 */
	private String jobRemarkId;
	private String remarkName;
	private JSONArray jsonArray;

	private Job jobFillContent;

	/**
	 * Read only when bool_welfare is true, to find which remarks were already picked.
	 */
	private String jsonString;// 传过来的工作详情福利待遇字符串

	/**
	 * An empty id means a new posting. Otherwise the id is copied into the Job sent to preview.
	 */
	private String editJobId = "";// 编辑的Id
	/**
	 * Nothing shown here changes this, so every posting is sent with pay type "0".
	 */
	private String payType = "0";// 发薪方式

	/**
	 * When false, mHandler shows the server welfare list as it is. When true, it marks the remarks
	 * found in jsonString as selected.
	 */
	private Boolean bool_welfare = false; // 用于判断是否是直接预览或者预览更改

	/**
	 * Zero means unset. Only a non-zero value is copied onto the published Job.
	 */
	private int publishType = 0;

	/**
	 * Every place that flips this also sets tv_interview's text, and publishing reads both, so
	 * they must change together.
	 */
	private Boolean no_interview = true;// 是否需要面试 true不需要面试

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_input_part_time_content);
	}

	/**
	 * Relies on initView having already assigned each field. The popup buttons get their listener
	 * in initPopWindow instead.
	 */
	@Override
	protected void setListener() {
		input_part_time_content_finish.setOnClickListener(this);
		input_part_time_content_title.setOnClickListener(this);

		publish_part_time_job.setOnClickListener(this);
		publish_job_person_select_type.setOnClickListener(this);
		publish_job_salary_select_type.setOnClickListener(this);
		publish_job_from_to_date.setOnClickListener(this);

		publish_location.setOnClickListener(this);
		btn_interview.setOnClickListener(this);

		id_long_part_time.setOnClickListener(this);
		id_short_part_time.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The welfare request goes out before the extras are read. mHandler reads bool_welfare and
		// jsonString, so both must be assigned before its reply is handled.
		getJobRemarkList();

		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			intention_id = bundle.getString("intention_id");
			intention_name = bundle.getString("intention_name");
			// An empty id or name closes the screen with an error toast. Otherwise the title shows
			// the name, and only 家教 reveals the teaching-content section.
			if (intention_id.equals("") || intention_name.equals("")) {
				finish();
				showToast(R.string.is_error_get_intention_failure);
			} else {
				input_part_time_content_title.setText(intention_name);
				if (intention_name.equals("家教")) {
					showTeacherContent();
				} else {
					hideTeacherContent();
				}
				// These three intentions hide the short/long segment, and the date button then
				// always opens the long dialog.
				if (intention_name.equals("实习") || intention_name.equals("寒假工") || intention_name.equals("暑假工")) {
					main_bottom_container.setVisibility(View.GONE);// 兼职时间
				}

			}
		}

		// 获取接收过来的空缺详情
		jobFillContent = (Job) this.getIntent().getExtras().getSerializable("job");
		// These reads assume the intent carries extras. The "jsonArray" string and the "bool" flag
		// feed the welfare rebuild in mHandler.
		jsonString = this.getIntent().getExtras().getString("jsonArray");
		bool_welfare = this.getIntent().getExtras().getBoolean("bool");

		// A Job in the extras switches the screen into edit mode. Its publish type and id are kept
		// so the re-published Job carries them.
		if (jobFillContent != null) {
			publishType = jobFillContent.getPublishType();
			editJobId = jobFillContent.getJobId();
			fillViewContent(jobFillContent);
		}

	}

	/**
	 * 获取福利待遇列表
	 */
	private void getJobRemarkList() {
		getJobRemarkListRequest = new GetJobRemarkListRequest();
		// Message what 1 routes the reply to the remark-list branch of mHandler.
		RequestManager.sendRequest(getApplicationContext(), getJobRemarkListRequest, mHandler.obtainMessage(1));
	}

	/**
	 * Method Note: 填充编辑内容
	 * 
	 * @param job
	 */
	private void fillViewContent(Job job) {
		// Sets the code fields as well as the views, so the publish branch sees the edited job's
		// values without the user touching each control.
		publish_job_topic.setText(job.getTopic());
		publish_job_person_num.setText(job.getPersonNum());// 工作人数
		sexType = job.getSexType();// 工作性别
		// An unknown code keeps the code but leaves the button label unchanged.
		if (sexType.equals("-1")) {
			publish_job_person_select_type.setText(R.string.everyOne);
		} else if (sexType.equals("0")) {
			publish_job_person_select_type.setText(R.string.women);
		} else if (sexType.equals("1")) {
			publish_job_person_select_type.setText(R.string.man);
		}
		publish_job_salary.setText(job.getSalary());
		salaryType = job.getSalaryType();
		if (salaryType.equals("0")) {
			publish_job_salary_select_type.setText(R.string.day_salary);
		} else if (salaryType.equals("1")) {
			publish_job_salary_select_type.setText(R.string.hour_salary);
		} else if (salaryType.equals("2")) {
			publish_job_salary_select_type.setText(R.string.month_salary);
		} else if (salaryType.equals("3")) {
			publish_job_salary_select_type.setText(R.string.piece_salary);
		}
		publish_pay_date.setText(job.getPayDate());
		publish_job_place.setText(job.getPlace());

		// Marks the location as chosen before the coordinates are copied, without checking them.
		changeLocationStatus();
		longitude = job.getLongitude();
		latitude = job.getLatitude();
		address = job.getLocation();
		publish_job_teach_content.setText(job.getTeacherContent());

		// The intention stored in the Job replaces any that came in the "bundle" extra.
		intention_id = job.getIntention();// 标签Id
		intention_name = job.getIntentionName();// 标签Name
		input_part_time_content_title.setText(intention_name);

		if (!intention_name.equals("家教")) {
			hideTeacherContent();
		} else {
			showTeacherContent();
		}

		// Here the container is only hidden and never made visible again.
		if (intention_name.equals("实习") || intention_name.equals("寒假工") || intention_name.equals("暑假工")) {
			main_bottom_container.setVisibility(View.GONE);// 兼职时间
		}

		publish_job_description.setText(job.getDescription());

		publish_job_contacts.setText(job.getContacts());
		publish_job_contacts_phone.setText(job.getContacts_phone());

		// Rebuilds the same "start—end" text that the date dialogs produce, because the publish
		// branch splits this text at the dash to recover both dates.
		publish_job_from_to_date.setText(
				new StringBuilder().append(Util.dateToChineseString(Util.stringToDate(job.getStartTime()))).append("—")
						.append(Util.dateToChineseString(Util.stringToDate(job.getEndTime()))).toString());
		publish_job_from_to_date
				.setTextColor(getApplicationContext().getResources().getColor(R.color.app_text_color));

		// "0" means no interview. Any other value shows the interview rows, fills them and
		// attaches the time picker to the date button.
		if (job.getIsResume().equals("0")) {
			btn_interview.setBackgroundResource(R.drawable.switch_off);
			lv_interview_place.setVisibility(View.GONE);
			lv_interview_time.setVisibility(View.GONE);
			tv_interview.setText("不需要面试");
			tv_interview.setTextColor(getApplicationContext().getResources().getColor(R.color.app_hint_color));
			no_interview = true;
		} else {
			interview_place.setText(job.getInterviewPlace());
			// The stored interview time is parsed with stringToDateTime and shown in the Chinese
			// display form that the publish branch parses back.
			interview_date.setText(Util.dateTimeToChineseString(Util.stringToDateTime(job.getInterviewTime())));
			interview_date.setTextColor(getApplicationContext().getResources().getColor(R.color.app_text_color));
			btn_interview.setBackgroundResource(R.drawable.switch_on);
			lv_interview_place.setVisibility(View.VISIBLE);
			lv_interview_time.setVisibility(View.VISIBLE);
			interview_date.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 选择面试时间
					showInterviewTimeDialog();
				}
			});
			tv_interview.setText("需要面试");
			tv_interview.setTextColor(getApplicationContext().getResources().getColor(R.color.app_text_color));
			no_interview = false;
		}

		// "0" selects the short segment, and any other cycle value selects long.
		if (job.getJobCycle().equals("0")) {
			id_short_part_time.setBackgroundResource(R.drawable.segment_control_left_selected);
			id_long_part_time.setBackgroundResource(R.drawable.segment_control_right_normal);
			id_short_part_time.setTextColor(getApplicationContext().getResources().getColorStateList(R.color.app_color));
			id_long_part_time.setTextColor(getApplicationContext().getResources().getColorStateList(R.color.app_white));
			duration = SHORT_PART_TIME;
		} else {
			id_long_part_time.setBackgroundResource(R.drawable.segment_control_right_selected);
			id_short_part_time.setBackgroundResource(R.drawable.segment_control_left_normal);
			id_long_part_time.setTextColor(getApplicationContext().getResources().getColorStateList(R.color.app_color));
			id_short_part_time.setTextColor(getApplicationContext().getResources().getColorStateList(R.color.app_white));
			duration = LONG_PART_TIME;
		}
	}

	/**
	 * Removes every hyphen and parses the remaining digits as a long, so "12-34" becomes 1234. Any
	 * other non-digit character throws NumberFormatException.
	 */
	public static long getFormatDate(String date) {
		String finalStr = date.replaceAll("-", "");
		return Long.parseLong(finalStr);
	}

	@Override
	protected void init() {
		// initView must run first, because initPopWindow and the rest of the class use the views
		// it assigns.
		initView();
		initPopWindow();
	}

	/**
	 * Method Note: 初始化view
	 */
	private void initView() {
		input_part_time_content_finish = (Button) getView(R.id.input_part_time_content_finish);
		input_part_time_content_title = (TextView) getView(R.id.input_part_time_content_title);

		publish_part_time_job = (Button) getView(R.id.publish_part_time_job);

		input_content_teacher_container = (LinearLayout) getView(R.id.input_content_teacher_container);
		input_content_teacher_divider = getView(R.id.input_content_teacher_divider);

		publish_job_person_select_type = (Button) getView(R.id.publish_job_person_select_type);
		publish_job_salary_select_type = (Button) getView(R.id.publish_job_salary_select_type);
		publish_job_from_to_date = (Button) getView(R.id.publish_job_from_to_date);
		publish_location = (RelativeLayout) getView(R.id.publish_location);

		input_content_lbs_status = (ImageView) getView(R.id.input_content_lbs_status);
		input_content_lbs_des_status = (TextView) getView(R.id.input_content_lbs_des_status);

		publish_job_topic = (EditText) getView(R.id.publish_job_topic);
		publish_job_person_num = (EditText) getView(R.id.publish_job_person_num);
		publish_job_salary = (EditText) getView(R.id.publish_job_salary);
		publish_pay_date = (EditText) getView(R.id.publish_pay_date);
		publish_job_place = (EditText) getView(R.id.publish_job_place);
		publish_job_teach_content = (EditText) getView(R.id.publish_job_teach_content);
		publish_job_description = (EditText) getView(R.id.publish_job_description);
		publish_job_contacts = (EditText) getView(R.id.publish_job_contacts);
		publish_job_contacts_phone = (EditText) getView(R.id.publish_job_contacts_phone);

		btn_interview = (Button) getView(R.id.btn_interview);
		lv_interview_time = (LinearLayout) getView(R.id.lv_interview_time);
		lv_interview_place = (LinearLayout) getView(R.id.lv_interview_place);
		tv_interview = (TextView) getView(R.id.tv_interview);

		my_welfareView = (WelfareView) getView(R.id.my_welfareView);
		my_welfareView.setViewPadding(0, 7, 0, 0);

		id_long_part_time = (Button) getView(R.id.id_long_part_time);// 长期兼职类型
		id_short_part_time = (Button) getView(R.id.id_short_part_time);// 短期兼职类型
		main_bottom_container = (LinearLayout) getView(R.id.main_bottom_container);// 兼职类型容器

		// Default state is the short segment selected and interview switched off, matching
		// duration 0 and no_interview true.
		id_short_part_time.setBackgroundResource(R.drawable.segment_control_left_selected);
		id_long_part_time.setBackgroundResource(R.drawable.segment_control_right_normal);

		interview_date = (Button) getView(R.id.interview_date);
		interview_place = (EditText) getView(R.id.interview_place);

		btn_interview.setBackgroundResource(R.drawable.switch_off);
		tv_interview.setText("不需要面试");
		tv_interview.setTextColor(getApplicationContext().getResources().getColor(R.color.app_hint_color));

		id_short_part_time.setTextColor(this.getApplicationContext().getResources().getColorStateList(R.color.app_color));
		id_long_part_time.setTextColor(this.getApplicationContext().getResources().getColorStateList(R.color.app_white));
	}

	/**
	 * Method Note: 初始化popWindow
	 */
	private void initPopWindow() {
		View sexTypeView = mInflater.inflate(R.layout.activity_sex_type, null);
		sex_type_everyOne = (Button) sexTypeView.findViewById(R.id.sex_type_everyOne);
		sex_type_everyOne.setOnClickListener(this);

		sex_type_man = (Button) sexTypeView.findViewById(R.id.sex_type_man);
		sex_type_man.setOnClickListener(this);

		sex_type_women = (Button) sexTypeView.findViewById(R.id.sex_type_women);
		sex_type_women.setOnClickListener(this);

		// Focusable popup. The empty BitmapDrawable background together with setOutsideTouchable
		// lets a touch outside the popup close it.
		sexTypePop = new PopupWindow(sexTypeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		sexTypePop.setBackgroundDrawable(new BitmapDrawable());
		sexTypePop.setOutsideTouchable(true);
		sexTypePop.setAnimationStyle(R.style.fadein_animation);
		sexTypePop.update();

		View salaryTypeView = mInflater.inflate(R.layout.activity_salary_type, null);
		salary_type_day = (Button) salaryTypeView.findViewById(R.id.salary_type_day);
		salary_type_day.setOnClickListener(this);

		salary_type_hour = (Button) salaryTypeView.findViewById(R.id.salary_type_hour);
		salary_type_hour.setOnClickListener(this);

		salary_type_month = (Button) salaryTypeView.findViewById(R.id.salary_type_month);
		salary_type_month.setOnClickListener(this);

		salary_type_piece = (Button) salaryTypeView.findViewById(R.id.salary_type_piece);
		salary_type_piece.setOnClickListener(this);

		salaryTypePop = new PopupWindow(salaryTypeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		salaryTypePop.setBackgroundDrawable(new BitmapDrawable());
		salaryTypePop.setOutsideTouchable(true);
		salaryTypePop.setAnimationStyle(R.style.fadein_animation);
		salaryTypePop.update();

	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click. Each case below is chosen by view id,
		// including the buttons inside both popups.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.input_part_time_content_title: {
			// 跳回到前一个页面,选择空缺类型
			Intent intent = new Intent(getApplicationContext(), SelectPartTimeType1Activity.class);
			// The current intention is passed so the picker can show it. The new choice comes back
			// as request 1004.
			Bundle b = new Bundle();
			b.putString("id", intention_id);
			b.putString("name", intention_name);
			intent.putExtras(b);
			startActivityForResult(intent, 1004);
			overridePendingTransition(R.anim.down2up_enter, R.anim.up2down_exit);
			break;
		}
		case R.id.input_part_time_content_finish:
			showExitDialog();
			break;

		case R.id.publish_part_time_job: {
			// All fields are read up front. The checks below run in order, and the first failure
			// shows its toast and returns, so at most one message appears per tap.
			String topic = publish_job_topic.getText().toString();
			String salary = publish_job_salary.getText().toString();
			String teach_content = publish_job_teach_content.getText().toString();
			String pay_date = publish_pay_date.getText().toString();
			String person_num = publish_job_person_num.getText().toString();
			String description = publish_job_description.getText().toString();
			String place = publish_job_place.getText().toString();
			String contacts = publish_job_contacts.getText().toString();
			String contacts_phone = publish_job_contacts_phone.getText().toString();
			String interviewPlace = interview_place.getText().toString();
			String from_to_date = publish_job_from_to_date.getText().toString();
			String interviewTime = interview_date.getText().toString();
			String is_interview = tv_interview.getText().toString();

			// Stored in fields because skipToPreview, which may be called later from the tips
			// dialog, reads them from there.
			selectedWelfare = my_welfareView.getSelectedWelfare(); // 获得选中福利待遇
			selectedWelfareJson = my_welfareView.getSelectedWelfareJson();

			if (StringUtils.isBlank(topic)) {
				showToast(R.string.is_error_topic_empty);
				return;
			}
			if (StringUtils.isBlank(person_num)) {
				showToast(R.string.is_error_person_num_empty);
				return;
			}
			if (person_num.equals("0")) {
				showToast(R.string.is_error_person_num_zero);
				return;
			}
			if (StringUtils.isBlank(salary)) {
				showToast(R.string.is_error_salary_empty);
				return;
			}
			float to_salary;
			// Non-numeric salary text stops here. The parsed value is also used for the range
			// check near the end.
			try {
				to_salary = Float.parseFloat(salary);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				showToast(R.string.please_write_right_value);
				return;
			}
			if (to_salary == 0f) {
				showToast(R.string.is_error_salary_zero);
				return;
			}
			if (StringUtils.isBlank(pay_date)) {
				showToast(R.string.is_error_pay_date_empty);
				return;
			}

			// Equal to this text means no range was picked. Any other text is taken to hold a
			// picked range.
			if (from_to_date.equals("起始日期和结束日期")) {
				showToast(R.string.is_error_worktime_empty);
				return;
			}
			// 取出字符串对应的日期
			int timeSeparator = from_to_date.indexOf("—");
			// The dash is one character, so the end starts one past it. For "A—B", startTime is
			// "A" and endTime is "B".
			int timeLength = from_to_date.length();

			startTime = from_to_date.substring(0, timeSeparator);
			endTime = from_to_date.substring(timeSeparator + 1, timeLength);

			// Both sides go through the same dateToString/stringToDate round trip, so they are
			// normalised alike. before() is strict, so a start equal to today's normalised value
			// is accepted.
			if (Util.stringToDate(Util.dateToString(Util.chineseStringToDate(startTime)))
					.before(Util.stringToDate(Util.dateToString(new Date())))) {
				showToast(R.string.work_time_is_not_less_now);
				return;
			}
			if (StringUtils.isBlank(place)) {
				showToast(R.string.is_error_address_empty);
				return;
			}
			// Typed place text alone is not enough; the picked coordinates and address are also
			// required.
			if (longitude.equals("") || latitude.equals("") || address.equals("")) {
				showToast(R.string.is_error_location_is_null);
				return;
			}

			// no_interview is true when no interview is needed. So the interview fields are
			// checked only when it is false.
			if (no_interview != true) {
				// Equal to the untouched hint text means no interview time was picked.
				if (interviewTime.equals("面试的日期、时间")) {
					showToast(R.string.is_error_interview_time_empty);
					return;
				} else if (Util.stringToDateTime(Util.dateTimeToString(Util.chineseStringToDateTime(interviewTime)))
						.before(Util.stringToDateTime(Util.dateTimeToString(new Date())))) {
					showToast(R.string.interview_time_is_not_less_now);
					return;
				} else if (interviewPlace.equals("详细的面试地址")) {
					showToast(R.string.is_error_interview_place_empty);
					return;
				} else if (StringUtils.isBlank(interviewPlace)) {
					showToast(R.string.is_error_interview_place_empty);
					return;
				}
			}

			// Teaching content is required only for 家教, the one intention that shows that field.
			if (intention_name.equals("家教")) {
				if (StringUtils.isBlank(teach_content)) {
					showToast(R.string.is_error_teacher_content_empty);
					return;
				}
			}

			if (StringUtils.isBlank(description)) {
				showToast(R.string.is_error_description_empty);
				return;
			}

			if (StringUtils.isBlank(contacts)) {
				showToast(R.string.is_error_contact_empty);
				return;
			}
			if (StringUtils.isBlank(contacts_phone)) {
				showToast(R.string.is_error_contact_phone_empty);
				return;
			}

			// The salary type codes are 0 day, 1 hour, 2 month and 3 piece. This matches
			// fillViewContent and the salary popup. With any other code salaryMemo stays "".
			String salaryMemo = "";
			if (salaryType.equals("0")) {
				salaryMemo = salary + "/" + "日";
			} else if (salaryType.equals("1")) {
				salaryMemo = salary + "/" + "时";
			} else if (salaryType.equals("2")) {
				salaryMemo = salary + "/" + "月";
			} else if (salaryType.equals("3")) {
				salaryMemo = salary + "/" + "件";
			}

			Job jobPublish = new Job();

			// Only an edited job carries its id, so an empty editJobId leaves the new Job without
			// one.
			if (!editJobId.equals("")) {
				jobPublish.setJobId(editJobId);
			}

			if (publishType != 0) {
				jobPublish.setPublishType(publishType);
			}

			// Free-text fields go through replaceBlank and quanJiaoToBanjiao before they are
			// stored, while salary, phone and person count are stored as typed.
			jobPublish.setTopic(Util.quanJiaoToBanjiao(TextUtils.replaceBlank(topic)));
			jobPublish.setIntention(intention_id);// 添加传递intention参数
			jobPublish.setIntentionName(intention_name);// 添加传递intention参数
			jobPublish.setSalary(salary);
			jobPublish.setSalaryType(salaryType);
			jobPublish.setSalaryMemo(salaryMemo);

			jobPublish.setPayDate(Util.quanJiaoToBanjiao(pay_date));
			jobPublish.setPayType(payType);
			// Start and end are turned from display text back into the form produced by
			// dateToString.
			jobPublish.setStartTime(Util.dateToString(Util.chineseStringToDate(startTime)));
			jobPublish.setEndTime(Util.dateToString(Util.chineseStringToDate(endTime)));
			// duration is only ever set to one of these two constants, so exactly one branch sets
			// the cycle.
			if (duration == SHORT_PART_TIME) {
				jobPublish.setJobCycle("0");
			}
			if (duration == LONG_PART_TIME) {
				jobPublish.setJobCycle("1");
			}
			jobPublish.setTeacherContent(Util.quanJiaoToBanjiao(TextUtils.replaceBlank(teach_content)));
			jobPublish.setPersonNum(person_num);
			jobPublish.setSexType(sexType);
			jobPublish.setDescription(Util.quanJiaoToBanjiao(TextUtils.replaceBlank(description)));
			jobPublish.setPlace(TextUtils.replaceBlank(place));
			jobPublish.setLongitude(longitude);
			jobPublish.setLatitude(latitude);
			jobPublish.setLocation(address);
			jobPublish.setContacts(Util.quanJiaoToBanjiao(contacts));
			jobPublish.setContacts_phone(contacts_phone);
			// A new token is built on each tap from a fixed prefix, the app version name and the
			// value from RandomUtil.getUUID.
			jobPublish.setJobToken("Android-B-" + SystemUtil.getAppVersionName(this) + "-" + RandomUtil.getUUID());
			// The display range text is sent unchanged alongside the parsed dates.
			jobPublish.setWorkTime(from_to_date);
			// Decides from the label text, which every toggle sets together with no_interview.
			if (is_interview.equals("不需要面试")) {
				jobPublish.setIsResume("0");
				jobPublish.setInterviewPlace("");
				jobPublish.setInterviewTime("");
			} else {
				jobPublish.setIsResume("1");
				jobPublish.setInterviewPlace(interviewPlace);
				// The display text set by showInterviewTimeDialog is parsed back with
				// chineseStringToDateTime. That dialog's output format and this parser must stay in step.
				jobPublish.setInterviewTime(Util.dateTimeToString(Util.chineseStringToDateTime(interviewTime)));
			}

			// Usual ranges, inclusive: hour 5 to 20, day 50 to 300, month 800 to 9999. Piece work
			// and any other code skip the check. For example, 25 per hour opens the tips dialog,
			// which can still go on to preview.
			if (salaryType.equals("1")) {
				if (to_salary >= 5 && to_salary <= 20) {
					skipToPreview(jobPublish);
				} else {
					showTipsDialog(jobPublish);
				}
			} else if (salaryType.equals("0")) {
				if (to_salary >= 50 && to_salary <= 300) {
					skipToPreview(jobPublish);
				} else {
					showTipsDialog(jobPublish);
				}
			} else if (salaryType.equals("2")) {
				if (to_salary >= 800 && to_salary <= 9999) {
					skipToPreview(jobPublish);
				} else {
					showTipsDialog(jobPublish);
				}
			} else {
				skipToPreview(jobPublish);
			}
			break;
		}
		case R.id.id_short_part_time:
			// Switching segments resets the date text to its hint, because a range picked in the
			// other dialog does not fit the new kind.
			id_short_part_time.setBackgroundResource(R.drawable.segment_control_left_selected);
			id_long_part_time.setBackgroundResource(R.drawable.segment_control_right_normal);
			id_short_part_time
					.setTextColor(this.getApplicationContext().getResources().getColorStateList(R.color.app_color));
			id_long_part_time
					.setTextColor(this.getApplicationContext().getResources().getColorStateList(R.color.app_white));
			duration = SHORT_PART_TIME;
			publish_job_from_to_date.setText(R.string.part_time_date);
			publish_job_from_to_date
					.setTextColor(getApplicationContext().getResources().getColor(R.color.app_hint_color));
			break;
		case R.id.id_long_part_time:
			id_long_part_time.setBackgroundResource(R.drawable.segment_control_right_selected);
			id_short_part_time.setBackgroundResource(R.drawable.segment_control_left_normal);
			id_long_part_time
					.setTextColor(this.getApplicationContext().getResources().getColorStateList(R.color.app_color));
			id_short_part_time
					.setTextColor(this.getApplicationContext().getResources().getColorStateList(R.color.app_white));
			duration = LONG_PART_TIME;
			publish_job_from_to_date.setText(R.string.part_time_date);
			publish_job_from_to_date
					.setTextColor(getApplicationContext().getResources().getColor(R.color.app_hint_color));
			break;
		case R.id.publish_job_person_select_type:
			sexTypePop.showAsDropDown(v, 0, 0);
			break;
		case R.id.publish_job_salary_select_type:
			salaryTypePop.showAsDropDown(v, 0, 0);
			break;
		case R.id.publish_job_from_to_date:
			// For these intentions the segment is hidden, so duration is forced to long. This
			// makes updateDateDisplay read the same wheel as the dialog just shown when confirm is
			// pressed.
			if (intention_name.equals("实习") || intention_name.equals("寒假工") || intention_name.equals("暑假工")) {
				showLongPartTimeDialog();
				duration = LONG_PART_TIME;

			} else {
				if (duration == SHORT_PART_TIME) {
					// 短期
					showShortPartTimeDialog();
				} else {
					// 长期
					showLongPartTimeDialog();
				}
			}
			break;
		// The location picker replies with request 1003, which onActivityResult handles.
		case R.id.publish_location:
			// 跳转到选择地址页
			startAnimActivityForResult(new Intent(getApplicationContext(), LocationActivity.class), 1003);
			break;
		case R.id.btn_interview:
			// Turning on shows both interview rows and attaches the time picker to the date
			// button. Turning off hides the rows but leaves that listener in place.
			if (no_interview == true) {
				btn_interview.setBackgroundResource(R.drawable.switch_on);
				lv_interview_place.setVisibility(View.VISIBLE);
				lv_interview_time.setVisibility(View.VISIBLE);
				interview_date.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 选择面试时间
						showInterviewTimeDialog();
					}
				});
				no_interview = !no_interview;
				tv_interview.setText("需要面试");
				tv_interview.setTextColor(getApplicationContext().getResources().getColor(R.color.app_text_color));
			} else {
				btn_interview.setBackgroundResource(R.drawable.switch_off);
				lv_interview_place.setVisibility(View.GONE);
				lv_interview_time.setVisibility(View.GONE);
				tv_interview.setText("不需要面试");
				tv_interview.setTextColor(getApplicationContext().getResources().getColor(R.color.app_hint_color));
				no_interview = !no_interview;
			}
			break;

		case R.id.salary_type_hour:
			// Each popup choice closes its popup, stores the code and updates the button label.
			closeSalaryPop();
			salaryType = "1";
			publish_job_salary_select_type.setText(R.string.hour_salary);
			break;
		case R.id.salary_type_day:
			closeSalaryPop();
			salaryType = "0";
			publish_job_salary_select_type.setText(R.string.day_salary);
			break;
		case R.id.salary_type_month:
			closeSalaryPop();
			salaryType = "2";
			publish_job_salary_select_type.setText(R.string.month_salary);
			break;
		case R.id.salary_type_piece:
			closeSalaryPop();
			salaryType = "3";
			publish_job_salary_select_type.setText(R.string.piece_salary);
			break;
		case R.id.sex_type_everyOne:
			closeSexPop();
			sexType = "-1";
			publish_job_person_select_type.setText(R.string.everyOne);
			break;
		case R.id.sex_type_man:
			closeSexPop();
			sexType = "1";
			publish_job_person_select_type.setText(R.string.man);
			break;
		case R.id.sex_type_women:
			closeSexPop();
			sexType = "0";
			publish_job_person_select_type.setText(R.string.women);
			break;
		default:
			break;
		}
	}

	/**
	 * Set on each publish tap and read by skipToPreview.
	 */
	private String selectedWelfare; // 选中福利待遇
	private String selectedWelfareJson; // 选中福利待遇的jsonString

	/**
	 * Method Note: 跳转到预览界面
	 */
	public void skipToPreview(Job jobPublish) {
		// Passes the Job plus the welfare strings captured at the last publish tap. No result is
		// expected back on this screen.
		Intent intent = new Intent(getApplicationContext(), PublishPreviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("job", jobPublish);
		bundle.putString("selectedWelfare", selectedWelfare);
		bundle.putString("selectedWelfareJson", selectedWelfareJson);
		// "flag" carries no_interview, where true means no interview.
		bundle.putBoolean("flag", no_interview);
		intent.putExtras(bundle);
		startAnimActivity(intent);

	}

	/**
	 * 私有方法Note: 展示面试时间
	 */
	private void showInterviewTimeDialog() {
		final InterviewTimeDialog interviewTimeDialog = new InterviewTimeDialog(this);
		interviewTimeDialog.setCancelable(true);
		interviewTimeDialog.setPositiveButton(getString(R.string.confirm), new OnClickListener() {
			@Override
			public void onClick(View v) {
				interviewTimeDialog.dismiss();
				// Reads the pick from static getters on InterviewTimeWheel. The hour and minute
				// names are joined before being parsed as a time, and the date and time parts are
				// joined by one space.
				interview_date.setText(
						new StringBuilder()
								.append(Util.dateToChineseString(Util
										.chineseStringToDate(InterviewTimeWheel.getStartDate())))
								.append(" ")
								.append(Util.timeToChineseString(Util.chineseStringToTime(new StringBuilder()
										.append(InterviewTimeWheel.getHourName())
										.append(InterviewTimeWheel.getMinuteName()).toString())))
								.toString());
				interview_date
						.setTextColor(getApplicationContext().getResources().getColor(R.color.app_text_color));
			}
		});
		interviewTimeDialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {

			@Override
			public void onClick(View v) {
				interviewTimeDialog.dismiss();
			}
		});

	}

	/**
	 * 私有方法Note: 展示短期兼职日期选择
	 */
	private void showShortPartTimeDialog() {
		final ShortPartTimeDialog shortPartTimeDialog = new ShortPartTimeDialog(this);
		shortPartTimeDialog.setCancelable(true);
		shortPartTimeDialog.setPositiveButton(getString(R.string.confirm), new OnClickListener() {
			@Override
			public void onClick(View v) {
				shortPartTimeDialog.dismiss();
				// Confirm rebuilds the label through updateDateDisplay, which chooses the wheel by
				// duration. Cancel leaves the label as it was.
				updateDateDisplay();
			}
		});
		shortPartTimeDialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {

			@Override
			public void onClick(View v) {
				shortPartTimeDialog.dismiss();
			}
		});
	}

	/**
	 * 私有方法Note: 展示长期兼职日期选择
	 */
	private void showLongPartTimeDialog() {
		final LongPartTimeDialog longPartTimeDialog = new LongPartTimeDialog(this);
		longPartTimeDialog.setCancelable(true);
		longPartTimeDialog.setPositiveButton(getString(R.string.confirm), new OnClickListener() {
			@Override
			public void onClick(View v) {
				longPartTimeDialog.dismiss();
				// Same flow as the short dialog, but updateDateDisplay only reads ThreeMonthsWheel
				// when duration is LONG_PART_TIME.
				updateDateDisplay();
			}
		});
		longPartTimeDialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {

			@Override
			public void onClick(View v) {
				longPartTimeDialog.dismiss();
			}
		});
	}

	/**
	 * 私有方法Note: 弹出提示框
	 */
	private void showTipsDialog(final Job jobPublish) {
		// Shown when the salary falls outside its usual range. Confirming still goes to preview
		// with the same Job, while the other button only closes the dialog so the salary can be
		// edited.
		final AlertDialog myAlertDialog = new AlertDialog(this);
		myAlertDialog.setCancelable(true);
		myAlertDialog.setTitle(R.string.warm_tips);
		myAlertDialog.setMessage(R.string.is_error_salary_value);
		myAlertDialog.setPositiveButton(getString(R.string.confirm_publish), new OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
				skipToPreview(jobPublish);
			}
		});
		myAlertDialog.setNegativeButton(getString(R.string.modify_salary), new OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
	}

	/**
	 * Method Note: 更新时间区间
	 */
	private void updateDateDisplay() {
		// Only the two duration values are handled. The label is written as "start—end", the form
		// the publish branch splits.
		switch (duration) {
		case SHORT_PART_TIME: {
			publish_job_from_to_date.setText(new StringBuilder()
					.append(Util.dateToChineseString(Util.chineseStringToDate(OneWeekWheel.getStartDate())))
					.append("—").append(Util.dateToChineseString(Util.chineseStringToDate(OneWeekWheel.getEndDate()))).toString());
			publish_job_from_to_date
					.setTextColor(getApplicationContext().getResources().getColor(R.color.app_text_color));
		}
			break;
		case LONG_PART_TIME: {
			publish_job_from_to_date.setText(new StringBuilder()
					.append(Util.dateToChineseString(Util.chineseStringToDate(ThreeMonthsWheel.getStartDate())))
					.append("—").append(Util.dateToChineseString(Util.chineseStringToDate(ThreeMonthsWheel.getEndDate())))
					.toString());
			publish_job_from_to_date
					.setTextColor(getApplicationContext().getResources().getColor(R.color.app_text_color));
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭性别类型PopupWindow
	 */
	private void closeSexPop() {
		// Dismisses only a popup that exists and is showing.
		if (sexTypePop != null && sexTypePop.isShowing()) {
			sexTypePop.dismiss();
		}
	}

	/**
	 * 关闭工资类型PopupWindow
	 */
	private void closeSalaryPop() {
		if (salaryTypePop != null && salaryTypePop.isShowing()) {
			salaryTypePop.dismiss();
		}
	}

	/**
	 * Method Note: 显示家教
	 */
	public void showTeacherContent() {
		// The teaching section and its divider are always toggled together.
		input_content_teacher_container.setVisibility(View.VISIBLE);
		input_content_teacher_divider.setVisibility(View.VISIBLE);
	}

	/**
	 * Method Note: 隐藏家教
	 */
	public void hideTeacherContent() {
		input_content_teacher_container.setVisibility(View.GONE);
		input_content_teacher_divider.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the previous values stay.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1003: // 选择地址后的处理方式
			{
				if (data != null) {
					Bundle bundle = data.getBundleExtra("bundle");
					if (bundle != null) {
						longitude = bundle.getString("longitude");
						latitude = bundle.getString("latitude");
						address = bundle.getString("address");
						// The values are stored even when they are "0", but the status icon only
						// changes when neither coordinate is "0".
						if (!longitude.equals("0") && !latitude.equals("0")) {
							changeLocationStatus();
						}
					}
				}
			}
				break;
			case 1004: {
				if (data != null) {
					Bundle bundle = data.getBundleExtra("bundle");
					if (bundle != null) {
						// 获取标签ID
						intention_id = bundle.getString("intention_id");
						// 获取标签名
						intention_name = bundle.getString("intention_name");
						// Same handling as onCreate, except that for other intentions the time
						// segment container is made visible again.
						if (intention_id.equals("") || intention_name.equals("")) {
							finish();
							showToast(R.string.is_error_get_intention_failure);
						} else {
							input_part_time_content_title.setText(intention_name);
							if (intention_name.equals("家教")) {
								showTeacherContent();
							} else {
								hideTeacherContent();
							}
							if (intention_name.equals("实习") || intention_name.equals("寒假工")
									|| intention_name.equals("暑假工")) {
								main_bottom_container.setVisibility(View.GONE);// 兼职时间
							} else {
								main_bottom_container.setVisibility(View.VISIBLE);// 兼职时间
							}

						}
					}
				}
			}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Introduce: 当按下 back/exit 时候显示AlertDialog
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the same exit confirmation as the finish button. Every key returns false, and
		// super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		}
		return false;
	}

	private void showExitDialog() {
		// The confirm button leaves through finishAnimActivity, and the other button keeps the
		// user editing.
		final AlertDialog myAlertDialog = new AlertDialog(this);
		myAlertDialog.setCancelable(true);
		myAlertDialog.setTitle(R.string.is_cancel_tip);
		myAlertDialog.setMessage(R.string.is_cancel_publish);
		myAlertDialog.setPositiveButton(getString(R.string.unpublishing), new OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
				finishAnimActivity();
			}
		});
		myAlertDialog.setNegativeButton(getString(R.string.continue_editing), new OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
	}

	/**
	 * 私有方法Note: 改变Location状态
	 */
	private void changeLocationStatus() {
		// Only changes the icon and label; it does not check that a location is stored.
		input_content_lbs_status.setImageResource(R.drawable.lbs_location_done);
		input_content_lbs_des_status.setText(R.string.location_already_select);
		input_content_lbs_des_status.setTextColor(getResources().getColor(R.color.app_text_color));
	}

	/**
	 * Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed for every reply before any code is checked.
			closeProgressDialog();// Close the ProgressDialog
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1: {
				if (httpCode == 200) {
					// Only result code 0 fills the welfare view; other codes change nothing.
					switch (getJobRemarkListRequest.getResultCode()) {
					case 0: {
						if (bool_welfare == false) { // 如果是直接编辑
							my_welfareView.parseWelfareJsonString(getJobRemarkListRequest.getReturnValue());
						} else { // 如果是预览更改
							try {
								JSONArray arr = new JSONArray(getJobRemarkListRequest.getReturnValue());
								jsonArray = new JSONArray();
								// Rebuilds the server list and marks a remark selected when
								// jsonString holds its exact quoted id pair and its name appears
								// anywhere in it. For id "7" the search text is "jobRemarkId":"7",
								// so an entry with id "17" does not match.
								for (int i = 0; i < arr.length(); i++) {
									JSONObject remark = arr.getJSONObject(i);
									// Entries missing either key are left out of the rebuilt list.
									if (remark.has("jobRemarkId") && remark.has("remarkName")) {
										jobRemarkId = remark.getString("jobRemarkId");
										remarkName = remark.getString("remarkName");
										JSONObject json = new JSONObject();
										System.out.println(jsonString);
										// 判断如果存在, 按整个id找
										if (jsonString.contains("\"jobRemarkId\":\"" + jobRemarkId + "\"")
												&& jsonString.contains(remarkName)) {
											json.put("jobRemarkId", jobRemarkId);
											json.put("remarkName", remarkName);
											json.put("selected", "1");
											jsonArray.put(json);
										} else {
											json.put("jobRemarkId", jobRemarkId);
											json.put("remarkName", remarkName);
											jsonArray.put(json);
										}

									}
								}
							} catch (JSONException e) {
								// On a parse error, the remarks built so far are still passed to
								// the welfare view.
								e.printStackTrace();
							}
							my_welfareView.parseWelfareJsonString(jsonArray.toString());
						}
					}
						break;
					default:
						break;
					}
				} else if (httpCode == 500) {
					// HTTP codes other than 200, 500 and the two HttpUtil codes show no message.
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					showToast(R.string.is_error_network);
				}
			}
				break;
			default:
				break;
			}
		}
	};

}
