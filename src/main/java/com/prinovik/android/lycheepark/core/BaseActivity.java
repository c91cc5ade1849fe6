/*
 * Base class for the app's screens. onCreate fetches the application singleton and its context,
 * creates an inflater, then calls the subclass hooks setContainer, init, initProgressDialog,
 * setListener and addActivity in that order, and finally builds the default image options.
 * Requests to show or close the progress dialog are posted to a main-thread Handler. Toasts go
 * through runOnUiThread and reuse one Toast instance, so both can be triggered from worker
 * threads. It also offers a typed findViewById, animated start and finish transitions, and
 * wrappers around a ProgressLayout.
 */
package com.prinovik.android.lycheepark.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.ConstantValue;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.library.ProgressLayout;
import com.prinovik.android.lycheepark.util.StringUtils;

/** 
 * 描述 Activity的基类
 */
public abstract class BaseActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener
{

	protected ProgressDialog mProgressDialog;
	protected LayoutInflater mInflater;
	protected MyApplication mApplication;
	protected Context mContext;
	private int mProgressMsgId;
	protected DisplayImageOptions mImageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.mApplication = MyApplication.getInstance();
		this.mContext = mApplication.getContext();
		this.mInflater = LayoutInflater.from(this);
		setContainer();
		init();
		initProgressDialog();
		setListener();
		addActivity();
		// This runs after init, so image options built inside init are replaced by the rounded
		// default; override initImageOptions() to change them.
		initImageOptions();
	}

	protected abstract void init();

	protected abstract void setContainer();

	protected abstract void setListener();

	protected abstract void initProgressDialog();

	
	protected abstract void addActivity();

	
	/**
	 * 弹出加载进度条
	 * 
	 * @param strMsgId
	 */
	protected void showProgressDialog(int strMsgId)
	{
		// The message id is stored in a field and read only when the handler processes the
		// message, so two quick calls both show the later id.
		this.mProgressMsgId = strMsgId;
		baseHandler.sendEmptyMessage(ConstantValue.PROMPT_PROGRESS_SHOW);
	}

	/**
	 * 关闭进度条
	 */
	protected void closeProgressDialog()
	{
		baseHandler.sendEmptyMessage(ConstantValue.PROMPT_PROGRESS_CLOSE);
	}

	/**
	 * 子线程中外部调用  弹出toast
	 */
	protected void showToast(final int resId)
	{
		// runOnUiThread runs the Runnable at once on the UI thread, or posts it there from any
		// other thread.
		BaseActivity.this.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {

				// One Toast is reused, so repeated calls replace the visible text instead of
				// queueing new toasts.
				if (mToast == null)
				{
					mToast = Toast.makeText(mContext, resId, Toast.LENGTH_LONG);
				} else
				{
					mToast.setText(resId);
				}
				mToast.show();

			}
		});
	}
	
	protected void showToast(final String msg)
	{
		// Messages that StringUtils.isEmpty reports as empty produce no toast.
		if (!StringUtils.isEmpty(msg))
		{
			BaseActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {

					if (null == mToast)
					{
						mToast = Toast
								.makeText(mContext, msg, Toast.LENGTH_LONG);
					} else
					{
						mToast.setText(msg);
					}
					mToast.show();

				}
			});
		}
	}
	
	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(int id)
	{
		// The cast is unchecked, so a mismatched target type fails with ClassCastException at the
		// caller's assignment.
		return (T) findViewById(id);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 创建ImageLoader显示图片的配置项
	 */
	protected void initImageOptions(){
		// The default displayer rounds image corners with a 300-pixel radius.
		initImageOptions(new RoundedBitmapDisplayer(300));
	}
	/**
	 * 创建ImageLoader显示图片的配置项,传入的displayer决定图片显示的效果
	 * 例如圆角显示
	 * @param displayer
	 */
	protected void initImageOptions(BitmapDisplayer displayer){
		// One default avatar drawable covers loading, empty URI and failure. RGB_565 uses 2 bytes
		// per pixel instead of ARGB_8888's 4, which halves bitmap memory but drops alpha.
		this.mImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.com_avatar_default) // 设置图片在加载时显示的默认图片
		.showImageForEmptyUri(R.drawable.com_avatar_default) //设置图片Uri为空或是无效时显示的图片
		.showImageOnFail(R.drawable.com_avatar_default) // 设置图片加载或解码过程中发生错误显示的图片        	
		.cacheInMemory(true)//是否缓存到内存
		.cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY) //缩放类型（内存size与view的size）
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(displayer)	//不同的动画
		.build();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
	}

	/** 带动画的跳转 */
	protected void startAnimActivity(Intent intent)
	{
		this.startActivity(intent);
		overridePendingTransition(R.anim.right2left_enter,
				R.anim.left2right_exit);
	}

	protected void startAnimActivityForResult(Intent intent, int requestCode)
	{
		this.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.right2left_enter,
				R.anim.left2right_exit);
	}

	/** 关闭的动画效果 */
	protected void finishAnimActivity()
	{
		finish();
		overridePendingTransition(R.anim.right2left_enter,
				R.anim.left2right_exit);
	}
	
	/**
	 * Nothing here assigns this layout, so a subclass must set it before calling showProgress,
	 * showErrorText or showContent.
	 */
	protected ProgressLayout mProgressLayout;
	
	protected void showProgress(){
		mProgressLayout.showProgress();
	}
	protected void showErrorText(String errorStr){
		mProgressLayout.showErrorText(errorStr);
	}
	
	protected void showErrorText(int errorResId){
		mProgressLayout.showErrorText( mContext.getString(errorResId) );
	}
	
	protected void showContent(int errorResId){
		mProgressLayout.showContent();
	}
	
	
	/**
	 * A Handler built with no looper argument binds to the looper of the thread that creates the
	 * activity, which is the main thread, so dialog changes run on the UI thread.
	 */
	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case ConstantValue.PROMPT_PROGRESS_SHOW:
				// mProgressDialog must already have been created by the subclass's
				// initProgressDialog.
				assert (mProgressDialog != null);
				ViewManager.showSimpleProgressDialog(mProgressDialog, mProgressMsgId);
				break;
			case ConstantValue.PROMPT_PROGRESS_CLOSE:
				assert (mProgressDialog != null);
				ViewManager.closeProgressDialog(mProgressDialog);
				break;
			default:
				break;
			}

		}
	};
	Toast mToast = null;
	
	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
		 // Cancelling the shared toast keeps it from staying on screen after this activity closes.
		 if(mToast != null){//如果有显示Toast，cancel Toast
			 mToast.cancel();
		 }
		 // The same enter/exit animation pair is used here as in startAnimActivity and
		 // finishAnimActivity.
		 overridePendingTransition(R.anim.right2left_enter,R.anim.left2right_exit);
			
	}
}
