/*
 * Base activity for screens with four tabs over one content area. onCreate wires the views and the
 * click listener, lets the subclass name the screen and fill mFragmentList, then opens tab 0. Each
 * tab click runs setTabSelection, which recolors the tab headers and builds one fragment
 * transaction: it hides every fragment already added, then adds the chosen fragment to
 * R.id.tab_content on its first selection or shows it again on later ones. The four cached
 * fragment fields record which list entries have been added, so each fragment goes into the
 * container once and stays alive while hidden.
 */
package com.prinovik.android.lycheepark.core;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.MyApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiTabActivity extends FragmentActivity implements OnClickListener {

	/**
	 * Fetched once in onCreate from MyApplication.getInstance() and exposed to subclasses.
	 */
	protected MyApplication mApplication;

	private FragmentManager mFragmentManager;

	private RelativeLayout tab_one;

	private RelativeLayout tab_two;

	private RelativeLayout tab_three;

	private RelativeLayout tab_four;

	protected Button tab_finish;

	private View tab_one_line;

	private View tab_two_line;

	private View tab_three_line;

	private View tab_four_line;

	protected TextView tab_title;

	protected TextView tab_one_text;

	protected TextView tab_two_text;

	protected TextView tab_three_text;

	protected TextView tab_four_text;

	/**
	 * Null until tab one is first selected. Once set, it marks the fragment as added to the
	 * container, so later selections show it instead of adding it again; the other three tab
	 * fields follow the same rule.
	 */
	private BaseFragment mOneTab;

	private BaseFragment mTwoTab;

	private BaseFragment mThreeTab;

	private BaseFragment mFourTab;

	/**
	 * Filled by the subclass in addFragment, with index 0..3 mapping to tab one..four.
	 * setTabSelection reads an index only the first time that tab opens, so a list shorter than
	 * the tab clicked throws IndexOutOfBoundsException at that moment.
	 */
	protected List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mApplication = MyApplication.getInstance();
		mFragmentManager = getSupportFragmentManager();
		setContentView(R.layout.activity_multi_tab);
		// initView must run before setName and setListener, because both use the view fields it
		// assigns and would otherwise hit null.
		initView();
		setName();
		setListener();
		// addFragment has to fill mFragmentList before setTabSelection(0) below reads index 0.
		addFragment();
		addActivity();
		setTabSelection(0);
	}

	/**
	 * Runs after initView, so subclasses can already set tab_title and the tab text views here.
	 */
	protected abstract void setName();

	protected abstract void addFragment();

	protected abstract void addActivity();

	protected void initView() {
		tab_finish = getView(R.id.tab_finish);
		tab_title = getView(R.id.tab_title);
		tab_one = getView(R.id.tab_one);
		tab_two = getView(R.id.tab_two);
		tab_three = getView(R.id.tab_three);
		tab_four = getView(R.id.tab_four);
		tab_one_text = getView(R.id.tab_one_text);
		tab_two_text = getView(R.id.tab_two_text);
		tab_three_text = getView(R.id.tab_three_text);
		tab_four_text = getView(R.id.tab_four_text);
		tab_one_line = getView(R.id.tab_one_line);
		tab_two_line = getView(R.id.tab_two_line);
		tab_three_line = getView(R.id.tab_three_line);
		tab_four_line = getView(R.id.tab_four_line);
	}

	protected void setListener() {
		tab_finish.setOnClickListener(this);
		tab_one.setOnClickListener(this);
		tab_two.setOnClickListener(this);
		tab_three.setOnClickListener(this);
		tab_four.setOnClickListener(this);
	}

	/**
	 * The cast is unchecked and takes whatever type the caller assigns to. A wrong view type
	 * surfaces as ClassCastException at the assignment, and an id missing from the layout gives
	 * null.
	 */
	protected <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Example: the first click on tab two hides mOneTab, adds mFragmentList.get(1) to tab_content
	 * and commits; a later click on tab one hides both and shows mOneTab again. An index outside
	 * 0..3 falls to default, which commits a transaction that only hides, leaving the content area
	 * empty.
	 */
	private void setTabSelection(int index) {
		clearAllStatus();
		FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
		// Hiding everything first keeps at most one fragment visible; the chosen one is then shown
		// or added in the same transaction.
		hideFragments(mTransaction);
		switch (index) {
		case 0:
			showOneTab();
			if (mOneTab == null) {
				mOneTab = mFragmentList.get(0);
				mTransaction.add(R.id.tab_content, mOneTab);
			} else {
				mTransaction.show(mOneTab);
			}
			break;
		case 1:
			showTwoTab();
			if (mTwoTab == null) {
				mTwoTab = mFragmentList.get(1);
				mTransaction.add(R.id.tab_content, mTwoTab);
			} else {
				mTransaction.show(mTwoTab);
			}
			break;
		case 2:
			showThreeTab();
			if (mThreeTab == null) {
				mThreeTab = mFragmentList.get(2);
				mTransaction.add(R.id.tab_content, mThreeTab);
			} else {
				mTransaction.show(mThreeTab);
			}
			break;
		case 3:
			showFourTab();
			if (mFourTab == null) {
				mFourTab = mFragmentList.get(3);
				mTransaction.add(R.id.tab_content, mFourTab);
			} else {
				mTransaction.show(mFourTab);
			}
			break;
		default:
			break;
		}
		mTransaction.commit();
	}

	/**
	 * Marks tab one as selected: its underline is visible and its text white, while the other
	 * three underlines are gone and their text uses app_tab_text_color. The next three methods do
	 * the same for tabs two to four.
	 */
	private void showOneTab() {
		tab_one_line.setVisibility(View.VISIBLE);
		tab_one_text.setTextColor(Color.WHITE);
		tab_two_line.setVisibility(View.GONE);
		tab_two_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
		tab_three_line.setVisibility(View.GONE);
		tab_three_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
		tab_four_line.setVisibility(View.GONE);
		tab_four_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
	}

	private void showTwoTab() {
		tab_one_line.setVisibility(View.GONE);
		tab_one_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
		tab_two_line.setVisibility(View.VISIBLE);
		tab_two_text.setTextColor(Color.WHITE);
		tab_three_line.setVisibility(View.GONE);
		tab_three_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
		tab_four_line.setVisibility(View.GONE);
		tab_four_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
	}

	private void showThreeTab() {
		tab_one_line.setVisibility(View.GONE);
		tab_one_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
		tab_two_line.setVisibility(View.GONE);
		tab_two_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
		tab_three_line.setVisibility(View.VISIBLE);
		tab_three_text.setTextColor(Color.WHITE);
		tab_four_line.setVisibility(View.GONE);
		tab_four_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
	}

	private void showFourTab() {
		tab_one_line.setVisibility(View.GONE);
		tab_one_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
		tab_two_line.setVisibility(View.GONE);
		tab_two_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
		tab_three_line.setVisibility(View.GONE);
		tab_three_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
		tab_four_line.setVisibility(View.VISIBLE);
		tab_four_text.setTextColor(Color.WHITE);
	}

	private void clearAllStatus() {
		tab_one_line.setVisibility(View.GONE);
		tab_one_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
		tab_two_line.setVisibility(View.GONE);
		tab_two_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
		tab_three_line.setVisibility(View.GONE);
		tab_three_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
		tab_four_line.setVisibility(View.GONE);
		tab_four_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
	}

	/**
	 * Only fragments already added are hidden; null fields are skipped because they were never
	 * placed in the container.
	 */
	private void hideFragments(FragmentTransaction mTransaction) {
		if (mOneTab != null) {
			mTransaction.hide(mOneTab);
		}
		if (mTwoTab != null) {
			mTransaction.hide(mTwoTab);
		}
		if (mThreeTab != null) {
			mTransaction.hide(mThreeTab);
		}
		if (mFourTab != null) {
			mTransaction.hide(mFourTab);
		}
	}

	@Override
	public void onClick(View v) {
		// The finish button and all four tab headers route here, as registered in setListener.
		switch (v.getId()) {
		case R.id.tab_finish:
			finish();
			// Called right after finish() so that this animation pair replaces the default exit
			// transition.
			overridePendingTransition(R.anim.right2left_enter,
					R.anim.left2right_exit);
			break;

		case R.id.tab_one:
			setTabSelection(0);
			break;
		case R.id.tab_two:
			setTabSelection(1);
			break;
		case R.id.tab_three:
			setTabSelection(2);
			break;
		case R.id.tab_four:
			setTabSelection(3);
			break;

		default:
			break;
		}
	}

}
