/*
 * Shows a map either to display a given location or to let the user pick one and return it. The
 * intent extra shouldDirectShow selects the mode. Display mode reads coordinates and an address
 * from the intent and places a fixed marker. Pick mode centers on the first stored location fix,
 * then tracks the map center as the user pans. The right button reverse-geocodes that center, and
 * the resulting address, with lat and lon, is returned to the caller with RESULT_OK.
 */
package com.selvirix.ledong.chatui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.meldalix.trainee.R;

public class BaiduMapActivity extends BaseActivity implements
        BaiduMap.OnMapStatusChangeListener,
        OnGetGeoCoderResultListener{

    private double lon,lat;
    private MapView mapView;
    private ImageView mIVMark;
    private String address;
    private RelativeLayout mRLALL;
    /**
     * shouldDirectShow holds the intent's mode flag. isAlreadyShown becomes true once
     * showMyPosition has centered the map, and after that location fixes are no longer applied.
     */
    private boolean shouldDirectShow,isAlreadyShown;
    private BaiduMap mBaiduMap;
    LocationClient mLocClient;
    private LocalDataBase infoLocalDatabase;
    GeoCoder mSearch = null;
    BitmapDescriptor icon = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_mark);
    public MyLocationListenner myListener = new MyLocationListenner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_baidumap);
        addLeftBtn(12);
        addCenter(31, "位置信息");
        addRightBtn(25, "发送");
        initViews();
        shoudDirectShow();

    }

    private void initViews() {
        infoLocalDatabase=new LocalDataBase(this, "someinfo");
        mRLALL=(RelativeLayout)getView(R.id.rl_all);
        mapView = (MapView)getView(R.id.mapview_stadium);
        mIVMark=(ImageView) getView(R.id.iv_mark);
        // Sets the bottom padding to the drawable's own height, so a 64 px image gets 64 px of
        // empty space below it.
        mIVMark.setPadding(0,0,0,mIVMark.getDrawable().getIntrinsicHeight());
        mBaiduMap = mapView.getMap();
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    private void shoudDirectShow() {
        Intent intent=getIntent();
        if(intent!=null){
            shouldDirectShow=intent.getBooleanExtra("shouldDirectShow", false);
            if(shouldDirectShow){
                removeRightBtn();
                // When the extras are absent, the coordinates fall back to the current mappcontext
                // values. They are written into mappcontext because showMyPosition reads them from
                // there.
                mappcontext.Latitude=intent.getDoubleExtra("latitude",mappcontext.Latitude);
                mappcontext.Longitude=intent.getDoubleExtra("longitude",mappcontext.Longitude);
                address=intent.getStringExtra("address");
                showMyPosition();
            }else{
                // Pick mode needs the status listener so that onMapStatusChangeFinish can record
                // the center the user pans to.
                mBaiduMap.setOnMapStatusChangeListener(this);
                mBaiduMap.setMyLocationEnabled(true);
                mLocClient=new LocationClient(this);
                mLocClient.registerLocationListener(myListener);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);//打开gps
                option.setCoorType("bd09ll");
                // Requests a fix every 1000 ms in bd09ll coordinates; only the first fix that
                // saveLonLat accepts moves the map.
                option.setScanSpan(1000);
                mLocClient.setLocOption(option);
                mLocClient.start();
            }
        }
    }

    /**
     * 存储经纬度，读取失败时返回true
     */
    private boolean saveLonLat(double longitude,double latitude) {
        // A zero longitude counts as no reading. The value last saved under "lon" is used instead,
        // or 0 if nothing was saved, so longitude 0 with a stored "116.4" gives lon 116.4.
        if(longitude!=0){
            infoLocalDatabase.save("lon",longitude+"");
            lon=longitude;
            mappcontext.Longitude=longitude;
        }else{
            try{
                // If the stored string fails to parse, this shows a toast and returns true before
                // latitude is looked at, so lat keeps its old value.
                lon=mappcontext.Longitude=(infoLocalDatabase.get("lon")==null?0:Double.parseDouble(infoLocalDatabase.get("lon")));
            }catch(Exception e){
                showToast("获取位置信息失败，请重试");
                return true;
            }
        }
        if(latitude!=0){
            infoLocalDatabase.save("lat",latitude+"");
            lat=mappcontext.Latitude=latitude;
        }else
            try{
                lat=mappcontext.Latitude=(infoLocalDatabase.get("lat")==null?0:Double.parseDouble(infoLocalDatabase.get("lat")));
            }catch(Exception e){
                showToast("获取位置信息失败，请重试");
                return true;
            }
        return false;
    }

    /**
     * 根据当前经纬度作标记
     */
    private void showMyPosition() {
        // Zooms to level 18 first; a second status update then moves the center to the point.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18);
        mBaiduMap.setMapStatus(msu);
        LatLng point = new LatLng(mappcontext.Latitude, mappcontext.Longitude);
        // Only display mode hides mIVMark and adds a fixed, non-draggable marker; in pick mode
        // mIVMark stays visible.
        if(shouldDirectShow){
            mIVMark.setVisibility(View.GONE);
            OverlayOptions ooA = new MarkerOptions().position(point).icon(icon).draggable(false);
            mBaiduMap.addOverlay(ooA);
        }
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.setMapStatus(u);
        isAlreadyShown=true;
    }

    @Override
    public void onRightBtnClick(int type) {
        super.onRightBtnClick(type);
        // Uses lat and lon as last set by saveLonLat or onMapStatusChangeFinish. The address
        // arrives later in onGetReverseGeoCodeResult, which finishes the activity.
        LatLng ptCenter = new LatLng(lat,lon);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));
    }

    public void sendLocation(){
        Intent intent = getIntent();
        // Writes the result into the intent that started this activity and returns that intent
        // with RESULT_OK.
        intent.putExtra("latitude",lat);
        intent.putExtra("longitude",lon);
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onLeftBtnClick(int type) {
        super.onLeftBtnClick(type);
        finish();
    }

    @Override
    protected void onDestroy() {
        // When mappcontext is null, none of the locator, map or geocoder resources are released
        // here.
        if(mappcontext!=null){
            if (mLocClient != null) {
                mLocClient.stop();
            }
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
            mapView = null;
            // 释放检索实例
            mSearch.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Records the settled center as the picked position, which the right button later sends.
        LatLng point=mapStatus.target;
        lon=point.longitude;
        lat=point.latitude;
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.setMapStatus(u);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // The geocoder's address replaces any address from the location fix, and the activity
        // finishes right after.
        address=reverseGeoCodeResult.getAddress();
        sendLocation();
    }

    /**
     *定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Once the map has been centered, further fixes are ignored and
            // mappcontext.stopLocation() is called instead.
            if(isAlreadyShown){
                mappcontext.stopLocation();
            }else{
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                address=location.getAddrStr();
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                // showMyPosition runs only when saveLonLat reports success by returning false;
                // after a failure the next fix tries again.
                if(!saveLonLat(longitude,latitude)){
                    showMyPosition();
                }
            }
        }
    }

}
