/*
 * Lets the current user rate a student on five star bars and write a required comment, then
 * submits it. The student comes from the launching intent. Submit rounds each rating to an integer
 * and fills a CommentStudentRequest. It sends the request with reply message 0, and mHandler
 * closes the screen on success or shows an error.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.CommentStudentRequest;
import com.prinovik.android.lycheepark.util.StringUtils;

/**
 * 评价界面
 */
public class CommentActivity extends BaseActivity
{

	// 取消
	private Button comment_finish;

	// 提交
	private Button comment_submit;

	// 评价内容
	private EditText comment_content;

	// 工作态度
	private RatingBar rating_work_attitude;

	// 准时到岗
	private RatingBar rating_work_on_time;

	// 全勤
	private RatingBar rating_work_all_access;

	// 工作能力
	private RatingBar rating_work_ability;

	// 岗位合适
	private RatingBar rating_job_ability;

	// 评价学生
	private Student student;

	// 网络请求
	private CommentStudentRequest commentRequest;

	@Override
	protected void setContainer()
	{
		setContentView(R.layout.activity_comment);

		// Read in setContainer under the key "student" and passed to the request as is; if the
		// extra is absent, the request gets null.
		student = (Student) getIntent().getSerializableExtra("student");
	}

	@Override
	protected void setListener()
	{
		comment_finish.setOnClickListener(this);
		comment_submit.setOnClickListener(this);
	}

	@Override
	protected void init()
	{
		rating_work_attitude = getView(R.id.rating_work_attitude);
		rating_work_on_time = getView(R.id.rating_work_on_time);
		rating_work_all_access = getView(R.id.rating_work_all_access);
		rating_work_ability = getView(R.id.rating_work_ability);
		rating_job_ability = getView(R.id.rating_job_ability);
		comment_finish = getView(R.id.comment_finish);
		comment_submit = getView(R.id.comment_submit);
		comment_content = getView(R.id.comment_content);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.comment_finish:
			finish();
			break;

		case R.id.comment_submit:
			// Math.round rounds halves up, so a 3.5-star bar is sent as 4 and 2.4 as 2. Each value
			// goes to the request as a string.
			int work_attitude = Math.round(rating_work_attitude.getRating());
			int work_on_time = Math.round(rating_work_on_time.getRating());
			int work_all_access = Math.round(rating_work_all_access.getRating());
			int work_ability = Math.round(rating_work_ability.getRating());

			int job_ability = Math.round(rating_job_ability.getRating());

			String content = comment_content.getText().toString();

			// Only the text is required; the ratings are sent with whatever value the bars hold,
			// including 0.
			if (StringUtils.isBlank(content))
			{
				ViewManager.showToast(this, R.string.is_error_content_empty);
				return;
			}

			// A new request is built on each submit and kept in a field so mHandler can read its
			// result.
			commentRequest = new CommentStudentRequest();
			commentRequest.setUser(mApplication.getCurrentUser());
			commentRequest.setStudent(student);
			commentRequest.setWorkAttitude(String.valueOf(work_attitude));
			commentRequest.setWrokOntime(String.valueOf(work_on_time));
			commentRequest.setAllWrokDays(String.valueOf(work_all_access));
			commentRequest.setTechnology(String.valueOf(work_ability));
			commentRequest.setJobRightNess(String.valueOf(job_ability));
			commentRequest.setRemark(content);
			showProgressDialog(R.string.is_comiting);

			RequestManager.sendRequest(this, commentRequest, mHandler.obtainMessage(0));

			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Closes the dialog opened just before the request was sent.
			closeProgressDialog();
			switch (msg.what)
			{

			case 0:
				// 评价学生
				int code = commentRequest.getResultCode();
				if (code == 0)
				{
					ViewManager.showToast(getApplicationContext(), R.string.comment_success);
					finish();
				} else
				{
					ViewManager.showToast(getApplicationContext(), R.string.is_error_comment);
				}
				break;
			default:
				break;
			}
		}
	};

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
