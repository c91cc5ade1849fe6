/*
 * Runs the settings screen: it looks up its views, shows account-only controls when a user is
 * logged in, and routes each click through onClick to cache clearing, update checks, sharing,
 * logout, app exit or other screens. Slow work runs on worker threads or through RequestManager.
 * Results come back as messages to mHandler, which reads fields such as cacheSize and
 * checkUpdateRequest that the sender filled in first. An accepted update is downloaded by Updater,
 * which reports progress and completion to updateHandler; that handler drives a progress dialog
 * and finally installs the APK.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.SharedPreference;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.AlertDialog;
import com.prinovik.android.lycheepark.library.ProgressBarDialog;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.CheckUpdateRequest;
import com.prinovik.android.lycheepark.logic.http.impl.CreateActionLogsRequest;
import com.prinovik.android.lycheepark.util.FileHelper;
import com.prinovik.android.lycheepark.util.Updater;

import system.util.SystemUtil;

public class SettingsActivity extends BaseActivity {

	private Button settings_finish ;
	private RelativeLayout settings_clear_cache;
	private TextView settings_cache_size;
	private Button settings_function_introduce;
	private Button settings_check_update;
	private Button settings_user_feedback;
	private Button settings_share;
	private Button settings_about;
	private Button settings_change_password;
	private Button settings_change_telephone;
	private Button settings_exit_account;
	private Button settings_exit_app;
	private LinearLayout settings_bottom_container;
	/**
	 * Disk cache size text. The worker threads in getCacheSize and clearCurrentCache write it, and
	 * mHandler reads it on messages 0 and 1. It stays empty until the first measurement finishes.
	 */
	private String cacheSize = "";
	/**
	 * Created again for each download in downloadUpdateApk; updateHandler expects it to be set
	 * before any progress message arrives.
	 */
	private ProgressBarDialog updateProgressDialog;
	/**
	 * Holds the latest update check, so case 2 in mHandler and the update dialog buttons can read
	 * its result and download URL.
	 */
	private CheckUpdateRequest checkUpdateRequest;
	
	private CreateActionLogsRequest createActionLogsRequest;
	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_settings);
	}
	@Override
	protected void setListener() {
		settings_finish.setOnClickListener(this);
		settings_exit_account.setOnClickListener(this);
		settings_exit_app.setOnClickListener(this);
		settings_change_password.setOnClickListener(this);
		settings_change_telephone.setOnClickListener(this);
		settings_clear_cache.setOnClickListener(this);
		settings_function_introduce.setOnClickListener(this);
		settings_check_update.setOnClickListener(this);
		settings_user_feedback.setOnClickListener(this);
		settings_clear_cache.setOnClickListener(this);
		settings_share.setOnClickListener(this);
		settings_about.setOnClickListener(this);
	}

	@Override
	protected void init() {
		settings_clear_cache = (RelativeLayout)getView(R.id.settings_clear_cache);
        settings_cache_size =(TextView)getView(R.id.settings_cache_size);
        settings_function_introduce = (Button)getView(R.id.settings_function_introduce);
        settings_check_update= (Button)getView(R.id.settings_check_update);
        settings_user_feedback = (Button)getView(R.id.settings_user_feedback);
        settings_clear_cache = (RelativeLayout)getView(R.id.settings_clear_cache);
        settings_share = (Button)getView(R.id.settings_share);
        settings_about = (Button)getView(R.id.settings_about);
        settings_finish = (Button)getView(R.id.settings_finish);
        settings_exit_account= (Button)getView(R.id.settings_exit_account);
		settings_exit_app= (Button)getView(R.id.settings_exit_app);
		settings_change_password = (Button)getView(R.id.settings_change_password);
		settings_change_telephone = (Button)getView(R.id.settings_change_telephone);
		settings_bottom_container = (LinearLayout)getView(R.id.settings_bottom_container);
		
		// The bottom container is visible only when checkUserCurrentStatus reports a logged-in
		// user.
		if(checkUserCurrentStatus()){
			settings_bottom_container.setVisibility(View.VISIBLE);
			
		}else{
			settings_bottom_container.setVisibility(View.GONE);
			
		}
		
		
		getCacheSize();
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}
	
	/**
	 * Measures the image loader's disk cache on a background thread so the UI does not block, then
	 * posts message 0 so mHandler updates the label.
	 */
	private void getCacheSize(){
		new Thread(){
			
			@Override
			public void run() {
				cacheSize = SystemUtil.getCacheSize(ImageLoader.getInstance().getDiskCache().getDirectory());
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	/**
	 * Created as a field initializer on the activity's thread, so handleMessage runs there and can
	 * touch views even though messages arrive from worker threads or network callbacks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				
				 // Adds an M suffix to the size string, so a measured value of 12.5 appears as
				 // 12.5M.
				 settings_cache_size.setText(cacheSize+"M");	
				break;
			case 1:	
				settings_cache_size.setText(cacheSize+"M");
				showToast(R.string.clear_cache_success);
				break;
			case 2://检测更新返回
				
				// Case 2 is the reply slot passed in checkUpdateRequest(). A result code of 0 with
				// isNeedUpdate opens the update dialog. Any other code shows the same up-to-date
				// toast as a check that found nothing new.
				int resultCode = checkUpdateRequest.getResultCode();
				if (resultCode == 0) {
					if (checkUpdateRequest.isNeedUpdate()) {//需要更新
						showUpdateDialog(checkUpdateRequest.getDesc(), checkUpdateRequest.isForceUpdate());
					} else {
						showToast(R.string.is_new_app);//提示当前是最新版本
					}
				} else {
					showToast(R.string.is_new_app);//提示当前是最新版本
				}
				
				break;
				
				
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Builds one of two dialogs. The optional one can be cancelled or declined; the forced one
	 * cannot be cancelled and offers only a confirm button. Either confirm dismisses the dialog
	 * and starts the download with the URL from the last check.
	 */
	private void showUpdateDialog(String info, boolean isForceUpdate){
		final AlertDialog myAlertDialog;
		if (!isForceUpdate) {
			myAlertDialog = new AlertDialog(this);
			myAlertDialog.setCancelable(true);
			myAlertDialog.setTitle(R.string.new_app_tips);
			myAlertDialog.setMessage(info);
			myAlertDialog.setPositiveButton(getString(R.string.confirm),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							myAlertDialog.dismiss();
							downloadUpdateApk(updateHandler, checkUpdateRequest.getUpdateUrl());
						}
					});
			myAlertDialog.setNegativeButton(getString(R.string.cancel),
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							myAlertDialog.dismiss();
						}
					});
		} else {
			myAlertDialog = new AlertDialog(this, 1);
			myAlertDialog.setCancelable(false);
			myAlertDialog.setTitle(R.string.tip);
			myAlertDialog.setMessage(info);
			myAlertDialog.setNegativeButton(getString(R.string.confirm), new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myAlertDialog.dismiss();
					downloadUpdateApk(updateHandler, checkUpdateRequest.getUpdateUrl());
				}
			});
		}
	}
	
	/**
	 * 下载升级文件的线程
	 * 
	 * @param url
	 */
	private void downloadUpdateApk(Handler handler, String url) {
		// The bar's maximum is 100, so Updater's progress values are read against that range. The
		// dialog cannot be cancelled or dismissed by touch while the file downloads.
		updateProgressDialog = new ProgressBarDialog(this);
		updateProgressDialog.setTitle( getString(R.string.is_updating));
		updateProgressDialog.setMax(100);
		updateProgressDialog.setCancelable(false);
		updateProgressDialog.setCanceledOnTouchOutside(false);
		updateProgressDialog.show();
		// Updater posts its progress and completion messages to the handler it is given, which
		// here is updateHandler.
		Updater updater = new Updater(handler, url);
		updater.startdownLoadupdate();
	}
	
	/**
	 * 文件下载时的handler 处理进度更细與完成更新
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// Message 101 must carry an Integer in obj, or this cast fails.
				int progress = (Integer) msg.obj;
				updateProgressDialog.setProgress(progress);
				break;
			// Message 102 only closes the progress dialog and installs nothing.
			case 102:
				updateProgressDialog.dismiss();
				break;
			case 103:// 下完成安装新版本
				// On message 103 the file at Updater.absupdateFilePath goes to the installer, then
				// the dialog closes and this screen finishes.
				FileHelper.installApkFile(getApplicationContext(), Updater.absupdateFilePath);
				updateProgressDialog.dismiss();
				SettingsActivity.this.finish();
				break;
			}
		}
	};
	
	//检查用户当前状态
	private boolean checkUserCurrentStatus(){
		// A user counts as logged in when a current user exists and its user id is not the empty
		// string.
		if(mApplication.getCurrentUser()!=null && !mApplication.getCurrentUser().getUserId().equals("")){//已登录
			return true;
		}else{//为登录
			return false;
		}
	}
	

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.settings_finish:
			finishAnimActivity();
			break;
		case R.id.settings_clear_cache://清理缓存
			clearCache();
			
			break;
		case R.id.settings_function_introduce://新功能介绍
			startActivity(new Intent(getApplicationContext(), FunctionIntroActivity.class));
			
			break;
		case R.id.settings_check_update://检查更新
			checkUpdateRequest();
			break;
		case R.id.settings_user_feedback://用户反馈
			startAnimActivity(new Intent(getApplicationContext(), UserFeedBackActivity.class));

			break;
		case R.id.settings_share://分享
			// An ACTION_SENDTO intent with a bare smsto: URI opens the SMS composer with no
			// recipient. The body joins the app prefix, share text and share URL in that order.
			Uri smsToUri = Uri.parse("smsto:");  
	        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);  
	        mIntent.putExtra("sms_body", new StringBuilder(getString(R.string.from_app)).append(getString(R.string.shareContent)).append(getString(R.string.shareUrl)).toString());  
	        startActivity(mIntent);  //跳转到短信
			
			break;
		case R.id.settings_about://关于
		
			startAnimActivity(new Intent(getApplicationContext(), AboutActivity.class));
			break;
		case R.id.settings_exit_account://退出当前账号
		
			exitCurrentAccount();
			break;
		case R.id.settings_exit_app://退出应用
			exitApp();
			break;
		case R.id.settings_change_password://修改密码
			startAnimActivity(new Intent(getApplicationContext(), ModifyPasswordActivity.class));
			break;
		case R.id.settings_change_telephone://更换手机
			startAnimActivity(new Intent(getApplicationContext(), ChangeTelephoneNumberActivity.class));
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 清理图片缓存
	 */
	private void clearCache(){
		final AlertDialog alertDialog = new AlertDialog(this);
		alertDialog.setTitle(R.string.tip);
		alertDialog.setMessage(R.string.is_clear_cache);
		alertDialog.setPositiveButton(getString(R.string.confirm),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						clearCurrentCache();
					}
				});
		alertDialog.setNegativeButton( getString(R.string.cancel),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

	}
	/**
	 * 检查更新 Function:
	 */
	public void checkUpdateRequest() {
		// Builds a fresh request for each check and stores it in the field before sending, so case
		// 2 in mHandler reads the result of this call.
		checkUpdateRequest = new CheckUpdateRequest();
		checkUpdateRequest.setmContext(getApplicationContext());
		RequestManager.sendRequest(getApplicationContext(), checkUpdateRequest, mHandler.obtainMessage(2));
	}
	
	
	private void clearCurrentCache(){
		
		new Thread(){
			
			@Override
			public void run() {
				// Clears the disk cache and measures it again on the same worker thread. Message 1
				// then shows the new size and a success toast.
				ImageLoader.getInstance().clearDiskCache();
			    cacheSize = SystemUtil.getCacheSize(ImageLoader.getInstance().getDiskCache().getDirectory());
				mHandler.sendEmptyMessage(1);
			}
		}.start();
	}
	
	/**
	 * 退出当前账号
	 */
	private void exitCurrentAccount(){
		final AlertDialog alertDialog = new AlertDialog(this);
		alertDialog.setTitle(R.string.tip);
		alertDialog.setMessage(R.string.is_exit_current_account);
		alertDialog.setPositiveButton(getString(R.string.confirm),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						//action表创建一条记录
						recordUseroperation();
						//清除之前保存的用户信息
						SharedPreference.setUserInfo(getApplicationContext(),new User());
						mApplication.setUser(new User());
						
						changeToLoginUI();
					}
				});
		alertDialog.setNegativeButton( getString(R.string.cancel),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

	}
	
	
	private void recordUseroperation(){
		createActionLogsRequest = new CreateActionLogsRequest();
		createActionLogsRequest.setUser(mApplication.getCurrentUser());
		// Each logout records action id "1" for the current user. The reply uses message 4, which
		// has no case in mHandler and so reaches only its default branch.
		createActionLogsRequest.setActionId("1");
		createActionLogsRequest.setmContext(getApplicationContext());
		RequestManager.sendRequest(getApplicationContext(), createActionLogsRequest, mHandler.obtainMessage(4));
	}
	
	/**
	 * 退出APP
	 */
	private void exitApp(){
		final AlertDialog alertDialog = new AlertDialog(this);
		alertDialog.setTitle(R.string.tip);
		alertDialog.setMessage(R.string.exit_this_app);
		alertDialog.setPositiveButton(getString(R.string.confirm),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						// The application's exit runs only after the user confirms.
						mApplication.exit();
					}
				});
		alertDialog.setNegativeButton( getString(R.string.cancel),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

	}
	
	
	/**
	 * 跳到登录页面
	 */
	private void changeToLoginUI() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and drops the activities
		// above it. This screen then finishes and LoginActivity starts on top, so after logout the
		// login screen sits over the main screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		startActivity(new Intent(getApplicationContext(), LoginActivity.class));
	}
	
}
