/*
 * Shows one stadium as a single marker on a Baidu map, zoomed in and centred on coordinates from
 * the launching intent, with its name and address below. On confirm it returns the choice to the
 * caller. Whether a stadium_id extra is present sets the shape of the result. With an id, the name
 * and id are sent back; without one, the name, coordinates and address are sent back instead.
 * Pause, resume and destroy are passed on to the MapView.
 */
package com.selvirix.ledong.ui.settings.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;

public class StadiumMapActivity extends BaseActivity {

	private MapView mapView ;
	private BaiduMap mBaiduMap;
	/**
	 * True when the intent has no stadium_id or an empty one.
	 */
	private boolean isUsingBaiduAPI;
	/**
	 * The coordinates stay as strings: they are parsed only to place the marker and are returned
	 * unchanged.
	 */
	private String lon, lat, stadium_id, stadium_name;
	private String address;
	private TextView tvStadiumName,tvStadiumAddress;

	private Marker mMarkerA;
    /**
     * Created when the activity object is built and recycled in onDestroy.
     */
    BitmapDescriptor icon =  BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_stadium_map);

		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.confirm_position));
		addRightBtn(25, UIUtils.getString(com.easemob.easeui.R.string.ok));
		// handleIntent must come before initData, which parses lon and lat; a missing extra makes
		// parseDouble throw a NullPointerException, and text that is not a number makes it throw a
		// NumberFormatException.
		handleIntent();
		initViews();
		initData();
	}

	private void handleIntent() {
		Intent intent = getIntent();
		stadium_id = intent.getStringExtra("stadium_id");
		isUsingBaiduAPI = TextUtils.isEmpty(stadium_id);
		lon = intent.getStringExtra("lon");
		lat  = intent.getStringExtra("lat");
		stadium_name=intent.getStringExtra("stadium_name");
		address=intent.getStringExtra("address");
	}

	private void initViews() {
		mapView=getView(R.id.mapview_stadium);
		tvStadiumName=getView(R.id.tv_stadium_name);
		tvStadiumAddress=getView(R.id.tv_stadium_address);
	}

	private void initData() {
		tvStadiumName.setText(stadium_name);
		tvStadiumAddress.setText(address);
		mBaiduMap = mapView.getMap();
        // Zoom is set first; the later centring update keeps this zoom level.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(20.0f);  
        mBaiduMap.setMapStatus(msu);  
        Double doubleLon=Double.parseDouble(lon);
        // LatLng takes latitude first, so the order is the reverse of the lon/lat fields.
        Double doubleLat=Double.parseDouble(lat);
        // add marker overlay
        LatLng point = new LatLng(doubleLat,doubleLon);

        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions ooA = new MarkerOptions().position(point).icon(icon)
        		.draggable(false);

        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(ooA);
        // Centres the view on the marker's point.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);  
        mBaiduMap.setMapStatus(u);  
	}

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		Intent intent = new Intent(this, FondnessStadiumActivity.class);
		// The receiver reads this flag to know which of the extras below are present.
		intent.putExtra("isUsingBaiduAPI", isUsingBaiduAPI);
		intent.putExtra("stadium_name", stadium_name);
		if (!isUsingBaiduAPI) {
			intent.putExtra("stadium_id", stadium_id);
		} else {
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			intent.putExtra("address", address);
		}
		// Result code 2 is used instead of RESULT_OK.
		setResult(2, intent);
		finish();
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, StadiumMapActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onPause() {
		// The map is paused before the activity's own onPause.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false);

		// Clearing the reference means the map is destroyed only once.
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}

		// The shared marker icon is freed; it can't be used after this.
		icon.recycle();
		super.onDestroy();
	}
}
