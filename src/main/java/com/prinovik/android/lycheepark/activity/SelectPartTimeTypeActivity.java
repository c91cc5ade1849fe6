/*
 * Shows the part-time job types fetched for the current user in a grid and opens the content-input
 * screen for the one tapped. onCreate sends a single list request, and mHandler receives the
 * reply, filling MyAdapter on success or showing an error text and toast. Each tap reads the job
 * at that position from the adapter and forwards its name and id in a bundle. No selection state
 * is kept between taps.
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class SelectPartTimeTypeActivity extends BaseActivity {
	private GetIntentionListRequest mGetIntentionListRequest;

	private ProgressLayout mProgressLayout;
	private Button select_part_time_type_finish;
	private GridView intention_type_list;
	private MyAdapter mAdapter;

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
						// needed for the grid to show the new jobs.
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
		setContentView(R.layout.activity_select_part_time_type);
	}

	@Override
	protected void setListener() {
		select_part_time_type_finish.setOnClickListener(this);
		intention_type_list.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The request is sent once per creation, so the grid has no cells until mHandler handles a
		// successful reply.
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
			finishAnimActivity();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		super.onItemClick(arg0, arg1, position, arg3);
		// The position indexes the adapter's list directly, which is valid because cells exist
		// only for loaded jobs.
		PartTimeJob partTimeJob = (PartTimeJob) mAdapter.getItem(position);

		Intent intent = new Intent(getApplicationContext(),
				InputPartTimeContentActivity.class);
		// Both values are nested in a Bundle stored under the key bundle rather than put as
		// top-level extras, so the receiver must unwrap that bundle first.
		Bundle bundle = new Bundle();
		bundle.putString("intention_name", partTimeJob.getPartJobName());
		bundle.putString("intention_id", partTimeJob.getPartJobId());
		intent.putExtra("bundle", bundle);
		startAnimActivity(intent);
	}

	/**
	 * getPartTimeJobList()发送请求获取数据
	 */
	private void getPartTimeJobList() {
		// Creates a fresh request on each call; mHandler reads the result code and job list from
		// this field when the reply arrives.
		mGetIntentionListRequest = new GetIntentionListRequest();
		mGetIntentionListRequest.setUser(mApplication.getCurrentUser());
		RequestManager.sendRequest(getApplicationContext(),
				mGetIntentionListRequest, mHandler.obtainMessage(0));
	}

	/**
	 * Grid adapter over the fetched jobs; item ids are simply the positions.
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
			// Replaces only the contents of the list created with the adapter, so getCount,
			// getItem and getView keep reading the same list object.
			if (mPartTimeJobList != null) {
				mPartTimeJobList.clear();
				mPartTimeJobList.addAll(partTimeJobList);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the name view once per new cell; recycled cells reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.list_item_part_time_job, parent, false);
				holder = new ViewHolder();
				holder.intention_name = (TextView) convertView
						.findViewById(R.id.intention_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the name is bound, and no cell state depends on taps, so a recycled cell needs
			// nothing else reset.
			holder.intention_name.setText(mPartTimeJobList.get(position)
					.getPartJobName());

			return convertView;
		}

		class ViewHolder {
			TextView intention_name;
		}
	}
}
