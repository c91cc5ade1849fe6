/*
 * Base activity for a two-tab screen that also offers a gender filter popup. onCreate uses the
 * same setup order as the four-tab base: views, subclass naming, listeners, fragments from
 * mFragmentList, then tab 0. Tab switches hide every added fragment and then add or show the
 * chosen one in a single transaction. The tab_next button drops down a popup whose three buttons
 * share this activity's onClick; each choice closes the popup, broadcasts a matching MessageAction
 * intent and records the choice in sexType.
 */
package com.prinovik.android.lycheepark.core;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.MessageAction;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.MyApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabActivity extends FragmentActivity implements
		OnClickListener {

	protected MyApplication mApplication;

	private FragmentManager mFragmentManager;

	private RelativeLayout tab_left;

	private RelativeLayout tab_right;

	protected Button tab_finish;

	protected Button tab_next;

	private View tab_left_line;

	private View tab_right_line;

	protected TextView tab_title;

	protected TextView tab_left_text;

	protected TextView tab_right_text;
	
	protected TextView notice_tips_left;
	
	protected TextView notice_tips_right;

	/**
	 * Null until the left tab is first selected. A non-null value means the fragment is already in
	 * tab_content, so later selections call show instead of add; mRightTab follows the same rule
	 * for index 1.
	 */
	private BaseFragment mLeftTab;

	private BaseFragment mRightTab;

	/**
	 * Filled by addFragment, with index 0 for the left tab and 1 for the right. Each entry is read
	 * only on the first selection of its tab, so a missing entry throws at that point.
	 */
	protected List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

	private Button sex_type_everyOne;

	private Button sex_type_man;

	private Button sex_type_women;

	private PopupWindow sexTypePop;

	/**
	 * Filter code of the last choice: "-1" for everyone, "1" for men and "0" for women. It is set
	 * in onClick after the broadcast and starts as everyone.
	 */
	private String sexType = "-1";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mApplication = MyApplication.getInstance();
		mFragmentManager = getSupportFragmentManager();
		setContentView(R.layout.activity_tab);
		initView();
		setName();
		setListener();
		addFragment();
		addActivity();
		setTabSelection(0);
	}

	protected abstract void setName();

	protected abstract void addFragment();

	protected abstract void addActivity();

	protected void initView() {
		tab_finish = getView(R.id.tab_finish);
		tab_title = getView(R.id.tab_title);
		tab_next = getView(R.id.tab_next);
		tab_left = getView(R.id.tab_left);
		tab_right = getView(R.id.tab_right);
		tab_left_text = getView(R.id.tab_left_text);
		tab_right_text = getView(R.id.tab_right_text);
		notice_tips_left = getView(R.id.notice_tips_left);
		notice_tips_right = getView(R.id.notice_tips_right);
		tab_left_line = getView(R.id.tab_left_line);
		tab_right_line = getView(R.id.tab_right_line);
		// The popup is built during initView, so it exists before tab_next can be clicked.
		initPopWindow();
	}

	protected void setListener() {
		tab_finish.setOnClickListener(this);
		tab_next.setOnClickListener(this);
		tab_left.setOnClickListener(this);
		tab_right.setOnClickListener(this);
	}

	protected <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Same flow as the four-tab version. Any index other than 0 or 1 commits a transaction that
	 * only hides fragments.
	 */
	private void setTabSelection(int index) {
		clearAllStatus();
		FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
		hideFragments(mTransaction);
		switch (index) {
		case 0:
			showLeftTab();
			if (mLeftTab == null) {
				mLeftTab = mFragmentList.get(0);
				mTransaction.add(R.id.tab_content, mLeftTab);
			} else {
				mTransaction.show(mLeftTab);
			}
			break;
		case 1:
			showRightTab();
			if (mRightTab == null) {
				mRightTab = mFragmentList.get(1);
				mTransaction.add(R.id.tab_content, mRightTab);
			} else {
				mTransaction.show(mRightTab);
			}
			break;
		default:
			break;
		}
		mTransaction.commit();
	}

	private void initPopWindow() {
		// Inflated with a null parent, so the popup's size comes from the WRAP_CONTENT values
		// passed to the PopupWindow constructor.
		View sexTypeView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.activity_sex_type, null);

		sex_type_everyOne = (Button) sexTypeView
				.findViewById(R.id.sex_type_everyOne);
		sex_type_everyOne.setOnClickListener(this);

		sex_type_man = (Button) sexTypeView.findViewById(R.id.sex_type_man);
		sex_type_man.setOnClickListener(this);

		sex_type_women = (Button) sexTypeView.findViewById(R.id.sex_type_women);
		sex_type_women.setOnClickListener(this);

		// The last argument makes the popup focusable, so it takes touch and key input while it is
		// open.
		sexTypePop = new PopupWindow(sexTypeView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// Giving the popup a background drawable, together with setOutsideTouchable, lets a touch
		// outside it dismiss it.
		sexTypePop.setBackgroundDrawable(new BitmapDrawable());
		sexTypePop.setOutsideTouchable(true);
		sexTypePop.setAnimationStyle(R.style.fadein_animation);
		sexTypePop.update();

	}

	private void showLeftTab() {
		tab_left_line.setVisibility(View.VISIBLE);
		tab_left_text.setTextColor(Color.WHITE);
		tab_right_line.setVisibility(View.GONE);
		tab_right_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
	}

	private void showRightTab() {
		tab_left_line.setVisibility(View.GONE);
		tab_left_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
		tab_right_line.setVisibility(View.VISIBLE);
		tab_right_text.setTextColor(Color.WHITE);
	}

	private void clearAllStatus() {
		tab_left_line.setVisibility(View.GONE);
		tab_left_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
		tab_right_line.setVisibility(View.GONE);
		tab_right_text.setTextColor(getResources().getColor(
				R.color.app_tab_text_color));
	}

	private void hideFragments(FragmentTransaction mTransaction) {
		if (mLeftTab != null) {
			mTransaction.hide(mLeftTab);
		}
		if (mRightTab != null) {
			mTransaction.hide(mRightTab);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_finish:
			finish();
			overridePendingTransition(R.anim.right2left_enter,
					R.anim.left2right_exit);
			break;
		case R.id.tab_next:
			// Anchors the popup directly under the tab_next button with no offset.
			sexTypePop.showAsDropDown(v, 0, 0);
			break;
		case R.id.tab_left:
			setTabSelection(0);
			break;
		case R.id.tab_right:
			setTabSelection(1);
			break;
		// The popup buttons were registered in initPopWindow, so their clicks also land here. The
		// popup closes before the broadcast goes out.
		case R.id.sex_type_everyOne:
			closeSexPop();
			sendBroadcast(new Intent(MessageAction.FILTER_SEX_EVERYONE));
			sexType = "-1";
			break;
		case R.id.sex_type_man:
			closeSexPop();
			sendBroadcast(new Intent(MessageAction.FILTER_SEX_MAN));
			sexType = "1";
			break;
		case R.id.sex_type_women:
			closeSexPop();
			sendBroadcast(new Intent(MessageAction.FILTER_SEX_WOMEN));
			sexType = "0";
			break;
		default:
			break;
		}
	}

	/**
	 * Skips dismiss when the popup is not showing, for example after an outside touch has already
	 * closed it.
	 */
	private void closeSexPop() {
		if (sexTypePop != null && sexTypePop.isShowing())
			sexTypePop.dismiss();
	}

}
