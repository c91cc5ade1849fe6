/*
 * Shows the publisher the details of one part-time job post and lets them edit, delete or
 * republish it. Each onResume sends a detail request. Its reply, message 1 on mHandler, stores the
 * selected welfare ids and coordinates, fills the views and then asks for the welfare list. That
 * reply, message 3, keeps only the selected entries in jsonArray. Edit and republish both pass the
 * job and jsonArray to InputPartTimeContentActivity, so they refuse to start while jsonArray is
 * null. Delete goes through a confirmation dialog and a request whose reply arrives as message 2.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.AlertDialog;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.library.WelfareView;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.DeleteJobRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetJobRemarkListRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetRecruitmentDetailRequest;
import com.prinovik.android.lycheepark.logic.http.impl.PublishPartTimeJobRequest;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼职招聘岗位详情界面处理类<br/>
 */
public class JobDetailActivity extends BaseActivity {

	/** 头像显示个数 */
	private static final int LIST_ICON_NUM = 6;
	// 是否可布局福利
	private Boolean bool_welfare = true;

	/**
	 * Hidden when the selected welfare string from the detail reply is empty, shown otherwise.
	 */
	private LinearLayout ll_my_welfareView;
	/** 返回上一次界面 */
	private Button job_finish;
	/** 跳到编辑工作界面 */
	private Button job_to_edit;
	/** 编辑工作 */
	private Button job_edit;
	/** 删除工作 */
	private Button job_delete;
	/** 上架工作 */
	private Button job_republish;
	/** 岗位面试地址面板 */
	private LinearLayout ll_interview_place;
	/** 岗位面试时间面板 */
	private LinearLayout ll_interview_time;
	/** 查看地图 */
	private Button job_detail_location;
	/**
	 * Popup holding the edit and delete buttons; job_to_edit opens it while the job's status is
	 * "0".
	 */
	private PopupWindow edit_job_pop;
	/**
	 * Popup holding the republish button; job_to_edit opens it for any status other than "0".
	 */
	private PopupWindow morePop;
	/** 浏览人数 */
	private TextView job_look_num;
	/** 申请或录用人数 */
	private TextView job_apply_num;
	/** 申请人头像 */
	private LinearLayout job_apply_person_container;
	/** 申请人列表界面 */
	private LinearLayout job_apply_person;
	/** 岗位标题 */
	private TextView job_topic;
	/** 工资 */
	private TextView job_salary;
	/** 结算 */
	private TextView job_pay_type;
	/** 工作时间 */
	private TextView job_date;
	/** 家教要求 */
	private TextView job_teacher_content;
	/** 家教要求面板 */
	private LinearLayout job_detail_teacher_container;
	/** 招收人数 */
	private TextView job_recrement_num;
	/** 工作描述 */
	private TextView job_description;
	/** 工作地点 */
	private TextView job_place;
	/** 联系人 */
	private TextView job_contacts;
	/** 联系电话 */
	private TextView job_contacts_phone;
	/** 岗位面试地址 */
	private TextView job_interview_place;
	/** 岗位面试时间 */
	private TextView job_interview_time;
	/** 福利布局 */
	private WelfareView my_welfareView;
	/** 岗位意向名称 */
	private TextView job_intention;

