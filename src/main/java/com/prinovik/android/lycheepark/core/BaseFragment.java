/*
 * Base for the app's fragments: onCreate fixes the setup order and builds rounded avatar image
 * options, and onCreateView hands back a view the subclass built earlier. Subclasses must set
 * mProgressDialog in initProgressDialog and view in setLayoutView; init and setListener run after,
 * so they can use both. Show and close requests for the progress dialog go through a Handler,
 * which calls ViewManager. The class is also the click and item-click listener, with empty bodies
 * for subclasses to override.
 */
package com.prinovik.android.lycheepark.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.ConstantValue;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.util.StringUtils;

/**
 * 描述 Fragment的基类
 */
public abstract class BaseFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	protected View view;
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected ProgressDialog mProgressDialog;
	protected DisplayImageOptions imageOptions;
	private int mProgressMsgId;

	/**
	 * Runs after onAttach, so subclasses that set their filter there see it in init.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mInflater = LayoutInflater.from(getActivity());
		// Runs first so the dialog exists before init or setListener might call
		// showProgressDialog.
		initProgressDialog();
		// Must assign view; onCreateView dereferences it and throws NullPointerException if it is
		// still null.
		setLayoutView();
		init();
		setListener();
		// Built after init and setListener, so imageOptions is still null while those run, and
		// code in them must not rely on it.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.com_avatar_default)
				.showImageForEmptyUri(R.drawable.com_avatar_default)
				.showImageOnFail(R.drawable.com_avatar_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(300)).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same view object is returned each time the fragment's view is created again, so it
		// is detached from its old parent first; adding a view that still has a parent throws
		// IllegalStateException.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	protected abstract void setLayoutView();

	protected abstract void init();

	protected abstract void setListener();

	protected abstract void initProgressDialog();

	/**
	 * Searches inside the subclass's view, so it works only after setLayoutView has run.
	 */
	protected View getView(int id) {
		return view.findViewById(id);
	}

	public void showProgressDialog(int strMsgId) {
		// Stored before the message is sent, and the handler reads the field when it runs, so it
		// uses the latest id set.
		this.mProgressMsgId = strMsgId;
		baseHandler.sendEmptyMessage(ConstantValue.PROMPT_PROGRESS_SHOW);
	}

	protected void closeProgressDialog() {
		baseHandler.sendEmptyMessage(ConstantValue.PROMPT_PROGRESS_CLOSE);
	}

	/**
	 * Uses LENGTH_LONG, unlike ViewManager's short toasts.
	 */
	protected void showToast(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
	}

	protected void showToast(String msg) {
		// Skips any message that StringUtils.isEmpty reports as empty, so no blank toast appears.
		if (!StringUtils.isEmpty(msg)) {
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * fragment; show and close are handled there in the order they were requested.
	 */
	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ConstantValue.PROMPT_PROGRESS_SHOW:
				ViewManager.showSimpleProgressDialog(mProgressDialog, mProgressMsgId);
				break;
			case ConstantValue.PROMPT_PROGRESS_CLOSE:
				ViewManager.closeProgressDialog(mProgressDialog);
				break;
			}
		}
	};
}
