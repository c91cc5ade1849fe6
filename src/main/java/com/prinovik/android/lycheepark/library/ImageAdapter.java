/*
 * Feeds a banner carousel that appears to scroll forever: the reported count is Integer.MAX_VALUE
 * and each position is folded onto the banner list with a modulo, so views repeat through the
 * list. Each view loads its banner image asynchronously through the shared ImageLoader, with a
 * spinner visible until loading ends. Tapping a banner first sends an action-log request carrying
 * the handler's message 8, then opens WebViewPageActivity with the banner's page URL as the "url"
 * extra.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.WebViewPageActivity;
import com.prinovik.android.lycheepark.bean.Banner;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.CreateActionLogsRequest;

import java.util.List;

/**
 * 首页 banner 循环展示的适配器
 * 
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private String[] ids;
	AQuery aQuery;
	private LayoutInflater mInflater;
	protected DisplayImageOptions mImageOptions;
	/** banners */
	private List<Banner> mBannerList;
	/**
	 * Used only to obtain the message passed with each action-log request.
	 */
	private Handler mHandler;
	/** 首页记录用户点击的请求 */
	private CreateActionLogsRequest createActionLogsRequest;

	/**
	 * Every banner shares these options: the default banner drawable covers loading, empty URIs
	 * and failures, results are cached in memory and on disk, and RGB_565 uses two bytes per pixel
	 * instead of four.
	 */
	protected void initOptions() {
		mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.banner_image_default)
				.showImageForEmptyUri(R.drawable.banner_image_default).showImageOnFail(R.drawable.banner_image_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	public ImageAdapter(Context c) {
		mContext = c;
		aQuery = new AQuery(mContext);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initOptions();
	}

	/**
	 * This is the only constructor that sets the banner list and handler, and both are needed by
	 * getView and its click listener. The list must also be non-empty, since its size is the
	 * modulo divisor.
	 */
	public ImageAdapter(Context c, List<Banner> bannerList, Handler handler) {
		mContext = c;
		mBannerList = bannerList;
		mHandler = handler;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initOptions();
	}

	public ImageAdapter(Context c, String[] ids) {
		mContext = c;
		aQuery = new AQuery(mContext);
		this.ids = ids;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initOptions();
	}

	/** 返回极大值以实现无限循环滚动 */
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a banner.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views keep their spinner and image view; only the image request and the click
		// listener are replaced below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_main_focus, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.main_focus_img);
		final ProgressBar spinner = (ProgressBar) convertView.findViewById(R.id.main_focus_loading);
		// Example with three banners: position 7 gives 7 % 3 = 1, the second banner.
		ImageLoader.getInstance().displayImage(mBannerList.get(position % mBannerList.size()).getBannerPath(), imageView, mImageOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
		});
		// The listener captures this call's position, so rebinding a recycled view replaces it
		// with the new banner's target.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recordUseroperation();
				Intent intent = new Intent(mContext, WebViewPageActivity.class);
				intent.putExtra("url", mBannerList.get(position % mBannerList.size()).getPageUrlPath());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 记录用户操作
	 */
	private void recordUseroperation() {
		// A new request object is built on every tap, so earlier requests are never reused.
		createActionLogsRequest = new CreateActionLogsRequest();
		createActionLogsRequest.setUser(MyApplication.getInstance().getCurrentUser());
		createActionLogsRequest.setActionId("5");
		createActionLogsRequest.setmContext(mContext);
		RequestManager.sendRequest(mContext, createActionLogsRequest, mHandler.obtainMessage(8));
	}
}
