package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu search SDK's geocoder (the SDK is not served for the JVM). A point's
 * address comes from Android's own Geocoder, asked on a worker thread; the answer reaches the
 * listener on the main thread. Like the real SDK it needs a context first: the stand-in MapView
 * and LocationClient hand theirs over.
 */
public class GeoCoder {

	private static Context sContext;

	private OnGetGeoCoderResultListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static void setContext(Context context) {
		sContext = context;
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (sContext == null || option.location == null) {
			return false;
		}
		new Thread() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				result.location = option.location;
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				try {
					List<Address> found = new Geocoder(sContext, Locale.CHINA).getFromLocation(
							option.location.latitude, option.location.longitude, 1);
					if (found != null && !found.isEmpty()) {
						Address a = found.get(0);
						StringBuilder text = new StringBuilder();
						for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
							text.append(a.getAddressLine(i));
						}
						result.address = text.toString();
						PoiInfo poi = new PoiInfo();
						poi.name = a.getFeatureName() != null ? a.getFeatureName() : result.address;
						result.poiList = new ArrayList<PoiInfo>();
						result.poiList.add(poi);
						result.addressDetail.province = a.getAdminArea();
						result.addressDetail.city = a.getLocality();
						result.error = SearchResult.ERRORNO.NO_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}.start();
		return true;
	}
}