	/**
	 * Starts as the intent extra and is replaced by the server's copy in fillJobContent, so later
	 * clicks use the loaded data.
	 */
	private Job job;
	/**
	 * The requests are kept in fields because mHandler reads each one's result code after the
	 * reply arrives.
	 */
	private GetRecruitmentDetailRequest mDetailRequest;
	private GetJobRemarkListRequest getJobRemarkListRequest;
	private PublishPartTimeJobRequest mPublishPartTimeJobRequest;
	private DeleteJobRequest deleteJobRequest;
	/**
	 * Null until the welfare list has been received and filtered; edit and republish show a
	 * loading toast while it is null.
	 */
	private JSONArray jsonArray;
	/**
	 * Scratch values overwritten for each welfare entry while the list is filtered.
	 */
	private String jobRemarkId;
	private String remarkName;
	/**
	 * Comma-separated welfare ids taken from the detail reply, later split to filter the welfare
	 * list.
	 */
	private String selectedWelfare;
	/**
	 * Stays 0.0 until the detail reply's coordinates parse, and that is what the map button sends.
	 */
	private double longitude = 0.0;
	private double latitude = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the intent's job is read here; the full details are requested in onResume.
		job = (Job) getIntent().getSerializableExtra("job");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so edits saved in the input screen appear on return.
		getRecruitmentDetail(job);
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_job_particular);
	}

	@Override
	protected void setListener() {
		// Until details load, job_to_edit uses this activity's onClick, which has no case for its
		// id and does nothing; fillJobContent then replaces this listener.
		job_finish.setOnClickListener(this);
		job_to_edit.setOnClickListener(this);
		job_apply_person.setOnClickListener(this);
		job_detail_location.setOnClickListener(this);
	}

	@Override
	protected void init() {
		job_finish = getView(R.id.job_finish);
		job_to_edit = getView(R.id.job_to_edit);
		job_look_num = getView(R.id.job_look_num);
		job_apply_num = getView(R.id.job_apply_num);
		job_apply_person_container = getView(R.id.job_apply_person_container);
		job_apply_person = getView(R.id.job_apply_person);
		job_topic = getView(R.id.job_topic);
		job_salary = getView(R.id.job_salary);
		job_pay_type = getView(R.id.job_pay_type);
		job_date = getView(R.id.job_date);
		job_teacher_content = getView(R.id.job_teacher_content);
		job_recrement_num = getView(R.id.job_recrement_num);
		job_description = getView(R.id.job_description);
		job_place = getView(R.id.job_place);
		job_detail_location = getView(R.id.job_detail_location);
		job_contacts = getView(R.id.job_contacts);
		job_contacts_phone = getView(R.id.job_contacts_phone);
		job_intention = getView(R.id.job_intention);
		job_interview_place = getView(R.id.job_interview_place);
		job_interview_time = getView(R.id.job_interview_time);
		my_welfareView = getView(R.id.my_welfareView);
		job_detail_teacher_container = getView(R.id.job_detail_teacher_container);
		ll_interview_place = getView(R.id.ll_interview_place);
		ll_interview_time = getView(R.id.ll_interview_time);
		ll_my_welfareView = getView(R.id.ll_my_welfareView);

		initPopWindow();
	}

	/**
	 * 实例化PopupWindow弹出窗
	 */
	private void initPopWindow() {
		// 顶部编辑页面
		View edit_view = mInflater.inflate(R.layout.activity_edit_job, null);
		// These buttons live in popup layouts but route clicks to this activity's onClick, matched
		// by view id.
		job_edit = (Button) edit_view.findViewById(R.id.job_edit);
		job_edit.setOnClickListener(this);
		job_delete = (Button) edit_view.findViewById(R.id.job_delete);
		job_delete.setOnClickListener(this);

		edit_job_pop = new PopupWindow(edit_view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A non-null background together with outside-touchable lets a touch outside the popup
		// close it.
		edit_job_pop.setBackgroundDrawable(new BitmapDrawable());
		edit_job_pop.setOutsideTouchable(true);
		edit_job_pop.setAnimationStyle(R.style.fadein_animation);
		edit_job_pop.update();

		View republish_view = mInflater.inflate(R.layout.activity_republish_job, null);
		job_republish = (Button) republish_view.findViewById(R.id.job_republish);
		job_republish.setOnClickListener(this);

		morePop = new PopupWindow(republish_view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		morePop.setBackgroundDrawable(new BitmapDrawable());
		morePop.setOutsideTouchable(true);
		morePop.setAnimationStyle(R.style.fadein_animation);
		morePop.update();
	}

	/**
	 * 填充兼职详情消息
	 * 
	 * @param returnJob
	 */
	private void fillJobContent(final Job returnJob) {
		// Status "0" is treated as still recruiting.
		job = returnJob;
		// 招聘时
		if (job.getStatus().equals("0")) {
			// While recruiting, the counter shows applicants and the button opens the edit/delete
			// popup; any other status shows the hire count and opens the republish popup.
			job_to_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					edit_job_pop.showAsDropDown(v, 0, 0);
				}
			});
			job_apply_num.setText("申请人数(" + returnJob.getApplyCount() + ")");
		} else {
			// 已录用
			job_to_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					morePop.showAsDropDown(v, 0, 0);
				}
			});
			job_apply_num.setText("录用人数(" + returnJob.getHireCount() + ")");
		}

		job_look_num.setText("浏览人数(" + returnJob.getBrowseNum() + ")");
		job_topic.setText(returnJob.getTopic());
		job_salary.setText(returnJob.getSalaryMemo());
		job_pay_type.setText(returnJob.getPayDate());
		job_date.setText(returnJob.getStartTime() + "—" + returnJob.getEndTime());
		job_teacher_content.setText(returnJob.getTeacherContent());
		// The tutoring requirements panel is shown only when the intention name is exactly "家教".
		if (!returnJob.getIntentionName().equals("家教")) {
			job_detail_teacher_container.setVisibility(View.GONE);
		} else {
			job_detail_teacher_container.setVisibility(View.VISIBLE);
		}
		job_recrement_num.setText(returnJob.getPersonNum());
		job_description.setText(returnJob.getDescription());
		job_place.setText(returnJob.getPlace());
		job_contacts.setText(returnJob.getContacts());
		job_contacts_phone.setText(returnJob.getContacts_phone());
		job_intention.setText(returnJob.getIntentionName());
		// isResume "0" hides both interview panels; any other value shows them and fills their
		// place and time.
		if (returnJob.getIsResume().equals("0")) {
			ll_interview_place.setVisibility(View.GONE);
			ll_interview_time.setVisibility(View.GONE);
		} else {
			ll_interview_place.setVisibility(View.VISIBLE);
			ll_interview_time.setVisibility(View.VISIBLE);
			// 面试地点
			job_interview_place.setText(returnJob.getInterviewPlace());
			// 面试时间
			job_interview_time.setText(returnJob.getInterviewTime());
		}
		// Cleared first so that reloading on each resume does not stack avatars from earlier
		// loads.
		job_apply_person_container.removeAllViews();
		List<Student> students = returnJob.getApplyUsers();
		int j = 0;
		// With no applicants the avatar row stays empty, and the rest of the loop is skipped.
		if (students == null || students.size() <= 0) {
			return;
		}

		// At most LIST_ICON_NUM avatars are added: with 10 applicants, the loop adds indexes 0 to
		// 5 and breaks when i reaches 6.
		for (int i = 0; i < students.size(); i++) {
			if (i == LIST_ICON_NUM) {
				break;
			}
			Student student = students.get(i);
			ImageView imageView = getImageView();
			// j always equals i here, so each avatar is appended after the previous one.
			job_apply_person_container.addView(imageView, j);
			// 获得图片绝对地址
			String url = HttpRequest.HEADER_PIC_URL + student.getHeadPic();
			// 载入图片
			ImageLoader.getInstance().displayImage(url, imageView, mImageOptions);
			j++;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 编辑
		case R.id.job_edit:
			// The popup is closed first so it does not stay open over the next screen.
			closeEditWindow();
			String hire_count = job.getHireCount();
			int hire = 0;
			try {
				// A hire count that does not parse leaves hire at 0, so editing goes ahead as if
				// no one were hired.
				hire = Integer.parseInt(hire_count);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Editing is allowed only when no one has been hired; otherwise a toast explains why.
			if (hire == 0) {
				// 福利列表还没有取到
				if (jsonArray == null) {
					showToast(R.string.is_loading);
					return;
				}
				// Publish type 2 marks an edit, while republish uses 1; both send the job, the
				// filtered welfare JSON and bool_welfare.
				job.setPublishType(2);
				Bundle b = new Bundle();
				Intent job_intent = new Intent(getApplicationContext(), InputPartTimeContentActivity.class);
				b.putSerializable("job", job);
				b.putString("jsonArray", jsonArray.toString());
				b.putBoolean("bool", bool_welfare);
				job_intent.putExtras(b);
				startActivity(job_intent);
			} else {
				showToast("当前职位已有人被录用");
				return;
			}
			break;
		// 删除
		case R.id.job_delete:
			closeEditWindow();
			showDeleteDialog();
			break;
		// 完成
		case R.id.job_finish:
			finishAnimActivity();
			break;
		// 申请人
		case R.id.job_apply_person:
			// 查看岗位发布状态返回岗位查看面
			// 未录用
			if (job.getStatus().equals("0")) {
				// A recruiting job opens the applicant list; otherwise the hired list opens, but
				// only when the hire count string is not "0".
				Intent apply_person_intent = new Intent(this, ApplyPersonListActitiy.class);
				apply_person_intent.putExtra("job", job);
				startActivity(apply_person_intent);
			} else {
				// 已录用
				if (!job.getHireCount().equals("0")) {
					Intent hire_person_intent = new Intent(this, AlreadyHireActivity.class);
					hire_person_intent.putExtra("job", job);

					startActivity(hire_person_intent);
				} else {
					return;
				}

			}
			break;
		// 查看地图
		case R.id.job_detail_location:
			// Coordinates go in a nested bundle under "bundle" and are 0.0 when the detail reply
			// had none or they failed to parse.
			Intent intent = new Intent(getApplicationContext(), LocationCurrentPositionActivity.class);
			Bundle b = new Bundle();
			b.putDouble("longitude", longitude);
			b.putDouble("latitude", latitude);
			intent.putExtra("bundle", b);
			startAnimActivity(intent);
			break;
		// 重新上架
		case R.id.job_republish:
			// Republishing needs the same loaded welfare list as editing does.
			closePublishWindow();
			if (jsonArray == null) {
				showToast(R.string.is_loading);
				return;
			}
			job.setPublishType(1);
			Bundle bundle = new Bundle();

			Intent republish_intent = new Intent(getApplicationContext(), InputPartTimeContentActivity.class);
			bundle.putSerializable("job", job);
			bundle.putString("jsonArray", jsonArray.toString());
			bundle.putBoolean("bool", bool_welfare);
			republish_intent.putExtras(bundle);
			startActivity(republish_intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 删除提示
	 */
	private void showDeleteDialog() {
		// Confirming dismisses the dialog and then sends the delete request; cancelling only
		// dismisses it.
		final AlertDialog myAlertDialog = new AlertDialog(this);
		myAlertDialog.setCancelable(true);
		myAlertDialog.setTitle(R.string.tip);
		myAlertDialog.setMessage(R.string.is_delete_this_job);
		myAlertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myAlertDialog.dismiss();
				// 删除岗位
				createDeleteRequest(job);

			}
		});
		myAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myAlertDialog.dismiss();
			}
		});
	}

	/**
	 * 创建删除请求
	 * 
	 * @param job
	 */
	private void createDeleteRequest(Job job) {
		// Sends the current user and the loaded job; the reply is handled as message 2.
		deleteJobRequest = new DeleteJobRequest();
		deleteJobRequest.setUser(this.mApplication.getCurrentUser());
		deleteJobRequest.setJob(job);
		RequestManager.sendRequest(getApplicationContext(), deleteJobRequest, mHandler.obtainMessage(2));
	}

	/**
	 * 收起编辑窗口
	 */
	private void closeEditWindow() {
		if (edit_job_pop != null && edit_job_pop.isShowing()) {
			edit_job_pop.dismiss();
		}
	}

	/**
	 * 收起是否上架窗口
	 */
	private void closePublishWindow() {
		if (morePop != null && morePop.isShowing()) {
			morePop.dismiss();
		}
	}

	/**
	 * 显示删除提示
	 */
	public void showDeleteTips() {
		showProgressDialog(R.string.is_dealing);
	}

	/**
	 * 获取信息详情
	 */
	private void getRecruitmentDetail(Job job) {
		// Each call builds a fresh request, and the handler later reads its result from this
		// field.
		mDetailRequest = new GetRecruitmentDetailRequest();
		mDetailRequest.setUser(this.mApplication.getCurrentUser());
		mDetailRequest.setJob(job);
		// The progress dialog stays up until mHandler closes it on the reply.
		showProgressDialog(R.string.is_loading);
		RequestManager.sendRequest(this, mDetailRequest, mHandler.obtainMessage(1));
	}

	/**
	 * 获得福利列表数据
	 */
	private void getJobRemarkList() {
		getJobRemarkListRequest = new GetJobRemarkListRequest();
		// No progress dialog is shown for this request, and its reply arrives as message 3.
		RequestManager.sendRequest(getApplicationContext(), getJobRemarkListRequest, mHandler.obtainMessage(3));
	}

	/**
	 * 获取一个头像图片控件
	 * 
	 * @return 图片头像
	 */
	private ImageView getImageView() {

		// The default avatar background shows until ImageLoader puts in the real image; each
		// avatar has a 3-pixel left margin.
		ImageView imageView = new ImageView(this);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(3, 0, 0, 0);
		imageView.setBackgroundResource(R.drawable.com_avatar_default);
		imageView.setLayoutParams(param);
		return imageView;

	}

	@Override
	protected void addActivity() {
		this.mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply closes the progress dialog, whichever request it belongs to.
			closeProgressDialog();
			int code = 0;
			// Defaults to 0 when the message carries no code; only the welfare reply checks it.
			int httpCode = msg.getData().getInt("httpCode", 0);
			switch (msg.what) {
			case 1:
				// Result code 0 means success; any other code only shows a failure toast.
				code = mDetailRequest.getResultCode();
				switch (code) {
				case 0:
					Job job = mDetailRequest.getJob();
					selectedWelfare = mDetailRequest.getSelectedWelfare();
					// The welfare panel is hidden for an empty selection, and the welfare list
					// request is sent after selectedWelfare is set because its filter depends on
					// it.
					if (selectedWelfare.equals("")) {
						ll_my_welfareView.setVisibility(View.GONE);
					} else {
						ll_my_welfareView.setVisibility(View.VISIBLE);
					}
					// 获得福利
					getJobRemarkList();
					// Coordinates arrive as strings. Until they are set here, or when they are
					// empty, the map button sends 0.0, 0.0.
					if (job != null) {
						// A failed parse stops at the first bad value, so a valid longitude can be
						// stored while latitude stays 0.0.
						try {
							longitude = Double.parseDouble(job.getLongitude());
							latitude = Double.parseDouble(job.getLatitude());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						fillJobContent(job);
					} else {
						showToast(R.string.is_error_get_work_detail_failure);
						// With no job in a successful reply there is nothing to show, so the
						// screen closes.
						finish();
					}
					break;
				default:
					ViewManager.showToast(getApplicationContext(), R.string.is_error_get_work_detail_failure);
					break;
				}
				break;
			case 2:
				// Code 0 closes the screen after deletion, code 2 means someone is already hired
				// and the job is kept, and any other code shows the server error toast.
				code = deleteJobRequest.getResultCode();
				switch (code) {
				// 成功
				case 0:
					ViewManager.showToast(getApplicationContext(), "下架成功");
					finish();
					break;
				// 已有人被录用
				case 2:
					showToast(R.string.this_job_is_already_hire_person);
					break;
				default:
					showToast(R.string.is_error_500);
					break;
				}
				break;
			case 3:
				// Only this reply checks the HTTP code; a non-200 code of 500, a JSON error or a
				// network error shows its own toast, and any other code is ignored.
				if (httpCode == 200) {
					switch (getJobRemarkListRequest.getResultCode()) {
					case 0:
						// 福利
						try {
							JSONArray remarks = new JSONArray(getJobRemarkListRequest.getReturnValue());
							// 只保留已选中的福利
							jsonArray = new JSONArray();
							for (int i = 0; i < remarks.length(); i++) {
								JSONObject remark = remarks.getJSONObject(i);
								// Entries missing either key are skipped.
								if (remark.has("jobRemarkId") && remark.has("remarkName")) {
									jobRemarkId = remark.getString("jobRemarkId");
									remarkName = remark.getString("remarkName");
									// The selected string is a comma-separated id list.
									if (Arrays.asList(selectedWelfare.split(",")).contains(jobRemarkId)) {
										JSONObject selectedRemark = new JSONObject();
										selectedRemark.put("jobRemarkId", jobRemarkId);
										selectedRemark.put("remarkName", remarkName);
										selectedRemark.put("selected", "1");
										jsonArray.put(selectedRemark);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// On a JSON error the view is not updated, and jsonArray keeps the
							// entries added before the failure, so it is already non-null.
							break;
						}
						// The view shows only the selected welfare and is made read-only.
						my_welfareView.parseWelfareJsonString(jsonArray.toString());
						my_welfareView.setCanSelect(false);
						break;
					default:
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
}
