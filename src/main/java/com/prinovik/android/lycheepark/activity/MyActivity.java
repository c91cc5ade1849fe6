/*
 * Profile screen that hosts two fragments, fans and comments, through the base class's fragment
 * list and tab switching, plus a settings button. A receiver registered in init and removed in
 * onDestroy lets other pages, by broadcast action, switch the tab or open the certification and
 * edit screens.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.core.BaseFragmentActivity;

/**
 * "我": 我的资料和粉丝, 评价我的; 处理两个页面发出的广播
 */
public class MyActivity extends BaseFragmentActivity {

	private Button my_setting;
	private MyReceiver mReceiver;

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_my);
	}

	@Override
	protected void init() {
		my_setting = getView(R.id.my_setting);
		registerBroadcastReceiver();
	}

	@Override
	protected void setListener() {
		my_setting.setOnClickListener(this);
	}

	@Override
	protected void addFragment() {
		// 0: 我的粉丝, 1: 评价我的
		listFragment.clear();
		// Order matters: the receiver selects tabs by these indexes.
		listFragment.add(new MyFansGroupFragment());
		listFragment.add(new CommentMyFragment());
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.my_setting) {
			startActivity(new Intent(this, SettingsActivity.class));
		}
	}

	private void registerBroadcastReceiver() {
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("select_my_fans_group_tab");
		filter.addAction("select_comment_my_tab");
		filter.addAction("select_certification");
		filter.addAction("modify_address");
		filter.addAction("modify_contacts");
		filter.addAction("modify_phone");
		filter.addAction("modify_description");
		// Registered with the activity context, so broadcasts arrive only until onDestroy
		// unregisters it.
		registerReceiver(mReceiver, filter);
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter admits only the seven listed actions, so every received action matches
			// one branch.
			if (action.equals("select_my_fans_group_tab")) {
				setTabSelection(0);
			} else if (action.equals("select_comment_my_tab")) {
				setTabSelection(1);
			} else if (action.equals("select_certification")) {
				// The other five actions each open one screen above this one.
				startActivity(new Intent(MyActivity.this, CertificationActivity.class));
			} else if (action.equals("modify_address")) {
				startActivity(new Intent(MyActivity.this, ModifyAddressActivity.class));
			} else if (action.equals("modify_contacts")) {
				startActivity(new Intent(MyActivity.this, ModifyContactsActivity.class));
			} else if (action.equals("modify_phone")) {
				startActivity(new Intent(MyActivity.this, ModifyPhoneActivity.class));
			} else if (action.equals("modify_description")) {
				startActivity(new Intent(MyActivity.this, ModifyDescriptionActivity.class));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super so the receiver is gone before the base teardown.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
