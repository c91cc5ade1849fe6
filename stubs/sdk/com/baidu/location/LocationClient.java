package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (the SDK is not served for the JVM). The fix
 * comes from Android's own LocationManager: the newest last known location of an enabled
 * provider, else the next update of one; with no enabled provider the listeners get type 62.
 * Listeners are called on the main thread.
 */
public class LocationClient {

	private Context context;
	private LocationClientOption option = new LocationClientOption();
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;
	private Handler handler = new Handler(Looper.getMainLooper());
	private LocationListener updates;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		GeoCoder.setContext(this.context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
		removeUpdates();
	}

	/** 0: asked; 1: not started */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		// Fixes come from Android's LocationManager in its WGS84 coordinates, whatever coorType
		// the option asks for; the Baidu SDK instead returns coordinates in the requested system.
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location best = null;
			List<String> providers = manager.getProviders(true);
			for (String provider : providers) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
			if (best != null) {
				deliver(best);
			} else if (!providers.isEmpty()) {
				removeUpdates();
				updates = new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						removeUpdates();
						deliver(location);
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}
				};
				manager.requestLocationUpdates(providers.get(0), 0, 0, updates, Looper.getMainLooper());
			} else {
				post(new BDLocation(62, 0, 0, 0));
			}
		} catch (SecurityException e) {
			post(new BDLocation(167, 0, 0, 0));
		}
		return 0;
	}

	private void removeUpdates() {
		if (updates != null) {
			((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
			updates = null;
		}
	}

	private void deliver(Location location) {
		int type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
		post(new BDLocation(type, location.getAccuracy(), location.getLatitude(), location.getLongitude()));
	}

	private void post(final BDLocation location) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
