/*
 * Shows a read-only preview of a posted job. onCreate takes the job from the launching intent and
 * asks the server for its full detail, and the handler fills the views from the reply. When the
 * reply carries welfare ids, a second request fetches the remark list, filters it down to those
 * ids and shows it in a non-selectable welfare view. The handler sets job, selectedWelfare,
 * longitude, latitude and jsonArray, and click handling reads them later. A click opens either a
 * map screen with the coordinates or, through a popup, the edit screen with the job and its
 * welfare tags.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.library.WelfareView;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetJobRemarkListRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetRecruitmentDetailRequest;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobPreview1Activity extends BaseActivity {
	private Button publish_preview_finish, publish_preview_location,
			job_to_edit, job_republish;
	private TextView publish_preview_title, publish_preview_topic,
			publish_preview_salary, publish_preview_person_num,
			publish_preview_sex_limit, publish_preview_pay_date,
			publish_preview_work_date, publish_preview_place,
			publish_preview_teacher_content, publish_preview_description,
			publish_preview_contacts, publish_preview_contacts_phone,
			publish_interview_time, publish_interview_place;
	private LinearLayout publish_preview_teacher_container, ll_interview_time,
			ll_interview_place, ll_welfareView;
	/**
	 * Built once by initPopWindow during init, and shown only by the job_to_edit click.
	 */
	private PopupWindow morePop;
	// 福利标签视图
	private WelfareView my_welfareView;
	// 当前职位Job
	private Job job = null;
	// 保存经度
	private double longitude = 0.0D;
	// 保存纬度
	private double latitude = 0.0D;
	// 获取招聘信息详情请求
	private GetRecruitmentDetailRequest mDetailRequest;
	// 获取备注文字列表请求
	private GetJobRemarkListRequest getJobRemarkListRequest;
	// 福利信息
	private String selectedWelfare;
	/**
	 * jobRemarkId and remarkName hold the last entry read by the remark loop. jsonArray holds the
	 * filtered tags and stays null until a remark reply is handled.
	 */
	private String jobRemarkId;
	private String remarkName;
	private JSONArray jsonArray;

	/**
	 * Runs on the looper of the thread that builds the activity. what 1 marks the detail reply and
	 * what 2 the remark list reply, as set by obtainMessage in the two request methods. The
	 * progress dialog is closed on every reply, whichever request it answers. Result codes other
	 * than 0, and HTTP codes not listed, fall through with no toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeProgressDialog();
			Bundle result = msg.getData();
			int httpCode = result.getInt("httpCode");
			switch (msg.what) {
			case 1:
				if (httpCode == 200) {
					switch (mDetailRequest.getResultCode()) {
					case 0:
						// The fetched job replaces the one from the intent, so later clicks and
						// the edit screen use the server's copy.
						job = mDetailRequest.getJob();
						selectedWelfare = mDetailRequest.getSelectedWelfare();
						// An empty welfare string hides the welfare row and skips the remark
						// request, so jsonArray then stays null.
						if (selectedWelfare.equals("")) {
							ll_welfareView.setVisibility(View.GONE);
						} else {
							getJobRemarkList();
						}
						if (job != null) {
							// Coordinates stay 0.0 until this reply arrives, so the location
							// button sends 0.0 before then, or when they are empty.
							try {
								longitude = Double.parseDouble(job.getLongitude());
								// If longitude parses but latitude does not, longitude keeps its
								// new value while latitude keeps its old one.
								latitude = Double.parseDouble(job.getLatitude());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							updateCurrentContent();
						} else {
							showToast("获取职位详情失败");
							// A successful result with no job closes the screen after the toast.
							finish();
						}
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

			case 2:
				if (httpCode == 200) {
					switch (getJobRemarkListRequest.getResultCode()) {
					case 0:
						// The array is rebuilt on every reply, and a reply that is no list
						// shows none. Entries lacking jobRemarkId or remarkName are skipped.
						jsonArray = new JSONArray();
						try {
							JSONArray rootArray = new JSONArray(
									getJobRemarkListRequest.getReturnValue());

							for (int i = 0; i < rootArray.length(); i++) {
								JSONObject object = rootArray.getJSONObject(i);
								if (!object.has("jobRemarkId")
										|| !object.has("remarkName")) {
									continue;
								}
								// Example: with selectedWelfare "3,7", entries with ids "5" and
								// "7" leave one kept entry, "7". Matching is exact, so a list
								// written "3, 7" would miss "7".
								jobRemarkId = object.getString("jobRemarkId");
								remarkName = object.getString("remarkName");
								// A remark is kept only if its id is in the welfare id list.
								// Kept remarks are marked selected "1" for the welfare view.
								if (Arrays.asList(selectedWelfare.split(",")).contains(jobRemarkId)) {
									// 添加到新的JsonArray中去
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("jobRemarkId", jobRemarkId);
									jsonObject.put("remarkName", remarkName);
									jsonObject.put("selected", "1");
									jsonArray.put(jsonObject);
								}
							}
						} catch (JSONException e) {
							// A parse error stops the loop but keeps the entries already added,
							// and the view is still fed what was gathered.
							e.printStackTrace();
						}
						my_welfareView.parseWelfareJsonString(jsonArray
								.toString());
						// Tags are display-only on this screen.
						my_welfareView.setCanSelect(false);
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
		};
	};

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_job_preview1);
	}

	@Override
	protected void setListener() {
		// job_republish is not registered here, because initPopWindow gives the popup's button
		// this listener. These calls need init to have assigned the buttons first.
		publish_preview_finish.setOnClickListener(this);
		publish_preview_location.setOnClickListener(this);
		job_to_edit.setOnClickListener(this);
	}

	@Override
	protected void init() {
		publish_preview_finish = (Button) getView(R.id.publish_preview_finish);
		publish_preview_title = (TextView) getView(R.id.publish_preview_title);
		job_to_edit = (Button) getView(R.id.job_to_edit);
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
		ll_interview_time = (LinearLayout) getView(R.id.ll_interview_time);
		ll_interview_place = (LinearLayout) getView(R.id.ll_interview_place);
		publish_interview_time = (TextView) getView(R.id.publish_interview_time);
		publish_interview_place = (TextView) getView(R.id.publish_interview_place);
		ll_welfareView = (LinearLayout) getView(R.id.ll_welfareView);
		my_welfareView = (WelfareView) getView(R.id.my_welfareView);
		// This lookup is overwritten by initPopWindow just below, so the field ends up holding the
		// popup's button, not the one in this layout.
		job_republish = (Button) getView(R.id.job_republish);
		// 初始化弹出窗口
		initPopWindow();
	}

	@Override
	protected void initProgressDialog() {
		// 创建ProgressDialog
		mProgressDialog = new ProgressDialog(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取上个页面传递过来的job
		job = (Job) getIntent().getSerializableExtra("job");
		// Without a job extra no request is sent, and the views stay as inflated.
		if (job != null) {
			getRecruitmentDetail(job);
		}
	}

	/**
	 * 根据job获取招聘信息详情
	 */
	private void getRecruitmentDetail(Job job) {
		// A new request object is built per call. The handler reads the result code and job from
		// this field, so it must point at the request whose reply is being handled.
		mDetailRequest = new GetRecruitmentDetailRequest();
		mDetailRequest.setUser(mApplication.getCurrentUser());
		mDetailRequest.setJob(job);
		showProgressDialog(R.string.is_loading);
		// Sent with this activity as context; the reply comes back as message 1.
		RequestManager.sendRequest(this, mDetailRequest,
				mHandler.obtainMessage(1));
	}

	// 获取备注列表
	private void getJobRemarkList() {
		// No progress dialog is shown for this request, though its reply still closes the dialog;
		// the reply comes back as message 2.
		getJobRemarkListRequest = new GetJobRemarkListRequest();
		RequestManager.sendRequest(getApplicationContext(),
				getJobRemarkListRequest, mHandler.obtainMessage(2));
	}

	// 更新页面内容
	private void updateCurrentContent() {
		// Reads every field straight from job. The handler calls this only after the detail reply
		// has set job to a non-null value.
		publish_preview_title.setText(job.getIntentionName());
		publish_preview_topic.setText(job.getTopic());
		publish_preview_salary.setText(job.getSalaryMemo());
		publish_preview_person_num.setText(job.getPersonNum());
		String sexType = job.getSexType();
		// "-1" hides the limit label, "1" shows the first label, and any other value shows the
		// second.
		if (sexType.equals("-1")) {
			publish_preview_sex_limit.setVisibility(View.GONE);
		} else {
			publish_preview_sex_limit.setVisibility(View.VISIBLE);
			if (sexType.equals("1")) {
				publish_preview_sex_limit.setText("(限男)");
			} else {
				publish_preview_sex_limit.setText("(限女)");
			}
		}
		publish_preview_pay_date.setText(job.getPayDate());
		// Start and end are joined by a dash, so start A and end B show as "A—B".
		publish_preview_work_date.setText(job.getStartTime() + "—"
				+ job.getEndTime());
		publish_preview_place.setText(job.getPlace());

		// The teacher section appears only when the intention name equals this exact string; any
		// other name hides it.
		if (job.getIntentionName().equals("家教")) {
			publish_preview_teacher_container.setVisibility(View.VISIBLE);
			publish_preview_teacher_content.setText(job.getTeacherContent());
		} else {
			publish_preview_teacher_container.setVisibility(View.GONE);
		}
		publish_preview_description.setText(job.getDescription());
		publish_preview_contacts.setText(job.getContacts());
		publish_preview_contacts_phone.setText(job.getContacts_phone());
		// isResume "0" hides both interview rows. Any other value fills their texts but leaves the
		// rows' visibility as the layout set it.
		if (job.getIsResume().equals("0")) { // 不需要来访简历
			ll_interview_place.setVisibility(View.GONE);
			ll_interview_time.setVisibility(View.GONE);
		} else {
			publish_interview_place.setText(job.getInterviewPlace());
			publish_interview_time.setText(job.getInterviewTime());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.job_to_edit:
			// Opens the popup below the clicked button only when it exists and is not already
			// showing, so repeat taps do nothing while it is open.
			if (morePop != null && !morePop.isShowing()) {
				morePop.showAsDropDown(v, 0, 0);
			}
			break;
		case R.id.publish_preview_finish:
			// 关闭当前页面
			finishAnimActivity();
			break;
		case R.id.publish_preview_location:
			Intent intent = new Intent(getApplicationContext(),
					LocationCurrentPositionActivity.class);
			Bundle bundle = new Bundle();
			// The coordinates go in a nested bundle under the key "bundle", not as top-level
			// extras, and they are 0.0 until the detail reply has set them.
			bundle.putDouble("longitude", longitude);
			bundle.putDouble("latitude", latitude);
			intent.putExtra("bundle", bundle);
			startAnimActivity(intent);
			break;
		// This click comes from the popup's button, because initPopWindow rebinds job_republish to
		// it. Publish type 2 is set before the job is handed to the edit screen, with its chosen
		// welfare tags.
		case R.id.job_republish:
			// 关闭重新编辑弹出窗口
			closePublishWindow();
			// 编辑兼职
			job.setPublishType(2);
			Intent i = new Intent(getApplicationContext(),
					InputPartTimeContentActivity.class);
			i.putExtra("job", job);
			// String.valueOf turns a null jsonArray into the text "null"; otherwise this is the
			// filtered tag array.
			i.putExtra("jsonArray", String.valueOf(jsonArray));
			i.putExtra("bool", true);
			startActivity(i);
			break;
		}
	}

	private void closePublishWindow() {
		// Does nothing when the popup is absent or already hidden.
		if (morePop != null && morePop.isShowing()) {
			morePop.dismiss();
		}
	}

	private void initPopWindow() {
		View republishJobView = mInflater.inflate(
				R.layout.activity_republish_job, null);
		job_republish = (Button) republishJobView
				.findViewById(R.id.job_republish);
		job_republish.setText("重新编辑");
		job_republish.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.com_navbar_edit_selector, 0, 0, 0);
		// The padding between the icon and the text is given in pixels.
		job_republish.setCompoundDrawablePadding(32);
		job_republish.setOnClickListener(this);

		// The final true makes the popup focusable, so it takes touches and keys while it is
		// shown.
		morePop = new PopupWindow(republishJobView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// 需要设置一下此参数，点击外边可消失
		morePop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		morePop.setOutsideTouchable(true);
		morePop.setAnimationStyle(R.style.fadein_animation);
		morePop.update();
	}

	public void skipToMainUI(){
		Intent intent = new Intent();
		intent.setClass(this.getApplicationContext(), MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the
		// task and brings it forward; this screen is then finished as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void addActivity() {
		// Registers this screen in the application's list of activities.
		mApplication.addActivity(this);
	}
	
}
