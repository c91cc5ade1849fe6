/*
 * Shows a read-only preview of a job posting fetched from the server. onCreate takes the Job
 * passed in the intent under "job" and sends a detail request. Its reply arrives at mHandler as
 * message 1, which replaces job with the server's copy, stores its coordinates and fills the views
 * through updateCurrentContent. When the job names selected welfare ids, a second request for the
 * full tag list follows and comes back as message 2, which is filtered down to those ids for the
 * WelfareView. The location button hands the stored coordinates to
 * LocationCurrentPositionActivity.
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

public class JobPreviewActivity extends BaseActivity {

    private Button publish_preview_finish;              //完成按钮
    private TextView publish_preview_title;             //标题
    private TextView publish_preview_topic;             //主题
    private TextView publish_preview_salary;            //薪资
    private TextView publish_preview_person_num;        //招聘人数
    private TextView publish_preview_sex_limit;         //性别要求
    private TextView publish_preview_pay_date;          //发放工资日期
    private TextView publish_preview_work_date;         //工作时间
    private TextView publish_preview_place;             //工作地点
    private Button publish_preview_location;            //我的位置
    private TextView publish_preview_description;       //岗位说明
    private TextView publish_preview_contacts;          //联系人
    private TextView publish_preview_contacts_phone;    //联系人电话
    private TextView publish_interview_place;           //面试地点
    private TextView publish_interview_time;            //面试时间
    private WelfareView my_welfareView;                 //工作福利标签

    private TextView publish_preview_teacher_content;   //课程内容（家教公告）

    private LinearLayout ll_interview_place;            //面试地点
    private LinearLayout ll_interview_time;             //面试时间
    private LinearLayout ll_welfareView;                //工作福利标签
    private LinearLayout publish_preview_teacher_container;//课程内容（家教公告）

    /**
     * Comma-separated welfare tag ids chosen for this job, set from the detail reply and used
     * later to filter the tag list reply, so message 2 depends on message 1 having been handled
     * first.
     */
    private String selectedWelfare;
    /**
     * Scratch values for the tag entry being read in the message 2 loop; after the loop they still
     * hold the last entry read.
     */
    private String remarkName, jobRemarkId;
    /**
     * Filtered tags handed to my_welfareView, rebuilt on each tag list reply.
     */
    private JSONArray jsonArray;

    private Job job = null;

    /**
     * Parsed from the detail reply and passed to the location screen; they stay 0 until a reply
     * with parseable coordinates arrives, so pressing the button before that sends 0, 0.
     */
    private double longitude = 0, latitude = 0;    //经纬度

    /**
     * Kept as fields because the handler reads the result code and data back from these same
     * request objects when RequestManager reports the reply.
     */
    private GetRecruitmentDetailRequest mDetailRequest;
    private GetJobRemarkListRequest getJobRemarkListRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (job == null) {
            job = (Job) getIntent().getSerializableExtra("job");
        }
        // Without a job extra no request is sent, so the views keep their layout content and the
        // progress dialog is never shown.
        if (job != null) {
            getRecruitmentDetail(job);
        }
    }

    /**
     * Builds the detail request from the current user and the passed job, shows the loading dialog
     * and sends it; the reply comes back to mHandler with what = 1, where the dialog is closed
     * again.
     */
    private void getRecruitmentDetail(Job job) {
        mDetailRequest = new GetRecruitmentDetailRequest();
        mDetailRequest.setUser(mApplication.getCurrentUser());
        mDetailRequest.setJob(job);

        showProgressDialog(R.string.is_loading);
        RequestManager.sendRequest(JobPreviewActivity.this, mDetailRequest, mHandler.obtainMessage(1));
    }

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_job_preview);
    }

    @Override
    protected void setListener() {
        // Both buttons are bound in init, which has to have run before this method.
        publish_preview_finish.setOnClickListener(this);
        publish_preview_location.setOnClickListener(this);
    }

    @Override
    protected void init() {

        publish_preview_finish = (Button) getView(R.id.publish_preview_finish);
        publish_preview_title = (TextView) getView(R.id.publish_preview_title);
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

        my_welfareView = (WelfareView) getView(R.id.my_welfareView);
        ll_welfareView = (LinearLayout) getView(R.id.ll_welfareView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.publish_preview_finish:
                finishAnimActivity();
                break;
            case R.id.publish_preview_location:
                Intent intent = new Intent(getApplicationContext(), LocationCurrentPositionActivity.class);
                Bundle bundle = new Bundle();
                // The coordinates go inside a nested Bundle stored under "bundle", not as direct
                // extras, so the receiving screen has to read them from that Bundle.
                bundle.putDouble("longitude", longitude);
                bundle.putDouble("latitude", latitude);
                intent.putExtra("bundle", bundle);
                startAnimActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Handles both replies: what = 1 is the job detail, what = 2 the welfare tag list. Every reply
     * first closes the progress dialog; an HTTP code other than 200, 500 or the two HttpUtil error
     * codes, or a result code other than 0, leaves the screen as it is without any message.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            closeProgressDialog();
            // Reads the status RequestManager put in the message data; getInt gives 0 when the key
            // is absent, which matches none of the branches.
            int httpCode = msg.getData().getInt("httpCode");
            switch (msg.what) {
                case 1:
                    if (httpCode == 200) {
                        switch (mDetailRequest.getResultCode()) {
                            case 0:    //获取招聘岗位详情成功

                                job = mDetailRequest.getJob();
                                selectedWelfare = mDetailRequest.getSelectedWelfare();
                                System.out.println(selectedWelfare);
                                // An empty id list hides the whole welfare row and skips the tag
                                // request; otherwise the tags are fetched and later filtered in
                                // message 2.
                                if (selectedWelfare.equals("")) {
                                    ll_welfareView.setVisibility(View.GONE);
                                } else {
                                    // 初始化工作福利标签
                                    getJobRemarkList();
                                }

                                // A reply that yields no job shows an error toast and closes the
                                // screen.
                                if (job != null) {
                                    // The job's coordinates arrive as strings. They are kept for
                                    // the location button; empty ones leave it at 0.
                                    try {
                                        // Longitude is assigned before latitude is parsed, so if
                                        // only the latitude fails, the longitude keeps its new
                                        // value while the latitude keeps its earlier one.
                                        longitude = Double.parseDouble(job.getLongitude());
                                        latitude = Double.parseDouble(job.getLatitude());
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    updateCurrentContent();
                                } else {
                                    showToast("获取职位详情失败");
                                    finish();
                                }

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
                case 2:
                    if (httpCode == 200) {
                        switch (getJobRemarkListRequest.getResultCode()) {
                            case 0:    //获取招聘岗位标签列表成功

                                String welfareString = getJobRemarkListRequest.getReturnValue();
                                // Rebuilt on every reply, so tags from an earlier reply do not
                                // carry over, and a reply that is no list shows none.
                                jsonArray = new JSONArray();
                                try {
                                    JSONArray array = new JSONArray(welfareString);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        // Entries missing either key are dropped. Only entries
                                        // whose id is in the selectedWelfare list are kept, each
                                        // marked selected "1", so the view shows just this job's
                                        // tags.
                                        if (object.has("jobRemarkId") && object.has("remarkName")) {
                                            jobRemarkId = object.getString("jobRemarkId");
                                            remarkName = object.getString("remarkName");
                                            // The id list is split on commas and compared as exact
                                            // strings: with selectedWelfare "3,7" and entries with
                                            // ids "3", "5" and "7", only 3 and 7 are kept, while
                                            // an id written as " 7" with a space would not match.
                                            if (Arrays.asList(selectedWelfare.split(",")).contains(jobRemarkId)) {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("jobRemarkId", jobRemarkId);
                                                jsonObject.put("remarkName", remarkName);
                                                jsonObject.put("selected", "1");
                                                jsonArray.put(jsonObject);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Tags are shown with selection turned off, so the preview cannot
                                // change them.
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
                default:
                    break;
            }
        }
    };

    // 获取工作福利标签
    private void getJobRemarkList() {
        // A fresh request each time; the handler reads its result from this field when message 2
        // arrives.
        getJobRemarkListRequest = new GetJobRemarkListRequest();

        RequestManager.sendRequest(getApplicationContext(), getJobRemarkListRequest, mHandler.obtainMessage(2));
    }

    /**
     * Requires job to be non-null; the handler calls this only after that check.
     */
    private void updateCurrentContent() {
        // 更新标题
        publish_preview_title.setText(job.getIntentionName());
        // 更新主题
        publish_preview_topic.setText(job.getTopic());
        // 更新薪资
        publish_preview_salary.setText(job.getSalaryMemo());
        // 更新招聘人数
        publish_preview_person_num.setText(job.getPersonNum());
        // 更新性别要求
        String sexType = job.getSexType();
        // Only "-1" hides the sex limit; "1" shows the male-only label and any other value the
        // female-only label.
        if (sexType.equals("-1")) {
            // 不限性别
            publish_preview_sex_limit.setVisibility(View.GONE);
        } else {
            publish_preview_sex_limit.setVisibility(View.VISIBLE);
            if (sexType.equals("1")) {
                publish_preview_sex_limit.setText("(限男)");
            } else {
                publish_preview_sex_limit.setText("(限女)");
            }
        }
        // 更新发薪日期
        publish_preview_pay_date.setText(job.getPayDate());
        // 更新工作日期
        publish_preview_work_date.setText(job.getStartTime() + "—" + job.getEndTime());
        // 更新工作地点
        publish_preview_place.setText(job.getPlace());
        // 更新家教公告课程内容
        if (job.getIntentionName().equals("家教")) {
            // The course content block is shown only when the intention name is exactly "家教";
            // every other job type hides it.
            publish_preview_teacher_container.setVisibility(View.VISIBLE);
            publish_preview_teacher_content.setText(job.getTeacherContent());
        } else {
            publish_preview_teacher_container.setVisibility(View.GONE);
        }
        // 更新岗位说明
        publish_preview_description.setText(job.getDescription());
        // 更新联系人
        publish_preview_contacts.setText(job.getContacts());
        // 更新联系人电话
        publish_preview_contacts_phone.setText(job.getContacts_phone());
        // 更新面试地点和时间
        if (job.getIsResume().equals("0")) {
            // 不需要面试，则隐藏面试相关信息项
            ll_interview_place.setVisibility(View.GONE);
            // Any isResume value other than "0" fills the interview texts and leaves the rows'
            // visibility unchanged.
            ll_interview_time.setVisibility(View.GONE);
        } else {
            // 更新面试地点
            publish_interview_place.setText(job.getInterviewPlace());
            // 更新面试时间
            publish_interview_time.setText(job.getInterviewTime());
        }
    }

    /**
     * Opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity instance in the
     * task comes to the front with the activities above it cleared; this screen then finishes
     * itself.
     */
    public void skipToMainUI() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void addActivity() {
        mApplication.addActivity(this);
    }

    @Override
    protected void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
    }
}
