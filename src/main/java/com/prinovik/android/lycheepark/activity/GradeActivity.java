/*
 * Shows one user's review scores: a total and five category scores, each as text and as a rating
 * bar. The userId and typeId intent extras go into a single grade-detail request sent from
 * onCreate. typeId "0" gives the five rows one set of labels about settlement and the job, and any
 * other value gives labels about the worker's conduct. The Handler fills the views when result
 * code 0 arrives, and otherwise shows an error toast.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetGradeDetailRequest;

public class GradeActivity extends BaseActivity {
    private Button grade_finish;
    private RatingBar rating_work_total;    //总分得分
    private RatingBar rating_work_attitude; //工作态度得分
    private RatingBar rating_work_on_time;  //准时到岗
    private RatingBar rating_work_all_access;   //完全接受任务安排
    private RatingBar rating_work_ability;   //工作能力
    private RatingBar rating_job_ability;    //岗位匹配给
    private TextView my_rating_total;
    private TextView my_rating_work_attitude;

    private TextView my_rating_on_time;

    private TextView my_rating_all_access;

    private TextView my_rating_work_ability;

    private TextView my_rating_job_ability;

    private TextView title_total;
    private TextView title_work_attitude;
    private TextView title_on_time;
    private TextView title_all_access;
    private TextView title_work_ability;
    private TextView title_job_ability;

    /**
     * Both values are sent with the request; typeId also chooses the row labels.
     */
    private String userId, typeId;

    private GetGradeDetailRequest getGradeDetailRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title views used just below must already be assigned once super.onCreate returns.
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        typeId = getIntent().getStringExtra("typeId");

        // typeId must be present, since a null value would throw here. title_total is never
        // relabelled, whichever branch runs.
        if (typeId.equals("0")) {
            title_work_attitude.setText("工资结算");
            title_on_time.setText("结算速度");
            title_all_access.setText("岗位描述");
            title_work_ability.setText("工作时长");
            title_job_ability.setText("商家配合");
        } else {
            title_work_attitude.setText("工作态度");
            title_on_time.setText("考勤准时");
            title_all_access.setText("满勤考核");
            title_work_ability.setText("工作能力");
            title_job_ability.setText("职业操守");
        }
        // Sent once per creation. No progress dialog is shown while it is pending.
        getGradeDetail();
    }

    private void getGradeDetail() {
        getGradeDetailRequest = new GetGradeDetailRequest();
        getGradeDetailRequest.setUserId(userId);
        getGradeDetailRequest.setTypeId(typeId);
        RequestManager.sendRequest(getApplicationContext(), getGradeDetailRequest, mHandler.obtainMessage(1));
    }

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_grade);
    }

    @Override
    protected void setListener() {
        grade_finish.setOnClickListener(this);
    }

    @Override
    protected void init() {
        grade_finish = (Button) getView(R.id.grade_finish);
        rating_work_total = (RatingBar) getView(R.id.rating_work_total);
        rating_work_attitude = (RatingBar) getView(R.id.rating_work_attitude);
        rating_work_on_time = (RatingBar) getView(R.id.rating_work_on_time);
        rating_work_all_access = (RatingBar) getView(R.id.rating_work_all_access);
        rating_work_ability = (RatingBar) getView(R.id.rating_work_ability);
        rating_job_ability = (RatingBar) getView(R.id.rating_job_ability);

        my_rating_total = (TextView) getView(R.id.my_rating_total);
        my_rating_work_attitude = (TextView) getView(R.id.my_rating_work_attitude);
        my_rating_on_time = (TextView) getView(R.id.my_rating_on_time);
        my_rating_all_access = (TextView) getView(R.id.my_rating_all_access);
        my_rating_work_ability = (TextView) getView(R.id.my_rating_work_ability);
        my_rating_job_ability = (TextView) getView(R.id.my_rating_job_ability);

        title_total = (TextView) getView(R.id.title_total);
        title_work_attitude = (TextView) getView(R.id.title_work_attitude);
        title_on_time = (TextView) getView(R.id.title_on_time);
        title_all_access = (TextView) getView(R.id.title_all_access);
        title_work_ability = (TextView) getView(R.id.title_work_ability);
        title_job_ability = (TextView) getView(R.id.title_job_ability);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.grade_finish:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Created as a field on the main thread, so its messages are handled there and can update
     * views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Reads the result from the request object stored by getGradeDetail.
                    if (getGradeDetailRequest.getResultCode() == 0) {
                        my_rating_total.setText(getGradeDetailRequest.getTotalScore());
                        // The first to fifth scores fill the rows in fixed order whatever typeId
                        // is, so with "0" the first score sits under the wage-settlement label.
                        my_rating_work_attitude.setText(getGradeDetailRequest.getFirstScore());
                        my_rating_on_time.setText(getGradeDetailRequest.getSecondScore());
                        my_rating_all_access.setText(getGradeDetailRequest.getThirdScore());
                        my_rating_work_ability.setText(getGradeDetailRequest.getForthScore());
                        my_rating_job_ability.setText(getGradeDetailRequest.getFifthScore());

                        // Each score string is parsed to a float, e.g. "4.5" gives 4.5f. A null
                        // string throws NullPointerException and a non-numeric one throws
                        // NumberFormatException.
                        rating_work_total.setRating(Float.parseFloat(getGradeDetailRequest.getTotalScore()));
                        rating_work_attitude.setRating(Float.parseFloat(getGradeDetailRequest.getFirstScore()));
                        rating_work_on_time.setRating(Float.parseFloat(getGradeDetailRequest.getSecondScore()));
                        rating_work_all_access.setRating(Float.parseFloat(getGradeDetailRequest.getThirdScore()));
                        rating_work_ability.setRating(Float.parseFloat(getGradeDetailRequest.getForthScore()));
                        rating_job_ability.setRating(Float.parseFloat(getGradeDetailRequest.getFifthScore()));

                    } else {
                        // Code 2 shows a toast saying the review data is empty; any other failure
                        // code shows the generic server error.
                        if (getGradeDetailRequest.getResultCode() == 2) {
                            ViewManager.showToast(getApplicationContext(), "评论信息为空");
                        } else {
                            ViewManager.showToast(getApplicationContext(), R.string.is_error_500);
                        }
                    }
                    break;

                default:
                    break;
            }
        }


    };

    @Override
    protected void addActivity() {
        // Registers this screen with the application's activity list.
        mApplication.addActivity(this);
    }

    @Override
    protected void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
    }
}
