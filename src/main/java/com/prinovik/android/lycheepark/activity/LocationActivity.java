/*
 * Lets the user pick a location on a Baidu map and returns it to the caller. The map opens on a
 * fixed center at zoom 18, while LocationHelper reports device fixes that move the my-location
 * marker and pan the map to them. Each time a map status change finishes, the map center is
 * reverse-geocoded; the reply sets the stored coordinates, the address labels and a province_city
 * string. The submit button returns these through setResult once all three are set, and init must
 * run before setListener, which uses mBaiduMap.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.util.LocationHelper;
import com.prinovik.android.lycheepark.util.LogX;

import java.util.List;

public class LocationActivity extends BaseActivity {

    private static final String TAG = "LocationActivity";

    private LocationHelper mLocationHelper;

    // 百度地图相关
    private BaiduMap mBaiduMap;                                        //百度地图控制器
    /**
     * Created in initGeoCoder; its replies land in MyOnGetGeoCoderResultListener.
     */
    private GeoCoder mSearch = null;                                //百度检索
    private MapView mMapView;                                //地图控件

    private Button return_my_poi;                                    //返回我的位置

    private Button location_finish;                                    //完成按钮
    private Button location_submit;                                    //提交我的位置

    private TextView location_address;                                //地址
    private TextView location_more_address;                            //更多地址

    /**
     * Written only by reverse-geocode replies, so they describe the map center last geocoded, not
     * the device position.
     */
    private double longitude = 0;
    private double latitude = 0;
    /**
     * Holds province and city joined with "_"; empty until the first successful reverse geocode.
     */
    private String location = "";

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_location);
    }

    @Override
    protected void setListener() {
        location_finish.setOnClickListener(this);
        location_submit.setOnClickListener(this);
        return_my_poi.setOnClickListener(this);

        // 地图状态监听
        mBaiduMap.setOnMapStatusChangeListener(new MyOnMapStatusChangeListener());
    }

    @Override
    protected void init() {
        // Order matters: initBaiduMap reads mMapView bound in initView, and the location helper
        // starts last, once the map can take its fixes.
        initView();
        initBaiduMap();
        initGeoCoder();
        initLocationClient();
    }

    private void initGeoCoder() {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new MyOnGetGeoCoderResultListener());
    }

    private void initBaiduMap() {
        mBaiduMap = mMapView.getMap();
        //定义地图状态
        LatLng cenpt = new LatLng(31.477687, 120.848249);
        // The camera starts at this fixed point at zoom 18 until a location fix pans it away.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(18)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        // Turns on the my-location layer that setMyLocationData in the fix listener draws on.
        mBaiduMap.setMyLocationEnabled(true);
    }

    private void initLocationClient() {
        mLocationHelper = new LocationHelper(getApplicationContext());
        mLocationHelper.setOnLocationSuccessListener(new MyOnLocationSuccessListener());
        // Fixes arrive in MyOnLocationSuccessListener; the return_my_poi button asks for a new one
        // through requestLocation.
        mLocationHelper.start();
    }

    public void initView() {
        location_finish = (Button) getView(R.id.location_finish);
        location_submit = (Button) getView(R.id.location_submit);
        location_address = (TextView) getView(R.id.location_address);
        return_my_poi = (Button) getView(R.id.return_my_poi);
        location_more_address = (TextView) getView(R.id.location_more_address);

        mMapView = (MapView) getView(R.id.bmapView);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.location_finish:
                finishAnimActivity();
                break;
            case R.id.location_submit:
                // Submission needs both coordinates nonzero and a non-empty location, so it is
                // refused until a reverse geocode has succeeded; a point with latitude or
                // longitude of exactly 0 is refused as well.
                if (longitude == 0 || latitude == 0 || location.equals("")) {
                    showToast(R.string.is_location);
                } else {
                    Bundle bundle = new Bundle();
                    // Values are sent as strings in a nested Bundle under "bundle", for example
                    // 120.5 becomes "120.5", together with the province_city text under "address".
                    bundle.putString("longitude", String.valueOf(longitude));
                    bundle.putString("latitude", String.valueOf(latitude));
                    bundle.putString("address", location);
                    Intent intent = new Intent();
                    intent.putExtra("bundle", bundle);
                    setResult(RESULT_OK, intent);
                    showToast("定位成功");
                    finish();
                }
                break;
            case R.id.return_my_poi:
                mLocationHelper.requestLocation();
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
        // Pause and resume are forwarded so the map view's lifecycle stays in step with the
        // activity.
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
        // The helper is stopped and the map view destroyed and set to null; the fix listener
        // checks mMapView for null, so a fix arriving afterwards is ignored.
        super.onDestroy();
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }

    /**
     * 地理编码反编译码（详细地址转成经纬度，反之）
     * 监听
     *
     */
    class MyOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {

        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        /**
         * Runs for each reverse geocode. On success it stores the result's coordinates, shows the
         * first POI's name as the main address with the full address below it, and builds location
         * from province and city, so province P and city C give "P_C". A null or failed result
         * only shows a toast and keeps the earlier values.
         */
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                String address = "百度地图：当前地理位置为:" + result.getAddress();

                ViewManager.showTestToast(getApplicationContext(), address);

                LatLng latLng = result.getLocation();
                longitude = latLng.longitude;
                latitude = latLng.latitude;

                LogX.i(TAG, "当前经度为：" + longitude + "当前纬度为：" + latitude);

                List<PoiInfo> poiList = result.getPoiList();
                // Without POIs the address labels keep their previous text, though the coordinates
                // and location are still updated.
                if (poiList != null && !poiList.isEmpty()) {
                    PoiInfo poiInfo = poiList.get(0);
                    if (poiInfo != null) {
                        location_address.setText(poiInfo.name);
                        location_more_address.setText(result.getAddress());
                    }
                }

                ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
                location = addressDetail.province + "_" + addressDetail.city;
            } else {
                ViewManager.showToast(getApplicationContext(), "百度地图：抱歉，未能找到结果");
            }
        }

    }

    /**
     * 获取当前位置监听器
     *
     */
    class MyOnLocationSuccessListener implements LocationHelper.OnLocationSuccessListener {

        @Override
        public void onLocationSuccess(BDLocation location) {
            // Fixes that are null, or that arrive after onDestroy has set the map view to null,
            // are dropped.
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            // Moves the my-location marker, then pans the map to the fix.
            mBaiduMap.setMyLocationData(locData);

            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }

    }

    /**
     * 地图状态改变
     *
     */
    class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

        @Override
        public void onMapStatusChange(MapStatus arg0) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus arg0) {
            // Reverse-geocodes the map center after each finished change of map status.
            LatLng cenpt = mBaiduMap.getMapStatus().target;

            LatLng ptCenter = new LatLng(cenpt.latitude, cenpt.longitude);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(ptCenter));
        }

        @Override
        public void onMapStatusChangeStart(MapStatus arg0) {

        }

    }

}
