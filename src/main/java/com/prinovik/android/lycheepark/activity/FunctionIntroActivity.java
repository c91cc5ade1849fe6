/*
 * Shows four intro images in a ViewPager with a row of page dots, highlighting the dot of the
 * selected page and revealing a finish button only on the last page, which closes the screen. Page
 * state is set through selectPage both at start and after every swipe.
 */
package com.prinovik.android.lycheepark.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;

/**
 * 新功能介绍: 左右滑动的介绍页, 最后一页点击进入返回
 */
public class FunctionIntroActivity extends BaseActivity {

	private static final int[] IMAGES = { R.drawable.introduction_image_1,
			R.drawable.introduction_image_2, R.drawable.introduction_image_3,
			R.drawable.introduction_image_4 };

	private ViewPager vp;
	private View viewpage_finish;
	/**
	 * Sized from IMAGES, but init fills exactly four dots from the layout, so the image count and
	 * the dot views must stay equal.
	 */
	private ImageView[] dots = new ImageView[IMAGES.length];

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_function_intro);
	}

	@Override
	protected void init() {
		vp = getView(R.id.vp);
		viewpage_finish = getView(R.id.viewpage_finish);
		dots[0] = getView(R.id.dot_0);
		dots[1] = getView(R.id.dot_1);
		dots[2] = getView(R.id.dot_2);
		dots[3] = getView(R.id.dot_3);
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return IMAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a fresh ImageView added to the pager, and destroyItem removes it
				// again.
				ImageView image = new ImageView(FunctionIntroActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(IMAGES[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Sets the first page's dot and button state directly instead of waiting for a page
		// change.
		selectPage(0);
	}

	@Override
	protected void setListener() {
		viewpage_finish.setOnClickListener(this);
		// Each swipe that settles on a page re-runs selectPage for it.
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
	}

	/** 当前页的圆点高亮, 最后一页显示进入按钮 */
	private void selectPage(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
		// With four images only position 3 shows the button.
		viewpage_finish.setVisibility(position == IMAGES.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.viewpage_finish) {
			finish();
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
