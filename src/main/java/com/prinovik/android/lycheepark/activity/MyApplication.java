/*
 * Application object that sets up the image loader, keeps a static reference to itself, caches the
 * current user loaded from preferences and tracks activities so exit can finish them all.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prinovik.android.lycheepark.SharedPreference;
import com.prinovik.android.lycheepark.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口, 保存当前用户和打开的Activity
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private User user;
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance works once onCreate has run.
		instance = this;
		// 图片缓存到磁盘, 设置页可以清除
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCacheSize(50 * 1024 * 1024).build();
		ImageLoader.getInstance().init(config);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public Context getContext() {
		return getApplicationContext();
	}

	/** 当前登录用户, 内存中没有时读取本地保存的用户 */
	public User getCurrentUser() {
		// Reads preferences only on first use; later calls return the cached object.
		if (user == null) {
			user = SharedPreference.getUserInfo(this);
		}
		return user;
	}

	/** 设为当前用户, 并保存到本地, 重启后仍在 */
	public void setUser(User user) {
		this.user = user;
		SharedPreference.setUserInfo(this, user);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 退出APP: 关闭所有Activity */
	public void exit() {
		for (Activity activity : activityList) {
			// Skips activities already finishing to avoid finishing them twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
