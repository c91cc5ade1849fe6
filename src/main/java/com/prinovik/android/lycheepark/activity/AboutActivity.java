/*
 * Shows the about screen, with the installed version line and a link that opens the user agreement
 * in WebViewPageActivity. The base class hooks setContainer, init and setListener. setListener
 * relies on init having already filled the view fields, since both read the same members. A click
 * on the back button closes the screen with finishAnimActivity.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;

import system.util.SystemUtil;

/**
 * "关于我们"的Activity
 */
public class AboutActivity extends BaseActivity
{
	/** 返回 */
	private Button about_finish;
	
	/** 版本号 */
	private TextView about_version_name;
	
	/** 用户协议 */
	private TextView about_agreement;
	
	
	@Override
	protected void setContainer()
	{
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void setListener()
	{
		about_finish.setOnClickListener(this);
		about_agreement.setOnClickListener(this);
	}

	@Override
	protected void init()
	{
		about_finish = (Button) getView(R.id.about_finish);
		about_version_name = (TextView) getView(R.id.about_version_name);
		about_agreement = (TextView) getView(R.id.about_agreement);
		// The version name is read at runtime from the installed package, so the label follows
		// whatever build is running.
		about_version_name.setText("当前版本:"+SystemUtil.getAppVersionName(this)+" (Android)");
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch(v.getId())
		{
			case R.id.about_finish:
				finishAnimActivity();
				break;
			case R.id.about_agreement:
				Intent intent = new Intent(getApplicationContext(),WebViewPageActivity.class);
				// The agreement address goes in the "url" extra, so the key here must match the
				// one the web page screen reads.
				intent.putExtra("url",HttpRequest.PROTOCOL);
				startActivity(intent);
				break;
		}
	}
	
	@Override
	protected void addActivity()
	{
		// Registers this screen with the application's shared activity list.
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog()
	{
		mProgressDialog = new ProgressDialog(this);
	}
}
