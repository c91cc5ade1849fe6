package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map controller: keeps the state its MapView draws; every
 * change (set, animate, drag) tells the listener start, change and finish.
 */
public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView view;
	private MapStatus status = new MapStatus.Builder().build();
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private OnMapStatusChangeListener listener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		change(update);
	}

	/**
	 * The change is applied at once, and the listener gets start, change and finish in one call,
	 * where the Baidu SDK animates the change over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		change(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	MyLocationData myLocation() {
		return myLocationEnabled ? myLocationData : null;
	}

	private void change(MapStatusUpdate update) {
		if (listener != null) {
			listener.onMapStatusChangeStart(status);
		}
		status = update.status != null ? update.status : new MapStatus(update.target, status.zoom);
		view.invalidate();
		if (listener != null) {
			listener.onMapStatusChange(status);
			listener.onMapStatusChangeFinish(status);
		}
	}

	/** A drag of the map by pixels moves its centre the other way. */
	void drag(float dx, float dy, boolean finished) {
		double degreesPerPixel = 360 / (256 * Math.pow(2, status.zoom));
		LatLng target = new LatLng(status.target.latitude + dy * degreesPerPixel,
				status.target.longitude - dx * degreesPerPixel);
		if (dx != 0 || dy != 0) {
			status = new MapStatus(target, status.zoom);
			view.invalidate();
			if (listener != null) {
				listener.onMapStatusChange(status);
			}
		}
		if (finished && listener != null) {
			listener.onMapStatusChangeFinish(status);
		}
	}

	void dragStart() {
		if (listener != null) {
			listener.onMapStatusChangeStart(status);
		}
	}
}
