/*
 * Shows the part-time job categories in a grid and lets the user pick one. onCreate reads optional
 * "name" and "id" extras and requests the list, and mHandler fills MyAdapter or shows a no-data
 * text with a toast. Whether the extras bundle is present decides the mode. With extras, a tap
 * returns the choice through setResult and the close button uses the down/up animations. Without
 * extras, a tap starts InputPartTimeContentActivity and the close button uses the right/left
 * animations. The category whose name equals the "name" extra is drawn highlighted.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.PartTimeJob;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.library.ProgressLayout;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetIntentionListRequest;

import java.util.ArrayList;
import java.util.List;

public class SelectPartTimeType1Activity extends BaseActivity {

	private ProgressLayout mProgressLayout;
	private GetIntentionListRequest mGetIntentionListRequest;
	private Button select_part_time_type_finish;
	private GridView intention_type_list;
	/**
	 * These fields are filled only from extras, and only name is read afterwards, by getView to
	 * pick the highlighted row.
	 */
	private String id, name;
	private MyAdapter mAdapter;

	/**
	 * Non-null only when the activity was started with extras. Both onClick and onItemClick use it
	 * to choose between the two modes.
	 */
	private Bundle mBundle;

	/**
	 * Handles the category-list reply (what 0). Each failure case swaps the progress layout to the
	 * no-data text and shows a toast. A status code that matches no case leaves the layout
	 * unchanged.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 0:
				if (httpCode == 200) {
					switch (mGetIntentionListRequest.getResultCode()) {
					case 0:
						mProgressLayout.showContent();
						List<PartTimeJob> partTimeJobList = mGetIntentionListRequest.getPartTimeJobList();
						// setData replaces the adapter's list contents, and the notify call then
						// redraws the grid with the new rows.
						mAdapter.setData(partTimeJobList);
						mAdapter.notifyDataSetChanged();
						break;
					default:
						mProgressLayout.showErrorText(getString(R.string.no_data));
						showToast(R.string.is_error_get_part_job_list);
						break;
					}

				} else if (httpCode == 500) {
					mProgressLayout.showErrorText(getString(R.string.no_data));
					showToast(R.string.is_error_500);
				} else if (httpCode == HttpUtil.HTTP_CODE_JSON_ERROR) {
					mProgressLayout.showErrorText(getString(R.string.no_data));
					showToast(R.string.is_error_json);
				} else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
					mProgressLayout.showErrorText(getString(R.string.no_data));
					showToast(R.string.is_error_network);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_select_part_time_type1);
	}

	@Override
	protected void setListener() {
		select_part_time_type_finish.setOnClickListener(this);
		intention_type_list.setOnItemClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = getIntent().getExtras();
		if(mBundle != null){
			name = mBundle.getString("name");
			id = mBundle.getString("id");
		}
		// The request goes out right after the extras are read, so the reply can mark the category
		// given in "name".
		getPartTimeJobList();
	}

	@Override
	protected void init() {
		mProgressLayout = (ProgressLayout) getView(R.id.progress);
		select_part_time_type_finish = (Button) getView(R.id.select_part_time_type_finish);
		intention_type_list = (GridView) getView(R.id.intention_type_list);
		mAdapter = new MyAdapter();
		intention_type_list.setAdapter(mAdapter);
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.select_part_time_type_finish:
			finish();
			// Calling overridePendingTransition right after finish sets the exit animation. The
			// pair depends on which mode opened the screen.
			if(mBundle != null){
				overridePendingTransition(R.anim.down2up_enter, R.anim.up2down_exit);
			}else{
				overridePendingTransition(R.anim.right2left_enter, R.anim.left2right_exit);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// The id parameter of this method hides the id field inside it.
		PartTimeJob partTimeJob = (PartTimeJob) mAdapter.getItem(position);
		Intent intent = new Intent(getApplicationContext(), InputPartTimeContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("intention_name", partTimeJob.getPartJobName());
		bundle.putString("intention_id", partTimeJob.getPartJobId());
		intent.putExtra("bundle", bundle);
		// With extras, the chosen name and id go back to the caller in a nested "bundle" extra.
		// Without extras, the same intent opens the next screen. The activity finishes in both
		// cases.
		if(mBundle != null){
			setResult(RESULT_OK, intent);
		}else{
			startActivity(intent);
		}
		finish();

	}

	private class MyAdapter extends BaseAdapter {

		private List<PartTimeJob> mPartTimeJobList = new ArrayList<PartTimeJob>();

		@Override
		public int getCount() {
			return mPartTimeJobList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPartTimeJobList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setData(List<PartTimeJob> partTimeJobList) {
			// The list is cleared and refilled, not swapped out, so the adapter keeps the same
			// list object.
			if (mPartTimeJobList != null) {
				mPartTimeJobList.clear();
				mPartTimeJobList.addAll(partTimeJobList);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view. A recycled row reuses the
			// ViewHolder stored in its tag, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_part_time_job, parent, false);
				holder = new ViewHolder();
				holder.intention_name = (TextView) convertView.findViewById(R.id.intention_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Matching is by exact name. If the activity was started without a "name" extra, name
			// is null and no row is highlighted. Both branches set background and colour, because
			// recycled rows keep their previous styling.
			if(mPartTimeJobList.get(position).getPartJobName().equals(name)){
				holder.intention_name.setBackgroundResource(R.drawable.publish_item_selected);
				holder.intention_name.setTextColor(getApplicationContext().getResources().getColorStateList(R.color.app_white));
			} else {
				// 复用的行恢复未选中的样子
				holder.intention_name.setBackgroundResource(0);
				holder.intention_name.setTextColor(getApplicationContext().getResources().getColorStateList(R.color.app_text_color));
			}
			holder.intention_name.setText(mPartTimeJobList.get(position).getPartJobName());

			return convertView;
		}

		class ViewHolder {
			TextView intention_name;
		}

	}

	/**
	 * 获取所有的兼职分类列表
	 */
	private void getPartTimeJobList() {
		mGetIntentionListRequest = new GetIntentionListRequest();
		// The request carries the current user, and its reply comes back to mHandler as message 0.
		mGetIntentionListRequest.setUser(mApplication.getCurrentUser());
		RequestManager.sendRequest(getApplicationContext(), mGetIntentionListRequest, mHandler.obtainMessage(0));
	}

}
