/*
 * Shows one job's salary details in a collapsible header and, below it, the students already paid
 * for that job. On every resume it reads the Salary from the launching intent, fills the header
 * and sends a paid-person request, whose reply comes back to mHandler as message 0. The handler
 * closes the progress dialog and then either fills the adapter and shows the list, or hides the
 * list behind the empty-state tip and sets flag to 1. A tap on the header toggles the details and
 * uses flag to hide or restore that tip. Each row's button opens the comment screen for the
 * student bound to that row.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.Salary;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetPaidPersonListRequest;
import com.prinovik.android.lycheepark.util.LogX;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description
 * 已支付人员列表
 * 
 */
public class AlreadyPayPersonListActivity extends BaseActivity {
	
	private Button already_finish;
	/* 缩放部分*/
	private RelativeLayout pay_salary_description_titile;
	/**
	 * Expanded details block; its current visibility decides which way a header tap toggles.
	 */
	private LinearLayout pay_salary_description_content;
	private TextView pay_salary_topic;
	private TextView salary_description_treatment;
	private TextView salary_description_hire_num;
	private TextView salary_description_work_date;
	private TextView salary_description_work_time;
	private TextView salary_description_job_des;
	private Button pay;
	/**
	 * Empty-state tip; it is shown in place of the list when no paid students come back.
	 */
	private TextView null_tips;
	private ListView pay_person_list;
	/* 数据适配器 */
	private MyAdapter mAdapter;
	/*折叠部分显示的Salary对象*/
	private Salary mSalary;
	/**
	 * Replaced on each getPayPersonList call; the handler reads the parsed result from this field,
	 * so it always sees the latest request.
	 */
	private GetPaidPersonListRequest mRequest;
	
	//null_tips是否显示的标致
	private int flag = 0;
	
	/**
	 * The reply arrives as message 0 with the HTTP status under the "httpCode" key in its data
	 * bundle; the student list comes from mRequest, not from the message.
	 */
	private Handler mHandler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed before any branch runs, so it is dismissed on success and on
			// every error as well.
			closeProgressDialog();
			
			Bundle bundle = msg.getData();
			// getInt yields 0 when the key is absent, and 0 matches no branch below, so such a
			// reply only closes the dialog.
			int httpCode = bundle.getInt("httpCode");
			
