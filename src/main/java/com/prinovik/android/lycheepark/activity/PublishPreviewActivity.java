/*
 * Shows a read-only preview of a job passed in through the intent extras and, on confirmation,
 * submits it to the server. onCreate reads the serialized Job, the two welfare strings and the
 * no-interview flag, fills the views through updateCurrentContent, and shows or hides the
 * interview and welfare sections. The confirm button calls publishJob, which picks a request by
 * the job's publish type and sends it with a Handler message whose what code equals that type.
 * mHandler then reads the outcome from that same request field, broadcasts on success, and moves
 * on to PushActivity, the main screen or job management.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.library.WelfareView;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetJobRemarkListRequest;
import com.prinovik.android.lycheepark.logic.http.impl.PublishEditPartTimeJobRequest;
import com.prinovik.android.lycheepark.logic.http.impl.PublishPartTimeJobRequest;
import com.prinovik.android.lycheepark.util.Util;

import java.util.ArrayList;

public class PublishPreviewActivity extends BaseActivity
{
	private Button publish_preview_finish;
	private TextView publish_preview_title;
	private Button publish_preview_confirm_publish;

	private TextView publish_preview_topic;
	private TextView publish_preview_salary;
	private TextView publish_preview_person_num;
	private TextView publish_preview_sex_limit;
	private TextView publish_preview_pay_date;
	private TextView publish_preview_work_date;
	private TextView publish_preview_place;
	private Button publish_preview_location;

	private LinearLayout publish_preview_teacher_container;
	private TextView publish_preview_teacher_content;

	private TextView publish_preview_description;

	private TextView publish_preview_contacts;
	private TextView publish_preview_contacts_phone;

	private TextView publish_interview_place;
	private TextView publish_interview_time;

	private LinearLayout ll_welfareView;
	private WelfareView my_welfareView;

	/**
	 * Stays null until onCreate; it is the source of every preview field and the object submitted
	 * by publishJob.
	 */
	private Job job_publish = null;
	/**
	 * Parsed from the job's coordinate strings in onCreate and forwarded unchanged to the map
	 * screen.
	 */
	private double longitude = 0.0d;// 经度
	private double latitude = 0.0d;// 纬度
	/**
	 * Kept as fields because mHandler reads the result code, message and students from the same
	 * object after the response arrives; each publish replaces the previous instance.
	 */
	private PublishPartTimeJobRequest mPublishPartTimeJobRequest;
	private PublishEditPartTimeJobRequest mPublishEditPartTimeJobRequest;

	/**
	 * The JSON form feeds the WelfareView, while the plain selectedWelfare string is sent with the
	 * request and, when empty, hides the welfare row.
	 */
	private String selectedWelfareJson;
	private String selectedWelfare;

	/**
	 * True when the interview rows should be hidden; getBoolean returns false when the "flag"
	 * extra is absent.
	 */
	private Boolean no_interview;

	private LinearLayout ll_interview_place;
	private LinearLayout ll_interview_time;

	private GetJobRemarkListRequest getJobRemarkListRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The view fields used below are bound in init(); they must already be set once
		// super.onCreate returns, or the setVisibility calls throw.
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		job_publish = (Job) bundle.getSerializable("job");// 取出序列化的bean对象
		selectedWelfareJson = bundle.getString("selectedWelfareJson");
		selectedWelfare = bundle.getString("selectedWelfare");
		no_interview = bundle.getBoolean("flag");

		// finish() does not return from onCreate, so the visibility code after this if/else still
		// runs.
		if (job_publish == null)
		{
			showToast(R.string.is_error_trans_job_is_null);
			finish();
		} else
		{
			// parseDouble throws on a null or non-numeric string, so the job must carry numeric
			// coordinates.
			longitude = Double.parseDouble(job_publish.getLongitude());
			latitude = Double.parseDouble(job_publish.getLatitude());
			updateCurrentContent();
		}

		// Auto-unboxes the Boolean field filled from the extra just above.
		if (no_interview)
		{
			ll_interview_place.setVisibility(View.GONE);
			ll_interview_time.setVisibility(View.GONE);
		} else
		{
			ll_interview_place.setVisibility(View.VISIBLE);
			ll_interview_time.setVisibility(View.VISIBLE);
		}

		// An empty string means no welfare was chosen, so the whole welfare row is hidden.
		if (selectedWelfare.equals(""))
		{
			ll_welfareView.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after no_interview and selectedWelfareJson are set in onCreate, because it reads
	 * both.
	 */
	private void updateCurrentContent()
	{
		publish_preview_title.setText(job_publish.getIntentionName());
		publish_preview_topic.setText(job_publish.getTopic());
		publish_preview_salary.setText(job_publish.getSalaryMemo());
		publish_preview_person_num.setText(job_publish.getPersonNum());

		// "-1" means no limit and hides the label; "1" shows the male-only label; any other value
		// shows the female-only label.
		String sexType = job_publish.getSexType();
		if (sexType.equals("-1"))
		{
			publish_preview_sex_limit.setVisibility(View.GONE);
		} else
		{
			publish_preview_sex_limit.setVisibility(View.VISIBLE);
			if (sexType.equals("1"))
			{
				publish_preview_sex_limit.setText("(限男)");
			} else
			{
				publish_preview_sex_limit.setText("(限女)");
			}
		}

		publish_preview_pay_date.setText(job_publish.getPayDate());
		publish_preview_work_date.setText(job_publish.getWorkTime());
		publish_preview_place.setText(job_publish.getPlace());
		// Only the intention name 家教 shows the teaching-content block; every other intention hides
		// it.
		if (job_publish.getIntentionName().equals("家教"))
		{
			publish_preview_teacher_container.setVisibility(View.VISIBLE);
			publish_preview_teacher_content.setText(job_publish.getTeacherContent());
		} else
		{
			publish_preview_teacher_container.setVisibility(View.GONE);
		}
		publish_preview_description.setText(job_publish.getDescription());
		publish_preview_contacts.setText(job_publish.getContacts());
		publish_preview_contacts_phone.setText(job_publish.getContacts_phone());

		// The interview time string is parsed into a date-time and then formatted as Chinese date
		// text; both steps are skipped when the interview rows are hidden.
		if (!no_interview)
		{
			publish_interview_place.setText(job_publish.getInterviewPlace());

			publish_interview_time.setText(Util.dateTimeToChineseString(Util.stringToDateTime(job_publish.getInterviewTime())));
		}

		my_welfareView.parseWelfareJsonString(selectedWelfareJson);
		// Selection is turned off after parsing so the preview only displays the chosen welfare.
		my_welfareView.setCanSelect(false);

	}

	@Override
	protected void setContainer()
	{
		setContentView(R.layout.activity_publish_preview);
	}

	@Override
	protected void setListener()
	{
		publish_preview_finish.setOnClickListener(this);
		publish_preview_confirm_publish.setOnClickListener(this);
		publish_preview_location.setOnClickListener(this);
	}

	@Override
	protected void init()
	{
		publish_preview_finish = (Button) getView(R.id.publish_preview_finish);
		publish_preview_title = (TextView) getView(R.id.publish_preview_title);
		publish_preview_confirm_publish = (Button) getView(R.id.publish_preview_confirm_publish);
		publish_preview_topic = (TextView) getView(R.id.publish_preview_topic);
		publish_preview_salary = (TextView) getView(R.id.publish_preview_salary);
		publish_preview_person_num = (TextView) getView(R.id.publish_preview_person_num);
		publish_preview_sex_limit = (TextView) getView(R.id.publish_preview_sex_limit);
		publish_preview_pay_date = (TextView) getView(R.id.publish_preview_pay_date);
		publish_preview_work_date = (TextView) getView(R.id.publish_preview_work_date);
		publish_preview_place = (TextView) getView(R.id.publish_preview_place);
		publish_preview_location = (Button) getView(R.id.publish_preview_location);
		publish_preview_teacher_container = (LinearLayout) getView(R.id.publish_preview_teacher_container);
		publish_preview_teacher_content = (TextView) getView(R.id.publish_preview_teacher_content);
		publish_preview_description = (TextView) getView(R.id.publish_preview_description);
		publish_preview_contacts = (TextView) getView(R.id.publish_preview_contacts);
		publish_preview_contacts_phone = (TextView) getView(R.id.publish_preview_contacts_phone);
		publish_interview_place = (TextView) getView(R.id.publish_interview_place);
		publish_interview_time = (TextView) getView(R.id.publish_interview_time);
		ll_interview_place = (LinearLayout) getView(R.id.ll_interview_place);
		ll_interview_time = (LinearLayout) getView(R.id.ll_interview_time);
		ll_welfareView = (LinearLayout) getView(R.id.ll_welfareView);
		my_welfareView = (WelfareView) getView(R.id.my_welfareView);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		switch (v.getId())
		{
		case R.id.publish_preview_finish:
			finishAnimActivity();
			break;
		case R.id.publish_preview_location:// 地图
			// The coordinates are wrapped in a nested Bundle under the key "bundle", so the
			// receiving screen has to read that bundle before reading "longitude" and "latitude".
			Intent intent = new Intent(getApplicationContext(), LocationCurrentPositionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putDouble("longitude", longitude);
			bundle.putDouble("latitude", latitude);
			intent.putExtra("bundle", bundle);
			startAnimActivity(intent);
			break;
		case R.id.publish_preview_confirm_publish:// 提交
			publishJob(job_publish);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the progress dialog before sending; mHandler closes it when the response message
	 * arrives.
	 */
	private void publishJob(Job job)
	{
		showProgressDialog(R.string.is_submiting);
		int publishType = job.getPublishType();
		// Types 0 and 1 send the same request class and differ only in the message code, which
		// decides where the app goes after success; type 2 sends the edit request; any other value
		// sends nothing.
		if (publishType == 0)
		{
			mPublishPartTimeJobRequest = new PublishPartTimeJobRequest();
			mPublishPartTimeJobRequest.setJob(job);
			mPublishPartTimeJobRequest.setUser(mApplication.getCurrentUser());
			mPublishPartTimeJobRequest.setSelectedWelfare(selectedWelfare);
			RequestManager.sendRequest(getApplicationContext(), mPublishPartTimeJobRequest, mHandler.obtainMessage(0));
		} else if (publishType == 1)
		{
			mPublishPartTimeJobRequest = new PublishPartTimeJobRequest();
			mPublishPartTimeJobRequest.setJob(job);
			mPublishPartTimeJobRequest.setUser(mApplication.getCurrentUser());
			mPublishPartTimeJobRequest.setSelectedWelfare(selectedWelfare);
			RequestManager.sendRequest(getApplicationContext(), mPublishPartTimeJobRequest, mHandler.obtainMessage(1));
		} else if (publishType == 2)
		{
			mPublishEditPartTimeJobRequest = new PublishEditPartTimeJobRequest();
			mPublishEditPartTimeJobRequest.setJob(job);
			mPublishEditPartTimeJobRequest.setUser(mApplication.getCurrentUser());
			mPublishEditPartTimeJobRequest.setSelectedWelfare(selectedWelfare);
			RequestManager.sendRequest(getApplicationContext(), mPublishEditPartTimeJobRequest,
					mHandler.obtainMessage(2));
		}
	}

	/**
	 * Anonymous Handler created during field initialisation; the message passed to each request is
	 * dispatched back here, and msg.what tells which publish path it came from.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Runs for every message, including HTTP codes that match none of the branches below,
			// so the dialog is always dismissed.
			closeProgressDialog();

			// getInt returns 0 when "httpCode" is missing, which matches no branch, so only the
			// dialog is closed.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what)
			{
			case 0:// 发布
				if (httpCode == 200)
				{
					// Result code 0 means success, 9 shows the account-in-use message, and any
					// other code shows the server's own message.
					switch (mPublishPartTimeJobRequest.getResultCode())
					{
					case 0:
						// Notifies any receiver of "action_message_fans" with the current user's
						// id.
						Intent i1 = new Intent("action_message_fans");
						i1.putExtra("userId", mApplication.getCurrentUser().getUserId());
						sendBroadcast(i1);

						final ArrayList<Student> students = mPublishPartTimeJobRequest.getStudents();
						// A non-empty student list opens PushActivity without finishing this
						// screen; an empty or null list goes to the main screen, and skipToMainUI
						// does finish it.
						if (students != null && students.size() > 0)
						{
							Intent intent = new Intent(getApplicationContext(), PushActivity.class);
							intent.putExtra("students", students);
							startActivity(intent);
						} else
						{
							skipToMainUI();
						}

						break;
					default:
						if (mPublishPartTimeJobRequest.getResultCode() == 9)
						{
							showToast("您的账号被其他人使用");
						} else
						{
							showToast(mPublishPartTimeJobRequest.getResultMsg());
						}
						break;
					}
				} else if (httpCode == 500)
				{
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR)
				{
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR)
				{
					showToast(R.string.is_error_network);
				}
				break;

			case 1:
				if (httpCode == 200)
				{
					switch (mPublishPartTimeJobRequest.getResultCode())
					{
					case 0:
						// Unlike case 0, a success here also toasts the server's message before
						// navigating.
						showToast(mPublishPartTimeJobRequest.getResultMsg());

						Intent i2 = new Intent("action_message_fans");
						i2.putExtra("userId", mApplication.getCurrentUser().getUserId());
						sendBroadcast(i2);

						final ArrayList<Student> students1 = mPublishPartTimeJobRequest.getStudents();
						if (students1 != null && students1.size() > 0)
						{
							Intent intent1 = new Intent(getApplicationContext(), PushActivity.class);
							intent1.putExtra("students", students1);
							// publishType 1 tells PushActivity to return to job management instead
							// of the main screen.
							intent1.putExtra("publishType", 1);
							startActivity(intent1);
						} else
						{
							skipToJobManagerUI();
						}

						break;
					default:
						if (mPublishPartTimeJobRequest.getResultCode() == 9)
						{
							showToast("您的账号被其他人使用");
						} else
						{
							showToast(mPublishPartTimeJobRequest.getResultMsg());
						}
						break;
					}
				} else if (httpCode == 500)
				{
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR)
				{
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR)
				{
					showToast(R.string.is_error_network);
				}
				break;
			case 2:
				if (httpCode == 200)
				{
					// The edit request yields no student list, so on success it goes straight to
					// job management.
					switch (mPublishEditPartTimeJobRequest.getResultCode())
					{
					case 0:
						showToast(R.string.publish_success);
						skipToJobManagerUI();
						break;
					default:
						if (mPublishEditPartTimeJobRequest.getResultCode() == 9)
						{
							showToast("您的账号被其他人使用");
						} else
						{
							showToast(mPublishEditPartTimeJobRequest.getResultMsg());
						}
						break;
					}
				} else if (httpCode == 500)
				{
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR)
				{
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR)
				{
					showToast(R.string.is_error_network);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 跳转到首页
	 */
	public void skipToMainUI()
	{
		// CLEAR_TOP removes the activities above an existing MainActivity in the task and brings
		// it forward; finish() then removes this preview as well.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到职位管理
	 */
	public void skipToJobManagerUI()
	{
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), NewJobManagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void addActivity()
	{
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog()
	{
		mProgressDialog = new ProgressDialog(this);
	}
}
