/*
 * Lets a coach choose service areas within the city on their coach record, then returns the
 * choices to the caller. Loading takes two chained requests: the coach lookup's success handler
 * starts the area-list request for that city. The progress dialog shown before the first request
 * stays up until the second one finishes or either one fails. Taps on the grid toggle a boolean
 * array whose indexes match grid positions, and the right button sends that array back.
 */
package com.selvirix.ledong.ui.settings.coach;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.adapter.AreaAdapter;
import com.selvirix.ledong.entity.resp.EntityArea;
import com.selvirix.ledong.entity.resp.EntityCoachBody;
import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.applybecoach.SelectCityActivity;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SelectServiceAreaActivityOld extends BaseActivity {

	@ViewInject(R.id.gridview)
	private GridView m_gridView;

	@ViewInject(com.meldalix.trainee.R.id.tv_city)
	private TextView m_tvarea;

	private AreaAdapter m_adapterCity;

	private AppContext m_appContext;

	/**
	 * Set from the size of the last area list received, so it equals areaSelected.length.
	 */
	private int areaNum; // 地区个数

	/**
	 * One flag per grid position, in the order the area list arrived; it is null until the area
	 * list loads and is replaced, all false, on every successful load.
	 */
	private boolean[] areaSelected; // 所选的地区

	private LocalDataBase localDataBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(com.meldalix.trainee.R.layout.activity_select_service_area);

		// Binds the @ViewInject fields, so it must run before initViews touches m_gridView.
		ViewUtils.inject(this);

		addRightBtn(25, UIUtils.getString(R.string.complete));
		m_appContext = AppContext.getInstance();
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(com.meldalix.trainee.R.string.select_area));
		// initViews runs first so the adapter exists before any area list can arrive.
		initViews();
		initData();
	}

	public void initData() {
		localDataBase = new LocalDataBase(this, "coachinfo");
		showProgDialog(4);
		HttpTools http = HttpTools.getInstance();
		RequestParams param = new RequestParams();
		// The coach id comes from the global user info, not from the intent.
		param.addQueryStringParameter("coachid",
				AppContext.getInstance().userInfo.cid);
		http.send(HttpRequest.HttpMethod.POST, "http://api.sportsapp.example/coachinfo/getcoachinfo", param,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						if (null != json) {
							EntityCoachBody entityBody = GsonQuick.fromJsontoBean(json,
									EntityCoachBody.class);

							// Only a parsed body with retCode 0 continues; a null response, a
							// parse failure or any other code falls through to the error layout
							// below.
							if (entityBody != null && entityBody.head.retCode == 0) {
								SelectServiceAreaActivityOld.this.showSuccessLayout();
								// The progress dialog is deliberately left open here; the
								// area-list callbacks close it.
								setDataFromServerWithEntity(entityBody.body.city_id,entityBody.body.city_name);
								// Returning skips the dismiss and error handling that the failure
								// paths share.
								return;
							}
						}
						dismissProgDialog();
						showErrorLayoutTip(getString(com.meldalix.trainee.R.string.redo_warn_2));
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgDialog();
						showErrorLayoutTip(getString(com.meldalix.trainee.R.string.redo_warn_2));
					}
				});

	}

	@Override
	public void onErrorClick(View v) {
		super.onErrorClick(v);
		// A retry restarts the whole chain, including the coach lookup.
		initData();
	}

	/**
	 * Shows the city name at once, then asks for the areas of cityId.
	 */
	private void setDataFromServerWithEntity(String cityId,String cityName) {
		m_tvarea.setText(cityName);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("city_id", cityId);
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET, "http://api.sportsapp.example/position/getarealist", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgDialog();
						LogUtils.i("json:" + responseInfo.result);
						EntityArea entity = GsonQuick.fromJsontoBean(
								responseInfo.result, EntityArea.class);
						if (entity != null) {
							if (entity.head.retCode == 0) {
								showSuccessLayout();
								areaNum = entity.body.area_list.size();
								// The flags are sized from this response, so a grid position and a
								// flag index refer to the same area.
								areaSelected = new boolean[areaNum];
								m_adapterCity.add(entity.body.area_list);
								showSuccessLayout();
							} else {
								// The server's own message is shown, and the error layout also
								// appears so the user can retry.
								showToast(entity.head.retMsg);
								showErrorLayoutTip(getString(com.meldalix.trainee.R.string.redo_warn_2));
							}
						} else {
							showErrorLayoutTip(getString(com.meldalix.trainee.R.string.redo_warn_2));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgDialog();
						showErrorLayoutTip(getString(com.meldalix.trainee.R.string.redo_warn_2));
					}
				});
	}

	private void initViews() {
		m_adapterCity = new AreaAdapter(this);
		m_gridView.setAdapter(m_adapterCity);
		m_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		m_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles one area: a selected cell's first child goes back to white, an
				// unselected one takes the highlight colour. Tapping position 2 twice leaves
				// areaSelected[2] false again.
				if (areaSelected[position]) {
					((LinearLayout) view).getChildAt(0).setBackgroundColor(
							 getResources().getColor(android.R.color.white));
					areaSelected[position] = false;
				} else {
					((LinearLayout) view).getChildAt(0).setBackgroundColor(
							getResources().getColor(R.color.important_text));
					areaSelected[position] = true;

				}
			}
		});
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		Intent intent = new Intent(this, ServiceRangeActivity.class);
		Bundle bundle = new Bundle();
		// Only positions are sent, not area ids, so the receiver must read them against the same
		// area list order.
		bundle.putBooleanArray("AREA_SELECTED", areaSelected);
		intent.putExtras(bundle);
		// Result code 2 is used instead of RESULT_OK.
		setResult(2, intent);
		finish();
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// With CLEAR_TOP, an instance already in the task is brought forward and the activities
		// above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, SelectServiceAreaActivityOld.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}
}
