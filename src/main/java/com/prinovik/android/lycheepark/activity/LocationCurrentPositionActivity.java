/*
 * Shows a read-only Baidu map centred at zoom 18 on the coordinates passed in the "bundle" extra,
 * with zoom controls hidden and a close button. The MapView is driven through the activity's
 * pause, resume and destroy callbacks.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;

/**
 * Class Note: 在地图上查看工作地点(只读), 坐标由 "bundle" 中的 longitude/latitude 传入
 */
public class LocationCurrentPositionActivity extends BaseActivity {

	private Button location_finish;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_location_current_position);
	}

	@Override
	protected void init() {
		location_finish = (Button) getView(R.id.location_finish);
		mMapView = (MapView) getView(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 地图中心为工作地点, 图钉在布局中居中
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Without the bundle the map keeps its default position.
		if (bundle != null) {
			// A missing key reads as 0.0; LatLng takes latitude first.
			LatLng point = new LatLng(bundle.getDouble("latitude"), bundle.getDouble("longitude"));
			MapStatus status = new MapStatus.Builder().target(point).zoom(18).build();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
		}
	}

	@Override
	protected void setListener() {
		location_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.location_finish:
			// Closes through finishAnimActivity from the base class.
			finishAnimActivity();
			break;
		default:
			break;
		}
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
	protected void onPause() {
		// Forwarding pause, resume and destroy to the MapView is required by the Baidu map SDK to
		// manage its rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map is destroyed after the activity's own teardown.
		mMapView.onDestroy();
	}
}
