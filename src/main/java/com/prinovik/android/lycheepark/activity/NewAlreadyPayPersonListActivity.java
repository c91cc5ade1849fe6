/*
 * Shows one part-time job's details and the people already paid for it, with a tappable header
 * that collapses or expands the job description. On each resume the Salary extra is read again
 * from the intent, its fields are written into the text views, and a request carrying that salary
 * and the session user is sent through NetworkClient with a message taken from handler. The list,
 * its adapter and the handler are bound here but filled elsewhere. showEmptyTips is the public
 * hook that swaps the list for the empty notice and sets emptyState, which the header toggle then
 * checks.
 */
package com.prinovik.android.lycheepark.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.Salary;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.http.api.NetworkClient;
import com.prinovik.android.lycheepark.http.api.request.AlreadyPayPersonRequest;
import com.prinovik.android.lycheepark.library.LoadingHelper;

public class NewAlreadyPayPersonListActivity extends BaseActivity{

	private TextView topicText; 			// 该兼职名称
	
	private TextView treatmentText; 		// 兼职标准，赏赐金额
	
	private TextView hireNumText; 			// 录用人数
	
	private TextView workDateText; 			// 工作日
	
	private TextView workTimeText; 			// 工作时间
	
	private TextView jobDesText; 			// 工作描述
	
	private TextView nullTipsText; 			// 没有人员信息时的界面提示
	
	private RelativeLayout descriptionTitle; 	// 兼职信息描述

	private LinearLayout descriptionContent; 	// 兼职信息描述内容
	
	private Button finishButton; 				// 完成按钮
	
	private ListView personListView;
	
	/**
	 * Job record read from the "salary" intent extra on every resume; both showSalary and the list
	 * request read it, so neither can run before it is set.
	 */
	private Salary salary;
	
	AlreadyPayPersonAdapter payPersonAdapter;
	
	AlreadyPayPersonRequest payPersonRequest;
	
	// 是否需要显示提示文字：调用showEmptyTips后为1，否则为0
	// 当其值为1时，收起描述内容则显示nullTipsText，展开描述内容则隐藏nullTipsText
	int emptyState = 0;
	
	/**
	 * Built with this activity; requestPayPersonList takes its response message from it.
	 */
	private Handler handler = new AlreadyPayPersonHandler(this);

	/**
	 * Copies the salary fields into the views bound in findViews, so findViews must already have
	 * run; the treatment line joins the amount and its unit with no separator.
	 */
	private void showSalary() {
		topicText.setText(salary.getTopic());
		treatmentText.setText(salary.getTreatment() + salary.getTreatmentUnit());
		hireNumText.setText(salary.getHireNum());
		workDateText.setText(salary.getWorkDate());
		workTimeText.setText(salary.getWorkTime());
		jobDesText.setText(salary.getJobDescription());
	}
	
	/**
	 * A new request object is built on each call, so every resume sends a fresh request with the
	 * current salary and session user, and the loading indicator is shown before the request is
	 * handed off.
	 */
	private void requestPayPersonList() {
		payPersonRequest = new AlreadyPayPersonRequest();
		payPersonRequest.setSalary(salary);
		payPersonRequest.setUser(SessionManager.getUser());
		
		showLoading(R.string.is_loading);
		
		// What 0 is the only message code this activity sends on handler.
		NetworkClient.execute(this, payPersonRequest, handler.obtainMessage(0));
	}
	
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_already_pay_person_list);
	}

	@Override
	protected void setListeners() {
		finishButton.setOnClickListener(this);
		descriptionTitle.setOnClickListener(this);
	}
	
	@Override
	protected void findViews() {
		finishButton = (Button)findView(R.id.already_finish);
		
		descriptionTitle = (RelativeLayout)findView(R.id.pay_salary_description_titile);
		descriptionContent = (LinearLayout)findView(R.id.pay_salary_description_content);
		
		topicText = (TextView)findView(R.id.pay_salary_topic);
		treatmentText = (TextView)findView(R.id.salary_description_treatment);
		hireNumText = (TextView)findView(R.id.salary_description_hire_num);
		workDateText = (TextView)findView(R.id.salary_description_work_date);
		workTimeText = (TextView)findView(R.id.salary_description_work_time);
		jobDesText = (TextView)findView(R.id.salary_description_job_des);
		nullTipsText = (TextView)findView(R.id.null_tips);
		
		personListView = (ListView)findView(R.id.pay_person_list);
		payPersonAdapter = new AlreadyPayPersonAdapter(this);
		personListView.setAdapter(payPersonAdapter);
		
	}

	@Override
	protected void initSession() {
		SessionManager.init(this);
	}
	

	@Override
	protected void initHelper() {
		loadingHelper = new LoadingHelper(this);
	}
	
	/**
	 * 
	 *   人员信息为空时,显示提示消息
	 *  
	 */
	public void showEmptyTips() {
		nullTipsText.setVisibility(View.VISIBLE);
		personListView.setVisibility(View.GONE);
		// In this class emptyState is only ever set back to 1, never to 0, so once the list is
		// reported empty the notice stays tied to the header toggle for the rest of this
		// activity's life.
		emptyState = 1;
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; only the finish button and the description header
		// are handled here, and any other id falls through.
		super.onClick(v);
		switch (v.getId()) {
		//点击完成
		case R.id.already_finish:
			finish();
			break;
		
		//显示或隐藏描述信息内容
		case R.id.pay_salary_description_titile:
			//此时descriptionContent 展开，所以需要改变状态为收起
			if (descriptionContent.getVisibility() == View.VISIBLE) {
				//如果人员信息为空，则需要显示提示消息
				if (emptyState == 1) {
					nullTipsText.setVisibility(View.VISIBLE);
				}
				// A 1000 ms fade is attached to the content just before it is set GONE.
				AlphaAnimation alpha = new AlphaAnimation(0, 1);
				alpha.setDuration(1000);
				descriptionContent.setAnimation(alpha);
				descriptionContent.setVisibility(View.GONE);
				
				/* 在标题文字右侧绘制箭头*/
				Drawable arrow = getResources().getDrawable(R.drawable.com_icon_arrow_down);
				// setCompoundDrawables draws a drawable only within its own bounds, so they are
				// set to its minimum size first; without this the arrow would have zero size.
				arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
				
				topicText.setCompoundDrawables(null, null, arrow, null);
			//此时descriptionContent 关闭，所以需要改变状态为展开
			} else if(descriptionContent.getVisibility() == View.GONE) {
				//如果人员信息为空，则需要隐藏提示消息
				if (emptyState == 1) {
					nullTipsText.setVisibility(View.GONE);
				}
				descriptionContent.setVisibility(View.VISIBLE);
				/* 在标题文字右侧绘制箭头*/			
				Drawable arrow = getResources().getDrawable(R.drawable.com_icon_arrow_up);
				// Same bounds step for the up arrow, which marks the expanded state.
				arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
				
				topicText.setCompoundDrawables(null, null, arrow, null);
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so returning to this screen refreshes the details and
		// repeats the list request; a missing extra leaves salary null and showSalary would then
		// throw.
		salary = (Salary)getIntent().getSerializableExtra("salary");
		
		showSalary();
		requestPayPersonList();
	}
}
