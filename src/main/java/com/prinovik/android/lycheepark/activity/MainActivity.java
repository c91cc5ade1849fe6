/*
 * Home screen that wires six entry views to their screens, loads a banner carousel and shows an
 * unread-notice badge. Network calls go through RequestManager with a prepared Message, and two
 * Handlers read the matching request field when the reply arrives, so each request object must
 * stay in its field until handled. The notice count is refreshed on every resume and whenever the
 * notice broadcast arrives; logged-in users also get approval status and score refreshed and
 * saved, and start the background service. Any entry tap without a login opens the login screen
 * instead.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.prinovik.android.lycheepark.MessageAction;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.CircleFlowIndicator;
import com.prinovik.android.lycheepark.library.ImageAdapter;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.library.ViewFlow;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetApproveStatusRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetBannerListRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetNoticeRemindRequest;

/**
 * 首页: 各功能模块的入口
 */
public class MainActivity extends BaseActivity
{
	/** 发布兼职 */
	private View main_publish_part_time_job;
	/** 职位管理 */
	private View main_manager_job;
	/** 找学生 */
	private View main_find_person;
	/** 发工资 */
	private View main_pay_salary;
	/** 消息通知 */
	private View main_message_notice;
	/** 未读消息数 */
	private TextView main_notice_tips;
	/** 我 */
	private View main_me;
	/** banner */
	private ViewFlow viewflow;
	/**
	 * Dot indicator for the banner; shown together with viewflow only after a non-empty banner
	 * list arrives.
	 */
	private CircleFlowIndicator viewflowindic;
	/**
	 * Kept in a field because mHandler reads its result after the reply.
	 */
	private GetBannerListRequest mGetBannerListRequest;
	/** 未读消息数请求 */
	private GetNoticeRemindRequest mGetNoticeRemindRequest;
	/** 认证状态和评分请求 */
	private GetApproveStatusRequest mGetApproveStatusRequest;
	/** 收到推送后刷新未读消息数 */
	private BroadcastReceiver mNoticeReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Runs on the main thread, since the receiver is registered through the activity's
			// context.
			getNoticeRemind();
		}
	};

	@Override
	protected void setContainer()
	{
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void init()
	{
		main_publish_part_time_job = getView(R.id.main_publish_part_time_job);
		main_manager_job = getView(R.id.main_manager_job);
		main_find_person = getView(R.id.main_find_person);
		main_pay_salary = getView(R.id.main_pay_salary);
		main_message_notice = getView(R.id.main_message_notice);
		main_notice_tips = getView(R.id.main_notice_tips);
		main_me = getView(R.id.main_me);
		viewflow = getView(R.id.viewflow);
		viewflowindic = getView(R.id.viewflowindic);
		// Banners load once per activity creation, unlike the notice count.
		getBannerList();
		// Unregistered in onDestroy, so each creation registers exactly once.
		registerReceiver(mNoticeReceiver, new IntentFilter(MessageAction.ACTION_MESSAGE_NOTICE));
		// 已登录时启动消息监听
		if (isLogin())
		{
			startService(new Intent(getApplicationContext(), SystemService.class));
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Refreshes the badge each time the screen comes back to the front.
		getNoticeRemind();
		if (isLogin())
		{
			getApproveStatus();
		}
	}

	/** 是否有登录用户 */
	private boolean isLogin()
	{
		User user = mApplication.getCurrentUser();
		// A user whose id is the empty string counts as logged out.
		return user != null && !user.getUserId().equals("");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Matches the registration in init.
		unregisterReceiver(mNoticeReceiver);
	}

	/** 获取未读消息数 */
	private void getNoticeRemind()
	{
		// A new request each time replaces the field the handler reads.
		mGetNoticeRemindRequest = new GetNoticeRemindRequest();
		mGetNoticeRemindRequest.setUserId(mApplication.getCurrentUser().getUserId());
		// What 0 routes the reply to the notice branch of mNoticeHandler.
		RequestManager.sendRequest(mContext, mGetNoticeRemindRequest, mNoticeHandler.obtainMessage(0));
	}

	/** 获取认证状态和评分, 我的页面显示它们 */
	private void getApproveStatus()
	{
		mGetApproveStatusRequest = new GetApproveStatusRequest();
		mGetApproveStatusRequest.setUserId(mApplication.getCurrentUser().getUserId());
		// What 1 routes the reply to the approval branch.
		RequestManager.sendRequest(mContext, mGetApproveStatusRequest, mNoticeHandler.obtainMessage(1));
	}

	/** what 0: 未读消息数返回, 有未读时显示角标; 1: 认证状态和评分返回, 存入当前用户 */
	private Handler mNoticeHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Both branches need HTTP 200 and a result code of 0; anything else is ignored
			// silently.
			int httpCode = msg.getData().getInt("httpCode");
			if (httpCode == 200 && msg.what == 0 && mGetNoticeRemindRequest.getResultCode() == 0)
			{
				int total = mGetNoticeRemindRequest.getNoticeTotalNum();
				main_notice_tips.setText(String.valueOf(total));
				// The badge hides at zero: 3 shows "3", 0 hides it.
				main_notice_tips.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
			}
			else if (httpCode == 200 && msg.what == 1 && mGetApproveStatusRequest.getResultCode() == 0)
			{
				User user = mApplication.getCurrentUser();
				user.setApproveStatus(mGetApproveStatusRequest.getApproveStatus());
				user.setScore(mGetApproveStatusRequest.getAvgScore());
				// setUser also saves the user to preferences, so the new status and score survive
				// a restart.
				mApplication.setUser(user);
			}
		}
	};

	/** 获取首页banner */
	private void getBannerList()
	{
		mGetBannerListRequest = new GetBannerListRequest();
		RequestManager.sendRequest(mContext, mGetBannerListRequest, mHandler.obtainMessage(1));
	}

	/** what 1: banner列表返回; 8: 点击banner的记录, 不处理 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1 && mGetBannerListRequest.getResultCode() == 0
					&& mGetBannerListRequest.getBannerList() != null
					&& mGetBannerListRequest.getBannerList().size() > 0)
			{
				// The indicator count is set before the adapter and indicator are linked.
				viewflowindic.setCount(mGetBannerListRequest.getBannerList().size());
				// The adapter gets this handler so banner taps can post messages back to it.
				viewflow.setAdapter(new ImageAdapter(MainActivity.this,
						mGetBannerListRequest.getBannerList(), mHandler));
				viewflow.setFlowIndicator(viewflowindic);
				viewflow.setVisibility(View.VISIBLE);
				viewflowindic.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void setListener()
	{
		main_publish_part_time_job.setOnClickListener(this);
		main_manager_job.setOnClickListener(this);
		main_find_person.setOnClickListener(this);
		main_pay_salary.setOnClickListener(this);
		main_message_notice.setOnClickListener(this);
		main_me.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// 没有登录时各模块都先去登录
		if (!isLogin())
		{
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			return;
		}
		switch (v.getId())
		{
		case R.id.main_publish_part_time_job:
			startAnimActivity(new Intent(getApplicationContext(), SelectPartTimeType1Activity.class));
			break;
		case R.id.main_manager_job:
			startAnimActivity(new Intent(getApplicationContext(), NewJobManagerActivity.class));
			break;
		case R.id.main_message_notice:
			Intent noticeIntent = new Intent(getApplicationContext(), MessageNoticeActivity.class);
			// Counts come from the most recent notice request, which onResume always creates
			// before any click can happen.
			noticeIntent.putExtra("jobnoticeNum", mGetNoticeRemindRequest.getJobnoticeNum());
			noticeIntent.putExtra("sysnoticeNum", mGetNoticeRemindRequest.getSysnoticeNum());
			startAnimActivity(noticeIntent);
			break;
		case R.id.main_pay_salary:
			startActivity(new Intent(getApplicationContext(), NewPaySalaryActivity.class));
			break;
		case R.id.main_find_person:
			startActivity(new Intent(getApplicationContext(), StudentListActivity.class));
			break;
		case R.id.main_me:
			startAnimActivity(new Intent(getApplicationContext(), MyActivity.class));
			break;
		}
	}

	@Override
	protected void initProgressDialog()
	{
		mProgressDialog = new ProgressDialog(this);
	}

	@Override
	protected void addActivity()
	{
		mApplication.addActivity(this);
	}
}
