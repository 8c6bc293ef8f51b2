/*
 * Home screen that shows the login state and the city, and opens other screens from its tiles.
 * onCreate starts the push agent, registers the activity as a location observer on the shared
 * AppContext, starts location and wires the click listeners. It then tries one automatic login
 * with saved credentials when the global Constant.ISLOGIN flag is false. A successful login sets
 * that flag and the user info. onResume redraws the login label from that same global state,
 * update copies each location fix into AppContext, and onDestroy removes the observer.
 */
package com.selvirix.ledong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.selvirix.ledong.R;
import com.selvirix.ledong.entity.resp.EntityLoginBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.applybecoach.SelectCityActivity;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.LocationWatched;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.SharePreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

import java.util.Observable;
import java.util.Observer;

/**
 * 新的首页界面
 */
public class NHomeActivity extends BaseActivity implements View.OnClickListener, Observer {
	// 上一次按下返回键的时间
	private long m_lExitTime;

	/**
	 * Obtained and enabled in initYouMeng during onCreate.
	 */
	private PushAgent mPushAgent;
	
	/**
	 * Assigned in onCreate before initViews, which needs it to register the observer; onDestroy
	 * null-checks it.
	 */
	private AppContext m_appContext;
	/**
	 * All view fields below are filled by ViewUtils.inject in onCreate and are null before that
	 * call.
	 */
	@ViewInject(R.id.tv_city)
	private TextView m_tvCity;
	
	
	@ViewInject(R.id.home_linear_coach)
	private LinearLayout m_linearCoach;
	@ViewInject(R.id.home_linear_venues) 
	private LinearLayout m_linearVenues;
	@ViewInject(R.id.home_linear_college)
	private LinearLayout m_linearCollege;
	@ViewInject(R.id.home_linear_mysports) 
	private LinearLayout m_linearMySports;
	@ViewInject(R.id.home_tv_isLogin) 
	private TextView tvIsLogin;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_appContext = AppContext.getInstance();
		
		// The layout must be set before injection so the annotated ids resolve, and initViews runs
		// after injection because it sets listeners on those fields.
		setContentLayout(R.layout.activity_home_1);
		ViewUtils.inject(this);
		initViews();
		initData();
		
	}

	private void initViews() {
		initYouMeng();
		// Registering before the start call means update is already attached when the location
		// request begins.
		m_appContext.addLocationObserver(this);
		m_appContext.startLocation();
		
		m_linearCoach.setOnClickListener(this);
		m_linearVenues.setOnClickListener(this);
		m_linearCollege.setOnClickListener(this);
		m_linearMySports.setOnClickListener(this);
		m_tvCity.setOnClickListener(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so later getIntent calls return this one rather than the
		// launch intent.
		setIntent(intent);
		
		Bundle bundle = intent.getExtras();
		// The city label changes only when the new intent carries extras, for example when the
		// city picker reopens this screen with CITY_NAME.
		if(bundle != null){
			String cityName = bundle.getString("CITY_NAME");
			m_tvCity.setText(cityName);
		}
	}
	
	/** 友盟推送 */
	private void initYouMeng() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mPushAgent.enable();
	}
	
	private void initData() {
		// Runs only when not logged in and both saved values are non-empty; otherwise nothing is
		// sent and the label keeps the text set in onResume.
		if (!Constant.ISLOGIN) {
			// 未登录的时候需要自动登录一次，获取cookie
			String userName = SharePreferenceUtils.getString(getApplicationContext(), "LOGINUSERNAME");
			String userPass = SharePreferenceUtils.getString(getApplicationContext(), "LOGINUSERPASS");
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPass)) {
				RequestParams param = new RequestParams();
				param.addQueryStringParameter("tel", userName);
				param.addQueryStringParameter("passwd", userPass);
				final HttpTools http = HttpTools.getInstance();
				// Credentials go as tel and passwd parameters; on success the cookie store is
				// printed, and a retCode of 0 marks the user logged in and shows the name, while
				// any other code opens the login screen.
				http.send(HttpRequest.HttpMethod.POST, "http://api.sports-app.example/userinfo/login", param,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								dismissProgDialog();
								http.printCookieStore();
								String result = responseInfo.result;
								LogUtils.i("result=" + result);
								if (result != null) {
									dismissProgDialog();
									EntityLoginBody entity = GsonQuick.fromJsontoBean(result,
											EntityLoginBody.class);
									if (entity.head.retCode == 0) {
										Constant.ISLOGIN = true;
										AppContext.getInstance().userInfo = entity.body;
										AppContext.getInstance().isCoach();
										tvIsLogin.setText(entity.body.name);
									} else {
										LoginActivity.startIntent(NHomeActivity.this, null);
									}
								}
							}

							// A failed request is ignored, so the screen stays in the logged-out
							// state.
							@Override
							public void onFailure(HttpException error, String msg) {
							}
						});
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading global state on every resume makes the label follow logins or logouts done on
		// other screens.
		getData();

	}

	public void getData() {
		// When the flag is true, userInfo is expected to be set, since the name is read from it
		// directly.
		if (Constant.ISLOGIN) {
			tvIsLogin.setText(AppContext.getInstance().userInfo.name);
		} else {
			tvIsLogin.setText("(未登录)");
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Tiles are matched by view identity; the first three only show a "stay tuned" toast.
		if(v.equals(m_linearCoach)){
			Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
		}else if(v.equals(m_linearVenues)){
			Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
		}else if(v.equals(m_linearCollege)){
			Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
		}else if(v.equals(m_linearMySports)){
			// The My Sports tile opens the login screen whatever the current login state.
			LoginActivity.startIntent(this, null);
		}else if(v.equals(m_tvCity)){
			SelectCityActivity.startIntent(this, null);
		}
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, NHomeActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	// 按两次退出
	@Override
	public void onBackPressed() {
		// With m_lExitTime starting at 0, the first press always prompts; a press at t=10000
		// records 10000, a press at 11500 (1500 ms later) clears saved info and exits, but one at
		// 12500 (2500 ms) prompts again.
		if (System.currentTimeMillis() - m_lExitTime > 2000L) {
			Toast.makeText(this, R.string.click_again_exit, Toast.LENGTH_SHORT).show();
			m_lExitTime = System.currentTimeMillis();
		} else {
			LPUtils.cleanSaveInfo(this);
			AppManager.getInstance().appExit(this);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only notifications from LocationWatched are handled, and their data is cast to
		// BDLocation.
		if (observable instanceof LocationWatched) {
			
			BDLocation location = (BDLocation) data;
			AppContext.getInstance().Latitude = location.getLatitude();
			AppContext.getInstance().Longitude = location.getLongitude();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops location notifications from reaching this activity after it is
		// destroyed.
		if(m_appContext != null){
			m_appContext.deleteLocationObserver(this);
		}
		super.onDestroy();
	}

	 

}
