/*
 * Lets the user pick a city from a grid filled from the server, while the location service shows
 * the detected city on the top button. onCreate injects views, starts location and registers this
 * activity as an observer. initViews builds the adapter before initData sends the request, because
 * the success callback adds the fetched cities to that adapter. Tapping a city stores its id in
 * GlobalController and in the "coachinfo" store, returns it with result code 1, and closes.
 * onDestroy stops location and unregisters the observer.
 */
package com.selvirix.ledong.ui.applybecoach;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.baidu.location.BDLocation;
import com.selvirix.ledong.adapter.CityAdapter;
import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.entity.EntityCity;
import com.selvirix.ledong.entity.EntityCityBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LocationWatched;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Observable;
import java.util.Observer;

public class SelectCityActivity extends BaseActivity implements Observer {
	
	@ViewInject(R.id.btn_city)
	private Button m_btnCity;
	@ViewInject(com.selvirix.ledong.lib.R.id.gridview)
	private GridView m_gridView;
	
	private CityAdapter m_adapterCity;
	private AppContext m_appContext;
	private LocalDataBase localDataBase;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_select_city);
		// Must run after setContentLayout so the @ViewInject fields can find their views.
		ViewUtils.inject(this);
		
		m_appContext = AppContext.getInstance();
		m_appContext.startLocation();
		// From here on, update receives the location results pushed through LocationWatched.
		m_appContext.addLocationObserver(this);
		
		this.addLeftBtn(12);
		this.addCenter(31, UIUtils.getString(R.string.select_city));
		this.initViews();
		this.initData();
	}
	
	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}
	
	private void initData() {
		localDataBase = new LocalDataBase(this, "coachinfo");
		
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET, "http://api.coach-platform.example/position/getcitylist", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtils.d(arg1);
				showToast(arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (!TextUtils.isEmpty(result)) {
					LogUtils.d(result);
					EntityCity entityCity = GsonQuick.fromJsontoBean(result, EntityCity.class);
					// Fills the grid from city_list in the response body; m_adapterCity already
					// exists because initViews ran before initData.
					m_adapterCity.add(entityCity.body.city_list);
				}
			}
		});
	}
	
	private void initViews() {
		m_adapterCity = new CityAdapter(this);
		m_gridView.setAdapter(m_adapterCity);
		// A transparent selector hides the default highlight when a cell is tapped.
		m_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		m_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EntityCityBody entityCity = (EntityCityBody) m_adapterCity.getItem(position);
				// The chosen id is also put in the static GlobalController field, so it can be
				// read outside the returned intent.
				GlobalController.mCityID = entityCity.city_id;
				
				Bundle bundle = new Bundle();
				bundle.putString("CITY_NAME", entityCity.city_name);
				bundle.putInt("CITY_ID", entityCity.city_id);
			
				localDataBase.save("city_id", "" + entityCity.city_id);
				localDataBase.save("city_name", entityCity.city_name);
				
				Intent intent = new Intent(SelectCityActivity.this, CoachInfoActivity.class);
				intent.putExtras(bundle);
				// The caller gets result code 1 with the CITY_NAME and CITY_ID extras; the class
				// named in the intent plays no part in delivering a result.
				setResult(1, intent);
				finish();
			}
		});
	}
	
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, SelectCityActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	//定位后更新city
	@Override
	public void update(Observable observable, Object data) {
		// Only location notifications are handled; data is then cast to BDLocation, and its city
		// name is shown on the button.
		if (observable instanceof LocationWatched) {
			BDLocation bdLocation = (BDLocation) data;
			m_btnCity.setText(bdLocation.getCity());
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops location and removes this observer, so the app context keeps no reference to the
		// closed activity.
		if (null != m_appContext) {
			m_appContext.stopLocation();
			m_appContext.deleteLocationObserver(this);
		}
		super.onDestroy();
	}
	
}
