package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.search.geocode.GeoCoder;

/**
 * Stand-in for the Baidu map SDK's map view (no map tiles here): a plain field with a grid,
 * the centre's coordinates and "my location" as a dot; dragging it moves the centre.
 */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX, lastY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GeoCoder.setContext(context.getApplicationContext());
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	/**
	 * These lifecycle calls do nothing here, while the Baidu SDK's MapView uses them to pause,
	 * resume and release its map.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.parseColor("#E8F0E0"));
		paint.setColor(Color.parseColor("#C8D8C0"));
		for (int x = 0; x < getWidth(); x += 40) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (int y = 0; y < getHeight(); y += 40) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
		MapStatus status = map.getMapStatus();
		MyLocationData me = map.myLocation();
		if (me != null) {
			double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
			float x = (float) (getWidth() / 2 + (me.longitude - status.target.longitude) * pixelsPerDegree);
			float y = (float) (getHeight() / 2 - (me.latitude - status.target.latitude) * pixelsPerDegree);
			paint.setColor(Color.parseColor("#3C7DE8"));
			// Only a dot is drawn: accuracy and direction are ignored, unlike the Baidu map, which
			// draws an accuracy circle around the location.
			canvas.drawCircle(x, y, 10, paint);
		}
		paint.setColor(Color.parseColor("#555555"));
		paint.setTextSize(24);
		canvas.drawText(String.format("%.6f, %.6f", status.target.latitude, status.target.longitude),
				10, getHeight() - 12, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			map.dragStart();
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			map.drag(event.getX() - lastX, event.getY() - lastY,
					event.getAction() == MotionEvent.ACTION_UP);
			lastX = event.getX();
			lastY = event.getY();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
