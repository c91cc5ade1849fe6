/*
 * Lets the user pick several part-time job types from a grid and returns the picked set to the
 * caller. onCreate reads the incoming selection map, shows its size on the confirm button and
 * sends a list request. The reply arrives in mHandler, which fills MyAdapter or shows an error.
 * Taps toggle entries in the shared map, keyed by grid position with the job name as value, and
 * MyAdapter reads the same map to paint each cell. The confirm button returns the map as the
 * activity result, while the finish button closes without calling setResult.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.PartTimeJob;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.library.ProgressLayout;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetIntentionListRequest;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectPartTimeType2Activity extends BaseActivity {
	private GetIntentionListRequest mGetIntentionListRequest;

	private ProgressLayout mProgressLayout;
	private Button select_part_time_type_finish;
	private GridView intention_type_list;
	private MyAdapter mAdapter;
	/**
	 * Shows the selection count as 确定(n) and is rewritten after every toggle.
	 */
	private Button select_part_time_type_num;// 确定（?）

	/**
	 * Maps selected grid positions to job names and is shared by onItemClick, MyAdapter.getView
	 * and the result intent, so a key only points at the right job while the server returns jobs
	 * in the same order as when the map was built.
	 */
	private Map<Integer, String> maps;

	/**
	 * Receives the reply for the request sent in getPartTimeJobList, and only what 0 is handled.
	 * An httpCode other than OK, 500, the JSON-error code or the network-error code leaves the
	 * layout unchanged.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 0:
				if (httpCode == HttpURLConnection.HTTP_OK) {
					// 解析数据返回
					switch (mGetIntentionListRequest.getResultCode()) {
					case 0:
						mProgressLayout.showContent();
						List<PartTimeJob> partTimeJobList = mGetIntentionListRequest
								.getPartTimeJobList();
						// setData copies into the adapter's own list, so notifyDataSetChanged is
						// what makes the grid redraw.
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
			}
		}
	};

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_select_part_time_type2);
	}

	@Override
	protected void setListener() {
		select_part_time_type_finish.setOnClickListener(this);
		intention_type_list.setOnItemClickListener(this);
		select_part_time_type_num.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must supply a map under the key maps, because this activity mutates the
		// instance it reads here and hands that same instance back on confirm.
		maps = (Map<Integer, String>) getIntent().getSerializableExtra("maps");

		// Needs select_part_time_type_num already looked up by init; a map with 3 entries makes
		// the label read 确定(3).
		updateSelectNums();

		getPartTimeJobList();
	}

	private void updateSelectNums() {
		select_part_time_type_num.setText("确定(" + maps.size() + ")");
	}

	@Override
	protected void init() {
		mProgressLayout = (ProgressLayout) getView(R.id.progress);
		select_part_time_type_finish = (Button) getView(R.id.select_part_time_type_finish);
		select_part_time_type_num = (Button) getView(R.id.select_part_time_type_num);
		intention_type_list = (GridView) getView(R.id.intention_type_list);
		mAdapter = new MyAdapter();// 初始化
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
			overridePendingTransition(R.anim.down2up_enter, R.anim.up2down_exit);
			break;
		case R.id.select_part_time_type_num:// 点确定的时候
			// Sends the selection back to the starting activity through setResult; the cast is
			// sound because the map was read with getSerializableExtra.
			Intent intent = new Intent(getApplicationContext(),
					StudentListActivity.class);
			intent.putExtra("maps", (Serializable) maps);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.down2up_enter, R.anim.up2down_exit);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		super.onItemClick(arg0, view, position, arg3);
		// Toggles the tapped position: with maps holding {2=A}, tapping 2 removes it and the label
		// becomes 确定(0), while tapping 4 adds that job's name at 4 and the label becomes 确定(2).
		// The tapped view's background is set directly, so the cell changes without rebinding the
		// grid.
		if (!maps.containsKey(position)) {
			PartTimeJob partTimeJob = (PartTimeJob) mAdapter.getItem(position);
			maps.put(position, partTimeJob.getPartJobName());
			view.setBackgroundResource(R.drawable.register_tag_selected);
			select_part_time_type_num.setText("确定(" + maps.size() + ")");
		} else {
			maps.remove(position);
			view.setBackgroundResource(R.drawable.register_tag_selector);
			select_part_time_type_num.setText("确定(" + maps.size() + ")");
		}
	}

	/**
	 * getPartTimeJobList()发送请求获取数据
	 */
	private void getPartTimeJobList() {
		// Creates a fresh request on each call; mHandler reads the results from this field, so it
		// must be assigned before the reply message can arrive.
		mGetIntentionListRequest = new GetIntentionListRequest();
		mGetIntentionListRequest.setUser(mApplication.getCurrentUser());
		RequestManager.sendRequest(getApplicationContext(),
				mGetIntentionListRequest, mHandler.obtainMessage(0));
	}

	/**
	 * Grid adapter over the fetched jobs; positions equal list indexes, which is why they serve as
	 * the keys of maps.
	 */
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

		/**
		 * 替换绑定的数据
		 * 
		 * @param partTimeJobList
		 */
		public void setData(List<PartTimeJob> partTimeJobList) {
			// Replaces only the contents of the list created with the adapter, so getCount and
			// getView keep reading the same list object.
			if (mPartTimeJobList != null) {
				mPartTimeJobList.clear();
				mPartTimeJobList.addAll(partTimeJobList);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up child views once per new cell; recycled cells reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.list_item_part_time_job, parent, false);
				holder = new ViewHolder();
				holder.intention_name = (TextView) convertView
						.findViewById(R.id.intention_name);
				holder.intention_container = (LinearLayout) convertView
						.findViewById(R.id.intention_container);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.intention_name.setText(mPartTimeJobList.get(position)
					.getPartJobName());

			// Sets the background on every bind in both branches, because a recycled cell still
			// carries the highlight of whatever position it showed before.
			if (maps.containsKey(position)) {
				holder.intention_container
						.setBackgroundResource(R.drawable.register_tag_selected);
			} else {
				holder.intention_container
						.setBackgroundResource(R.drawable.register_tag_selector);
			}

			return convertView;
		}

		class ViewHolder {
			TextView intention_name;
			LinearLayout intention_container;
		}
	}
}
