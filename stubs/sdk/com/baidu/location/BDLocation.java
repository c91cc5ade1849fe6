package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix: made by the stand-in LocationClient from Android's
 * own location. Type 61 is a GPS fix, 161 a network fix, 62 no fix.
 */
public class BDLocation {

	private int locType;
	private float radius;
	private double latitude;
	private double longitude;

	BDLocation(int locType, float radius, double latitude, double longitude) {
		this.locType = locType;
		this.radius = radius;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public float getRadius() {
		return radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
