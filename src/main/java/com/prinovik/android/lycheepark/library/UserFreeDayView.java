/*
 * Shows a grid of 21 free-time cells, built once in the constructor as three time-of-day labels by
 * seven days and held in mWanderInfos in row-major order. parseSelectedData clears every cell's
 * flag, marks the cells listed in a JSON array and refreshes the adapter. setCanClick switches the
 * adapter's click mode. The same list object is handed to UserFreedayAdapter, so flag changes
 * appear after notifyDataSetChanged.
 */
package com.prinovik.android.lycheepark.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.WanderInfo;
import com.prinovik.android.lycheepark.util.LogX;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生的空闲时间表: 一周七天(列C) × 上午/下午/晚上(行R), 选中的格子来自 freeTime
 */
public class UserFreeDayView extends LinearLayout {

	private static final String[] TIMES = { "上午", "下午", "晚上" };

	private static final int DAYS = 7;

	private List<WanderInfo> mWanderInfos = new ArrayList<WanderInfo>();

	private UserFreedayAdapter mAdapter;

	public UserFreeDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.dialog_userfreeday_layout, this);
		// Cells are added with r as the outer loop, so pair (r, c) sits at index r * DAYS + c; for
		// example r = 1, c = 2 is index 9. parseSelectedData depends on this order.
		for (int r = 0; r < TIMES.length; r++) {
			for (int c = 0; c < DAYS; c++) {
				WanderInfo info = new WanderInfo();
				info.R = r;
				info.C = c;
				info.PartJobName = TIMES[r];
				mWanderInfos.add(info);
			}
		}
		mAdapter = new UserFreedayAdapter(context, mWanderInfos);
		((GridView) findViewById(R.id.member_grid_view)).setAdapter(mAdapter);
	}

	public void setCanClick(boolean canClick) {
		mAdapter.setClick(canClick);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * @param json [{"R":"0","C":"2"},...], 为null或格式不对时全部不选
	 */
	public void parseSelectedData(String json) {
		// Clearing first means null or malformed JSON leaves nothing selected, and each call
		// replaces the earlier selection instead of adding to it.
		for (WanderInfo info : mWanderInfos) {
			info.flag = false;
		}
		if (json != null) {
			try {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					int r = object.getInt("R");
					int c = object.getInt("C");
					// Out-of-range pairs are skipped. Without the check, R=3 would index past the
					// 21 cells, and R=0, C=7 would give index 7 and mark a cell in the next row.
					if (r >= 0 && r < TIMES.length && c >= 0 && c < DAYS) {
						mWanderInfos.get(r * DAYS + c).flag = true;
					}
				}
			} catch (JSONException e) {
				// A parse error stops at that entry: cells flagged before it stay set, and the raw
				// text is logged. getInt also accepts numeric strings such as "2".
				LogX.i("freeTime", json);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
