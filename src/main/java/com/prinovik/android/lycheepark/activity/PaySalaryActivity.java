/*
 * Lets the poster of a part-time job pick hired people to pay. onCreate reads the Salary extra,
 * fills the description views and requests the person list through NetworkClient with status "0",
 * the salary and the session user, showing a loader meanwhile. Tapping a row flips its checkbox
 * and toggles the student in selectedPersons, and the bottom bar's count and background follow
 * that list's size. The bar opens PaySalaryListActivity with the selected students only when at
 * least one is chosen. Other buttons close the screen, open the already-paid list for this salary
 * or show a tip dialog, and the header collapses or expands the description.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.Salary;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.http.api.NetworkClient;
import com.prinovik.android.lycheepark.http.api.request.PaySalaryRequest;
import com.prinovik.android.lycheepark.library.LoadingHelper;
import com.prinovik.android.lycheepark.library.TipDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaySalaryActivity extends BaseActivity{

	private TextView topicText; 			// 该兼职名称
	
	private TextView treatmentText; 		// 兼职标准，赏赐金额
	
	private TextView hireNumText; 			// 录用人数
	
	private TextView workDateText; 			// 工作日
	
	private TextView workTimeText; 			// 工作时间
	
	private TextView jobDesText; 			// 工作描述
	
	private Button finishButton; 			// 完成按钮
	
	private Button alreadySalaryButton;		// 已经支付人员数按钮
	
	private Button submitButton; 			// 提交按钮
	
	private RelativeLayout goLayout; 		// 去支付对话框布局	

	private RelativeLayout descriptionTitle; 	// 兼职信息描述

	private LinearLayout descriptionContent; 	// 兼职信息描述内容
	
	private TextView selectNumText;			//选择人数
	
	private ListView personListView; 		// 录用的人员信息列表
	
	//选中的人员信息
	private List selectedPersons = new ArrayList();
	
	Salary salary;
	
	PaySalaryRequest request;
	
	List personList;
	
	PaySalaryAdapter adapter;
	
	/**
	 * Built with this activity; loadSalaryData takes its response message from it.
	 */
	private Handler handler = new PaySalaryHandler(this);

	private void showSalary() {
		topicText.setText(salary.getTopic());
		treatmentText.setText(salary.getTreatment()+salary.getTreatmentUnit());
		hireNumText.setText(salary.getHireNum());
		workDateText.setText(salary.getWorkDate());
		workTimeText.setText(salary.getWorkTime());
		jobDesText.setText(salary.getJobDescription());
	}
	
	/**
	 * Each call builds a new request and shows the loading indicator before handing the request to
	 * NetworkClient with a message of what 0 from handler.
	 */
	private void loadSalaryData() {
		//请求已被录用的学生信息
		request = new PaySalaryRequest();
		request.setStatus("0");
		request.setSalary(salary);
		request.setUser(SessionManager.getUser());
		
		showLoading(R.string.is_loading);
		
		NetworkClient.execute(this, request, handler.obtainMessage(0));
	}
	
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_pay_salary);
	}

	@Override
	protected void setListeners() {
		finishButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		goLayout.setOnClickListener(this);
		descriptionTitle.setOnClickListener(this);
		// Row taps arrive in onItemClick below, which keeps the selection list and bottom bar in
		// step.
		personListView.setOnItemClickListener(this);
		alreadySalaryButton.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		topicText = (TextView)findView(R.id.pay_salary_topic);
		treatmentText = (TextView)findView(R.id.salary_description_treatment);
		hireNumText = (TextView)findView(R.id.salary_description_hire_num);
		workDateText = (TextView)findView(R.id.salary_description_work_date);
		workTimeText = (TextView)findView(R.id.salary_description_work_time);
		jobDesText = (TextView)findView(R.id.salary_description_job_des);
		
		alreadySalaryButton = (Button)findView(R.id.pay_salary_des_already_salary);
		finishButton = (Button)findView(R.id.pay_salary_finish);
		submitButton = (Button)findView(R.id.pay_salary_submit);
		
		goLayout = (RelativeLayout)findView(R.id.pay_salary_go);
		descriptionTitle = (RelativeLayout)findView(R.id.pay_salary_description_titile);
		descriptionContent = (LinearLayout)findView(R.id.pay_salary_description_content);
		selectNumText = (TextView)findView(R.id.pay_salary_select_num);
		personListView = (ListView)findView(R.id.pay_salary_list);
		adapter = new PaySalaryAdapter(this);
		personListView.setAdapter(adapter);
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
	 *   显示提示对话框
	 *  
	 */
	public void showTipDialog() {
		// The dialog is set up as cancelable, with a title, a message and a single button whose
		// listener receives both this activity and the dialog.
		TipDialog dialog = new TipDialog(this, 1);
		dialog.setCancelable(true);
		dialog.setTitle(R.string.tip);
		dialog.setMessage(R.string.salary_delete_tips);
		dialog.setButton(this.getString(R.string.i_know), new PaySalaryDeleteListener(this, dialog));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//显示或隐藏描述信息内容
		case R.id.pay_salary_description_titile:
			//此时descriptionContent 展开，所以需要改变状态为收起
			if (descriptionContent.getVisibility() == View.VISIBLE) {
				// A 1000 ms fade is attached to the content just before it is set GONE.
				AlphaAnimation alpha = new AlphaAnimation(0, 1);
				alpha.setDuration(1000);
				descriptionContent.setAnimation(alpha);
				descriptionContent.setVisibility(View.GONE);
				
				/* 在标题文字右侧绘制箭头*/
				Drawable arrow = getResources().getDrawable(R.drawable.com_icon_arrow_down);
				// setCompoundDrawables draws only within the drawable's bounds, so they are set to
				// its minimum size first; without this the arrow would have zero size.
				arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
				
				topicText.setCompoundDrawables(null, null, arrow, null);
			//此时descriptionContent 关闭，所以需要改变状态为展开
			} else if(descriptionContent.getVisibility() == View.GONE) {
				descriptionContent.setVisibility(View.VISIBLE);
				/* 在标题文字右侧绘制箭头*/			
				Drawable arrow = getResources().getDrawable(R.drawable.com_icon_arrow_up);
				// Same bounds step for the up arrow, which marks the expanded state.
				arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
				
				topicText.setCompoundDrawables(null, null, arrow, null);
			}
			break;
			
		//完成按钮
		case R.id.pay_salary_finish:
			finish();
			break;
			
		//提交按钮，显示提示对话框
		case R.id.pay_salary_submit:
			showTipDialog();
			break;
			
		//已支付人员信息
		case R.id.pay_salary_des_already_salary:
			Intent intent = new Intent(getApplicationContext(), AlreadyPayPersonListActivity.class);
			// The current salary is passed on under the same "salary" key this screen reads in
			// onCreate.
			intent.putExtra("salary", salary);
			startActivity(intent);
			break;
			
		//去支付
		case R.id.pay_salary_go:
			//已经选择人员时
			if (selectedPersons != null && selectedPersons.size() > 0) {
				Intent intent2 = new Intent(getApplicationContext(), PaySalaryListActivity.class);
				// The cast selects the Serializable overload of putExtra; the ArrayList itself
				// serializes, but writing the extra also needs every selected Student to
				// serialize.
				intent2.putExtra("personList", (Serializable)selectedPersons);
				startActivity(intent2);
			} else {
				// 没有选人
				showToast(R.string.is_error_you_have_not_selected_someone);
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// salary has to be set before showSalary and loadSalaryData, which both dereference it; a
		// missing extra leaves it null and showSalary would throw.
		salary = (Salary)getIntent().getSerializableExtra("salary");
		
		showSalary();
		loadSalaryData();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		CheckBox studentChecked = (CheckBox)view.findViewById(R.id.student_checked);
		// The checkbox in the tapped row is flipped directly, while the selection itself is
		// tracked separately in selectedPersons.
		studentChecked.setChecked(!studentChecked.isChecked());
		
		Student student = (Student) adapter.getItem(position);
		
		// contains and remove compare with Student.equals, so tapping the same row twice adds the
		// student and then removes them, taking the count from 0 to 1 and back to 0.
		if (selectedPersons.contains(student)) {
			selectedPersons.remove(student);
		} else {
			selectedPersons.add(student);
		}
		
		int selectNum = selectedPersons.size();
		// For example, with two students selected the bar reads 去支付（2）.
		selectNumText.setText("去支付（" + selectNum + "）");
		
		//当选中数目为0时，去支付变换背景图
		if (selectNum <= 0) {
			// The list size can't drop below 0, so this branch runs only when nothing is selected,
			// for example right after the last student is deselected.
			goLayout.setBackgroundResource(R.drawable.com_bottom_sheets_pressed);
		} else {
			goLayout.setBackgroundResource(R.drawable.com_bottom_sheets_selector);
		}
	}
}
