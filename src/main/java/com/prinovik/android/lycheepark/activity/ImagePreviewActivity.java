/*
 * Shows full-screen images from the "pics" string array extra in a ViewPager, with a title
 * counting the current position. Each page is inflated on demand and handed to Universal Image
 * Loader, whose callbacks hide that page's spinner once loading finishes or fails. Entries that do
 * not start with http are treated as file names under the company picture address.
 */
package com.prinovik.android.lycheepark.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;

/**
 * 全屏查看图片, extra "pics": 图片地址数组, 没有http开头的是商家图片的文件名
 */
public class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private Button photo_detail_finish;

	private TextView photo_detail_title;

	private ViewPager photo_story;

	private String[] pics;

	private DisplayImageOptions mPhotoOptions;

	@Override
	protected void init() {
		photo_detail_finish = (Button) getView(R.id.photo_detail_finish);
		photo_detail_title = (TextView) getView(R.id.photo_detail_title);
		photo_story = (ViewPager) getView(R.id.photo_story);
		pics = getIntent().getStringArrayExtra("pics");
		// A missing extra becomes an empty array, so the adapter and title never see null.
		if (pics == null) {
			pics = new String[0];
		}
		// Empty URIs and failed loads both show the default image, and loaded images are cached in
		// memory and on disk.
		mPhotoOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.com_image_default)
				.showImageOnFail(R.drawable.com_image_default)
				.cacheInMemory(true).cacheOnDisk(true).build();
		photo_story.setAdapter(new PhotoAdapter());
		// Sets the title for the first page, since that page is not reported as a page change.
		onPageSelected(0);
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_part_time_image_detail);
	}

	@Override
	protected void setListener() {
		photo_detail_finish.setOnClickListener(this);
		photo_story.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.photo_detail_finish) {
			finish();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Positions are zero-based: position 2 of 5 pictures shows (3/5) after the photo_detail
		// text.
		photo_detail_title.setText(getString(R.string.photo_detail) + "(" + (position + 1) + "/"
				+ pics.length + ")");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pics.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching, then added to the container below, and removed again in
			// destroyItem.
			View item = mInflater.inflate(R.layout.list_item_photo, container, false);
			ImageView photo_item = (ImageView) item.findViewById(R.id.photo_item);
			final ProgressBar photo_loading = (ProgressBar) item.findViewById(R.id.photo_loading);
			String url = pics[position];
			// Any http or https address is kept; a bare name like a.jpg becomes COMPANY_PIC_URL +
			// a.jpg.
			if (!url.startsWith("http")) {
				url = HttpRequest.COMPANY_PIC_URL + url;
			}
			// The spinner is final so the callbacks can hide the one belonging to this page.
			ImageLoader.getInstance().displayImage(url, photo_item, mPhotoOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								android.graphics.Bitmap loadedImage) {
							photo_loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							photo_loading.setVisibility(View.GONE);
						}
					});
			container.addView(item);
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}
}
