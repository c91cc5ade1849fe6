/*
 * Hosts four tabs of applicants for a single job and updates their counts whenever a
 * "get_apply_num_success" broadcast arrives. The Job comes from the launching intent, and
 * fragments can read it through getJob. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.Job;
import com.prinovik.android.lycheepark.core.BaseMultiTabActivity;

/**
 * @Description
 * 应聘人员列表
 * 
 */
public class ApplyPersonListActitiy extends BaseMultiTabActivity{
	
	/*一条兼职信息的全部信息*/
	private Job job;
	
	private GetApplyNumReceiver mReceiver;

	@Override
	protected void onCreate(Bundle arg0) {
		// job is assigned before super.onCreate, so anything called during the base class's
		// creation already sees it.
		job = (Job)getIntent().getSerializableExtra("job");
		super.onCreate(arg0);
		registerBroadcastReceiver();
	}

	@Override
	protected void setName() {
		tab_title.setText(R.string.apply_person_list);
		// Every count reads 0 until the first broadcast arrives.
		tab_one_text.setText("未处理(0)");
		tab_two_text.setText("已同意(0)");	
		tab_three_text.setText("已录用(0)");		
		tab_four_text.setText("已拒绝(0)");
	}

	@Override
	protected void addFragment() {
		// Clearing first keeps exactly four fragments in tab order even if this runs more than
		// once.
		mFragmentList.clear();
		mFragmentList.add(new AlreadyApplyFragment());
		mFragmentList.add(new AlreadyConfirmFragment());
		mFragmentList.add(new AlreadyHireFragment());
		mFragmentList.add(new AlreadyIgnoreFragment());
	}

	public Job getJob(){
		return job;
	}
	
	private void registerBroadcastReceiver(){
		mReceiver = new GetApplyNumReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("get_apply_num_success");
		registerReceiver(mReceiver,filter);
	}
	
	@Override
	protected void onDestroy() {
		// Matches the registration done in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}
	
	/**
	 * @Description
	 * 获取应聘人数通知广播接收器
	 * 
	 */
	private class GetApplyNumReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing count extra is null and shows as "(null)" in its tab.
			if(intent.getAction().equals("get_apply_num_success")){
				String already_apply = intent.getStringExtra("already_apply");
				String already_hire = intent.getStringExtra("already_hire");
				String already_ignore = intent.getStringExtra("already_ignore");
				String already_confirm = intent.getStringExtra("already_confirm");
				
				// Tab one is applied, two confirmed, three hired and four ignored, the same order
				// as the fragments in addFragment.
				tab_one_text.setText(getString(R.string.already_apply) + "(" + already_apply + ")");
				tab_three_text.setText(getString(R.string.already_hire) + "(" + already_hire + ")");
				tab_four_text.setText(getString(R.string.already_ignore) + "(" + already_ignore + ")");
				tab_two_text.setText(getString(R.string.already_confirm) + "(" + already_confirm + ")");
			}
		}
		
	}
}
