/*
 * Lists each WanderInfo as one checkbox row whose label is its PartJobName and whose checked state
 * follows its flag. Rows are reused through a ViewHolder kept in the view tag. getView detaches
 * the old listener, binds the state, then attaches a new listener that reports the row's position
 * and new state to the registered OnCheckClickListener, if any. setClick controls whether rows
 * bound afterwards can be clicked.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.WanderInfo;

import java.util.List;

public class UserFreedayAdapter extends BaseAdapter {
	
	private List<WanderInfo> myWanderInfos;
	private LayoutInflater mLayoutInflater;
	private ViewHolder holder;
	/**
	 * Read in getView only, so a change reaches a row the next time that row is bound.
	 */
	private boolean isClick = true;

	private OnCheckClickListener callback;
	
	public interface OnCheckClickListener{
		public void onCheckClickListener(int position,boolean isChecked);
	}
	
	private class ViewHolder{
		CheckBox checkBox;
	}
	
	public UserFreedayAdapter(Context mContext,List<WanderInfo> myWanderInfos){
		this.myWanderInfos = myWanderInfos;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	public void setOnCheckClickListener(OnCheckClickListener callback){
		this.callback = callback;
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty list rather than throwing.
		return  (myWanderInfos == null) ? 0 : myWanderInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return (myWanderInfos != null) ? myWanderInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// All rows report the same id, so callers must go by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WanderInfo wanderInfo = myWanderInfos.get(position);
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.wander_item2_layout, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.wander_box);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// 先去掉上一次绑定的监听, 否则setChecked会按旧位置回调
		holder.checkBox.setOnCheckedChangeListener(null);
		if(wanderInfo.flag){
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}
		holder.checkBox.setText(wanderInfo.PartJobName);
		// With no listener registered, the right drawable is set to a transparent resource.
		if(callback == null){
			holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.com_bg_transparent_bg, 0);
		}
		if(isClick){
			holder.checkBox.setClickable(true);
		}else{
			holder.checkBox.setClickable(false);
		}
		// The position captured here is the one this row is bound to now, so a recycled row
		// reports its new item.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(callback != null){
					callback.onCheckClickListener(position, isChecked);
				}
			}
		});
		return convertView;
	}
	public void setClick(boolean isClick){
		this.isClick  = isClick;
	}
}
