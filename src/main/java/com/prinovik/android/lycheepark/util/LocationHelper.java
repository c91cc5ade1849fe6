/*
 * Wraps the Baidu LocationClient to get one location fix and hand it to a listener the caller
 * supplies. requestLocation starts the client when needed. The inner listener then passes a
 * network or GPS result to OnLocationSuccessListener, or shows a toast with the error code, and
 * afterwards always stops the client. Each start creates a fresh client and listener.
 */
package com.prinovik.android.lycheepark.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;

/**
 * 百度定位帮助类
 * @描述如何使用：<br>
 * <p>
 * ① new LocationHelper(context)（方式一） or new LocationHelper(context, locationClientOption)（方式二）  <br>
 * ② {@link #start()}->{@link #requestLocation()}.等待相应的回调结果  <br>
 * ③ {@link #setOnLocationSuccessListener(com.prinovik.android.lycheepark.util.LocationHelper.OnLocationSuccessListener)}  <br>
 * ④ 处理locationSuccessListener  <br>
 * </p>   
 */
public class LocationHelper {
	public static final String TAG = "LocationHelper";

	
	private Context mContext;
	private LocationClient mLocationClient = null;
	private LocationClientOption mOption;
	private MyBDLocationListener myBDLocationListener = null;
	
	/** 成功定位接口回调实现 */
	private OnLocationSuccessListener mLocationListener = null;
	
	public LocationHelper(Context context){
		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		locationClientOption.setAddrType("all");
		locationClientOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02 
		// 可选，设置发起定位请求的间隔，int类型，单位ms 
		// 如果设置为0，则代表单次定位，即仅定位一次，默认为0 
		// 如果设置非0，需设置1000ms以上才有效 
		locationClientOption.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
		locationClientOption.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		locationClientOption.setProdName("跑跑兼职商家版");
		locationClientOption.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头方向 
		this.mContext = context;
		this.mOption = locationClientOption;
	}
	/**
	 * The caller's option object is used as given; none of the defaults from the other constructor
	 * are applied.
	 */
	public LocationHelper(Context context, LocationClientOption locationClientOption){
		this.mContext = context;
		this.mOption = locationClientOption;
	}
	
	/** 检查是否启动 */
	private boolean checkIsStarted(){
		// Both the client and the listener must exist. stop() clears only the client, so after a
		// stop this reports not started and the next request starts again.
		if(mLocationClient != null && myBDLocationListener != null){
			return true;
		}
		return false;
	}
	
	/** 请求定位 */
	public void requestLocation(){
		if(!checkIsStarted()){
			start();
		}
		// The request is issued on the client that start() has just set up if none was running.
		mLocationClient.requestLocation();
	}
	
	/** 启动 */
	public void start(){
		// 实例化LocationClient类
		mLocationClient = new LocationClient(mContext); 
		myBDLocationListener = new MyBDLocationListener();
		mLocationClient.registerLocationListener(myBDLocationListener);// 注册监听函数
		mLocationClient.setLocOption(mOption);//设置LocationClientOption，且LocationClient未被开启，则设置失败
		mLocationClient.start();//发起定位
	}
	
	/** 停止 */
	public void stop(){
		if (mLocationClient != null && mLocationClient.isStarted()) {
			if (myBDLocationListener != null) {
				mLocationClient.unRegisterLocationListener(myBDLocationListener);
			}
			mLocationClient.stop();
			mLocationClient = null;
		}
	}
	
	class MyBDLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// getLocType serves both as the success marker and as the error code shown in the
				// toast.
				int errorCode = location.getLocType();
				LogX.i(TAG, "当前定位结果为：" + errorCode );

				try {
					switch (errorCode) {
					case 161:// 网络定位结果
					case 61:// GPS定位结果
						if (mLocationListener != null) {
							mLocationListener.onLocationSuccess(location);
						}
						break;
					default:
						ViewManager.showToast(mContext,
								"百度地图：定位失败,错误码" + errorCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// This runs whether delivery succeeded, failed or threw. Each callback
					// therefore ends the session, and another requestLocation call is needed to
					// get a new fix.
					stop();
				}
			}
		}
		
	}
	
	/** 设置成功回调定位接口 */
	public void setOnLocationSuccessListener(OnLocationSuccessListener locationListener){
		this.mLocationListener = locationListener;
	}
	public interface OnLocationSuccessListener{
		void onLocationSuccess(BDLocation location);
	}
}