			switch(msg.what){
				case 0:
					if(httpCode == 200){
						// Result code 0 with at least one student fills the list; code 0 with
						// none, code 2 and any other code all show the tip, and only the other
						// codes also show a toast.
						switch(mRequest.getResultCode()){
							case 0:
								List<Student> listStudents = mRequest.getListStudents();
								if(listStudents!=null&&listStudents.size()>0){
									mAdapter.fillData(listStudents);
									mAdapter.notifyDataSetChanged();
									// An earlier empty reply hid the list; show it again.
									null_tips.setVisibility(View.GONE);
									pay_person_list.setVisibility(View.VISIBLE);
									// Resetting flag stops the header toggle from touching the tip
									// while the list has rows.
									flag = 0;
								}else{
									showNullTips();
								}
								break;
							case 2:
								showNullTips();
								break;
							default:
								showNullTips();
								ViewManager.showToast(getApplicationContext(), "获取已支付人员列表失败");
						}
					}else if(httpCode == 500){
						// On the 500 and network-error branches only a toast appears, and the list
						// and tip keep whatever visibility they had before.
						ViewManager.showToast(getApplicationContext(), R.string.is_error_500);
					}else if(httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR){
						ViewManager.showToast(getApplicationContext(), R.string.is_error_network);
					}
					break;
			}
		}
	};
	
	private class MyAdapter extends BaseAdapter{
		/**
		 * The adapter keeps its own list, so rows do not depend on the list object held by the
		 * request.
		 */
		private List<Student> mStudentList = new ArrayList<Student>();
		
		/**
		 * Null or empty input is ignored and the previous rows stay; empty replies are handled by
		 * showNullTips instead.
		 */
		public void fillData(List<Student> studentList){
			if(studentList!=null&&studentList.size()>0){
				mStudentList.clear();
				mStudentList.addAll(studentList);
			}
		}
		
		@Override
		public int getCount() {
			return mStudentList.size();
		}

		@Override
		public Object getItem(int position) {
			return mStudentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			final Student student = mStudentList.get(position);
			
			// A row is inflated and its holder built only when no recycled view is given; recycled
			// views get their holder back from the tag.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.list_item_already_pay_person, parent, false);
				
				holder = new ViewHolder();
				
				holder.pay_person_icon = (ImageView) convertView.findViewById(R.id.pay_person_icon);
				holder.pay_person_name = (TextView) convertView.findViewById(R.id.pay_person_name);
				holder.pay_already_person_money = (TextView) convertView.findViewById(R.id.pay_already_person_money);
				holder.pay_already_person_money_cash = (TextView) convertView.findViewById(R.id.pay_already_person_money_cash);
				holder.pay_salary_submit = (Button) convertView.findViewById(R.id.pay_salary_submit);
				holder.pay_salary_to_comment = (RelativeLayout) convertView.findViewById(R.id.pay_salary_to_comment);
				
				//评价
				holder.pay_salary_submit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),CommentActivity.class);
						// 行会被复用, 取当前绑定的学生
						intent.putExtra("student", (Student) v.getTag());
						startActivity(intent);
					}
				});
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Every bind requests the current student's image, so a recycled row is not left with
			// its earlier picture.
			ImageLoader.getInstance().displayImage(student.getHeadPic(), holder.pay_person_icon, mImageOptions);
			holder.pay_person_name.setText(student.getReallyName());
			holder.pay_salary_submit.setTag(student);
			
			// Each visibility is set on every bind so a recycled row never keeps an earlier state;
			// a salary price of 80 shows as "￥80".
			holder.pay_already_person_money_cash.setVisibility(View.GONE);
			holder.pay_already_person_money.setVisibility(View.VISIBLE);
			holder.pay_already_person_money.setText("￥"+student.getSalaryPrice());
			holder.pay_salary_to_comment.setVisibility(View.GONE);
			return convertView;
		}
		
		class ViewHolder {
			ImageView pay_person_icon;
			TextView pay_person_name;
			
			TextView pay_already_person_money;
			TextView pay_already_person_money_cash;
			RelativeLayout pay_salary_to_comment;
			Button pay_salary_submit;
			
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the extra on each resume refreshes the list after returning from another screen;
		// a missing extra leaves mSalary null, and setFoldTitle then throws.
		mSalary = (Salary)getIntent().getSerializableExtra("salary");
		setFoldTitle();
		getPayPersonList();
	}
	
	private void setFoldTitle(){
		pay_salary_topic.setText(mSalary.getJobTopic());
		// Amount and type are joined with no separator.
		salary_description_treatment.setText(mSalary.getSalary()+mSalary.getSalaryType());
		salary_description_hire_num.setText(mSalary.getEmploy());
		salary_description_work_date.setText(mSalary.getJobDate());
		salary_description_work_time.setText(mSalary.getJobTime());
		salary_description_job_des.setText(mSalary.getDescription());
	}
	
	private void getPayPersonList(){
		mRequest = new GetPaidPersonListRequest();
		// A new request is built per call with filter type "1", the current salary and the current
		// user.
		mRequest.setFilterType("1");
		mRequest.setSalary(mSalary);
		mRequest.setUser(mApplication.getCurrentUser());
		
		showProgressDialog(R.string.is_loading);
		// Message what 0 is the only case the handler acts on.
		RequestManager.sendRequest(this, mRequest, mHandler.obtainMessage(0));
	}
	
	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_already_pay_person_list);		
	}

	@Override
	protected void setListener() {
		// Both views report to this activity's onClick.
		already_finish.setOnClickListener(this);
		pay_salary_description_titile.setOnClickListener(this);
	}

	@Override
	protected void init() {
		already_finish = (Button)getView(R.id.already_finish);
		pay_salary_description_titile = (RelativeLayout)getView(R.id.pay_salary_description_titile);
		pay_salary_description_content = (LinearLayout) getView(R.id.pay_salary_description_content);
		pay_salary_topic = (TextView)getView(R.id.pay_salary_topic);
		salary_description_treatment = (TextView)getView(R.id.salary_description_treatment);
		salary_description_hire_num = (TextView)getView(R.id.salary_description_hire_num);
		salary_description_work_date = (TextView)getView(R.id.salary_description_work_date);
	   	salary_description_work_time = (TextView)getView(R.id.salary_description_work_time);
		salary_description_job_des = (TextView)getView(R.id.salary_description_job_des);
		pay = (Button)getView(R.id.pay);
		// The back-pay button is forced visible on this screen.
		pay.setVisibility(View.VISIBLE);
		null_tips = (TextView) getView(R.id.null_tips);
		pay_person_list = (ListView) getView(R.id.pay_person_list);
		mAdapter = new MyAdapter();
		pay_person_list.setAdapter(mAdapter);
	}
	
	
	/**
	 * @Description
	 * 补发工资
	 * @param view
	 */
	public void pay(View view){
		// The selection screen gets the same Salary that this screen was opened with.
		Intent intent = new Intent(getApplicationContext(),ContinuePaySalarySelectStudentActivity.class);
		intent.putExtra("salary", mSalary);
		LogX.i("now", "当前支付的jobid是"+mSalary.getJobId());
		startActivity(intent);
	}

	
	public void showNullTips(){
		null_tips.setVisibility(View.VISIBLE);
		pay_person_list.setVisibility(View.GONE);
		// Setting flag to 1 lets the header toggle manage the tip while the list is hidden.
		flag = 1;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.already_finish:
				finish();
				break;
			case R.id.pay_salary_description_titile:
				
				//展开或折叠描述部分
					
					if(pay_salary_description_content.getVisibility() == View.VISIBLE){
						
						// Collapsing the details brings the tip back, and expanding hides it
						// (below), but only in the empty state; otherwise the tip stays hidden.
						if(flag == 1){
							null_tips.setVisibility(View.VISIBLE);
						}
						
						AlphaAnimation anim = new AlphaAnimation(0.0f,1.0f); 
						anim.setDuration(1000);
						pay_salary_description_content.setAnimation(anim);
						pay_salary_description_content.setVisibility(View.GONE);
						Drawable rightDrawable = getResources().getDrawable(R.drawable.com_icon_arrow_down);
						// setCompoundDrawables draws nothing unless the drawable's bounds are set,
						// so bounds are taken from its minimum size.
						rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
						pay_salary_topic.setCompoundDrawables(null, null, rightDrawable, null);
						
					}else if(pay_salary_description_content.getVisibility() == View.GONE){
						
						if(flag == 1){
							null_tips.setVisibility(View.GONE);
						}
						
						pay_salary_description_content.setVisibility(View.VISIBLE);
						Drawable rightDrawable = getResources().getDrawable(R.drawable.com_icon_arrow_up);
						rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
						pay_salary_topic.setCompoundDrawables(null, null, rightDrawable, null);
						
					}
				break;
		}
	}
	@Override
	protected void addActivity() {
		// Registers this screen with the application object.
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		// Supplies the dialog instance that this screen's loading calls show and close.
		mProgressDialog = new ProgressDialog(this);
	}
}
