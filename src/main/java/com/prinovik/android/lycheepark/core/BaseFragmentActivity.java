/*
 * Base host activity that switches between two fragments in one container. onCreate runs
 * setContainer, init, setListener, addFragment and addActivity, then selects tab 0, so addFragment
 * must put at least one fragment into listFragment, and two before tab 1 can be selected.
 * setTabSelection hides whichever fragments are attached. It then adds the chosen one on first use
 * or shows it on later calls, all in one committed transaction.
 */
package com.prinovik.android.lycheepark.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.MyApplication;

import java.util.ArrayList;
import java.util.List;

/** 
* @Description: Fragment 容器Activity基类
*/
public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	protected LayoutInflater mInflater;
	protected MyApplication mApplication;

	/**
	 * Index 0 is the first tab's fragment and index 1 the second's; setTabSelection reads them
	 * lazily.
	 */
	protected List<BaseFragment> listFragment = new ArrayList<BaseFragment>();
	protected BaseFragment mFirstFragment;
	protected BaseFragment mSecondFragment;
	private FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.mApplication = MyApplication.getInstance();
		mInflater = LayoutInflater.from(this);
		mFragmentManager = getSupportFragmentManager();
		setContainer();
		init();
		setListener();
		addFragment();
		addActivity();
		// With an empty listFragment this throws IndexOutOfBoundsException from
		// listFragment.get(0).
		setTabSelection(0);
	}

	protected abstract void init();

	protected abstract void setContainer();

	protected abstract void setListener();

	/** 填充fragment集合 list */
	protected abstract void addFragment();

	/** 添加Activity到容器中 */
	protected abstract void addActivity();

	/**
	 * Progress is shown only through the first fragment, and only once tab 0 has been selected and
	 * mFirstFragment is set.
	 */
	public void showProgressDialog(int strMsgId) {
		if (mFirstFragment != null) {
			mFirstFragment.showProgressDialog(strMsgId);
		}
	}

	protected void setTabSelection(int index) {
		FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
		hideFragments(mTransaction);
		// Example: choosing tab 1 for the first time hides the first fragment and adds the second.
		// Any index other than 0 or 1 only hides both, leaving the container blank.
		switch (index) {
		case 0:
			if (mFirstFragment == null) {
				// Each fragment is added once and afterwards only hidden or shown, so its state
				// survives tab switches.
				mFirstFragment = listFragment.get(0);
				mTransaction.add(R.id.content_container, mFirstFragment);
			} else {
				mTransaction.show(mFirstFragment);
			}
			break;
		case 1:
			if (mSecondFragment == null) {
				mSecondFragment = listFragment.get(1);
				mTransaction.add(R.id.content_container, mSecondFragment);
			} else {
				mTransaction.show(mSecondFragment);
			}
			break;
		}
		mTransaction.commit();
	}

	private void hideFragments(FragmentTransaction mTransaction) {
		if (mFirstFragment != null) {
			mTransaction.hide(mFirstFragment);
		}
		if (mSecondFragment != null) {
			mTransaction.hide(mSecondFragment);
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onClick(View v) {
		
	}
}
