/*
 * Splash screen that decides where the app goes at launch. onCreate sets the HTTP user agent and a
 * channel cookie, picks a storage directory and starts location updates, then asks the server for
 * version info; the reply either shows an update dialog or goes on to restore the saved session.
 * configSavedCookies rebuilds session cookies from preferences and fetches the user; on success it
 * uploads location and device data and queries the coach application state, which leads to the
 * home screen. Failures before a session is confirmed end in toLoginOrGuide. Every exit calls
 * release() before finish() so location updates stop.
 */
package com.selvirix.ledong.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.CoachStateCallback;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityCoach;
import com.selvirix.ledong.entity.EntityUpdate;
import com.selvirix.ledong.entity.resp.EntityGetApplyCoachProcessBody;
import com.selvirix.ledong.entity.resp.EntityLoginBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.LocationWatched;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.SharePreferenceUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Implements Observer so update() can take location pushes from a LocationWatched observable,
 * handled the same way as the SDK listener below.
 */
public class SplashActivity extends BaseActivity implements Observer {

	private ProgressBar mProgress;

	private LinearLayout llSplash;
	private LocationClient mLocClient;
	/**
	 * The same instance is registered in initView and unregistered in release; unregistering needs
	 * this exact object.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Holds the "FIRST" preference as last read by toLoginOrGuide.
	 */
	private boolean isFirst = false;	

	private Dialog mDownloadDialog;
	private HttpTools httpTools;
	/**
	 * Filled from the version reply before any update dialog is shown; read by the "update now"
	 * button.
	 */
	private String downloadUrl;
	private AppContext mAppContext;
	private String IMEI;
	private LocalDataBase localDataBase;//localDataBase当前类的私用,使用一次，后面不进行读取
	private LocalDataBase infoLocalDatabase;//infoLocalDatabase方法内部私用，上传GPS经纬度使用
	private Controller mCtrller;
	/**
	 * initView points this at the same object as mAppContext, so writes through either field reach
	 * one context.
	 */
	private AppContext m_appContext;
	private int applyState;
	private String apply_time;
	private String state_msg;
	protected SharePreferenceUtils spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_splash);
		ViewUtils.inject(this);
		httpTools = HttpTools.getInstance();
		mCtrller = Controller.getInstance();
		mAppContext = AppContext.getInstance();
		// Runs before checkUpdate so the first request already carries the user agent and the
		// channel cookie.
		initUA();
		initStoragePath();
		BaseApi.initSharedPreferences(this.getBaseContext());
		// initView must run before checkUpdate: server callbacks and location callbacks use
		// infoLocalDatabase, which is created there.
		initView();
		checkUpdate();
	}

	private void initView() {
		localDataBase = new LocalDataBase(this, "coachinfo");
		m_appContext = mAppContext;
		/**百度地图初始化*/
		mLocClient = new LocationClient(SplashActivity.this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix about every 1000 ms until release() stops the client.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		infoLocalDatabase = new LocalDataBase(this, "someinfo");
		llSplash = (LinearLayout) getView(R.id.ll_splash);
	}

	private void initUA() {
		PackageInfo pi;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Example result: "ledong_coach/<versionName> (<brand>-<model>;Android <release>;)".
			// If the package lookup fails, the error is only logged and the user agent is left
			// unchanged.
			httpTools.configUserAgent("ledong_coach/" + pi.versionName + " (" + Build.BRAND + "-" + Build.MODEL+";Android "+ Build.VERSION.RELEASE+";)");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().setAcceptCookie(true);
		
		HttpTools http = HttpTools.getInstance();
		BasicClientCookie channelCookie = new BasicClientCookie("market", "Xiaomi");
		channelCookie.setDomain("api.coach-service.example");
		channelCookie.setPath("/");
		channelCookie.setVersion(0);
		channelCookie.setSecure(false);
		// Added to the shared HttpTools instance, so every later request through it sends this
		// cookie.
		http.addCookies((Cookie) channelCookie);
	}

	private void initStoragePath() {
		String maxStoragePath = checkStoragePath();
		spUtil = new SharePreferenceUtils(this);
		if (maxStoragePath != null) {
			spUtil.setStoragePath(maxStoragePath);
		}
	}

	/** 向服务端检测是否有更新 */
	private void checkUpdate() {
		HttpTools http = HttpTools.getInstance();
		// 客户端上送数据
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("platform", "ad_coach");

		param.addQueryStringParameter("version",LPUtils.getVersion(this));

		http.send(HttpRequest.HttpMethod.POST, "http://api.coach-service.example/appconfig/GetVersionInfo", param,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// A null body is treated as "no update info": the flow skips the
						// saved-session check and goes straight to login or guide.
						if (result == null) {
							toLoginOrGuide();
							return;
						}
						EntityUpdate entity = GsonQuick.fromJsontoBean(result,EntityUpdate.class);
						if (entity == null || entity.head==null) {
							toLoginOrGuide();
							return;
						}
						Boolean mustUpdateFlag = false;
						
						// retCode 0 means success; body fields are read only on this branch.
						if (entity.head.retCode == 0) {
							String mustUpdate = entity.body.must_update;
							String versionNew = entity.body.version_new;
							downloadUrl = entity.body.download_url;
							boolean existNewVersion = existNewVersion(versionNew);
							if (Constant.MUST_UPDATE.equals(mustUpdate)) {
								mustUpdateFlag = true;
							}

							// A forced update takes precedence over the version comparison; only
							// when neither applies is the saved session restored.
							if (mustUpdateFlag) {
								showNoticeDialog(true);
							} else if (existNewVersion) {
								showNoticeDialog(false);
							} else {
								configSavedCookies(getApplicationContext());
							}
						} else {
							toLoginOrGuide();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// Network failure does not block startup; the user still reaches login or
						// guide.
						dismissProgDialog();
						toLoginOrGuide();
					}
				});
	}

	/**
	 * Plain string inequality, not an ordering: server "3.0" against local "3.0.1" also returns
	 * true, so any differing version counts as new.
	 */
	private boolean existNewVersion(String versionNew) {
		boolean flag = false;
		if(!versionNew.equals(LPUtils.getVersion(this))){
			flag = true;
		}
		return flag;
	}

	/**
	 * 提示用户需要更新的对话框
	 * 
	 * @param mustUpdateFlag
	 */
	private void showNoticeDialog(final Boolean mustUpdateFlag) {
		// The literal does not end with ".alpha", so the dialog branch below is the one that runs.
		if("2.5.1".endsWith(".alpha")){
			//测试版本不提示更新,直接登录
			configSavedCookies(getApplicationContext());
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(UIUtils.getString(R.string.soft_update));
			builder.setMessage(UIUtils.getString(R.string.update_warn));
			builder.setPositiveButton(UIUtils.getString(R.string.update_now),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the download URL in a browser. For an optional update the
							// login flow continues; for a forced update nothing else happens, and
							// the splash stays behind the browser.
							Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(downloadUrl));
							startActivity(browserIntent);
							if (!mustUpdateFlag) {
								configSavedCookies(getApplicationContext());
							}
						}
					});
			// Forced update: the dialog is not cancelable, so the back button cannot bypass it.
			// The only choices are update or exit.
			if (mustUpdateFlag) {
				builder.setNegativeButton(UIUtils.getString(com.selvirix.ledong.lib.R.string.exit),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Location updates are stopped before the activity finishes.
						release();
						finish();
					}
				});
				Dialog noticeDialog = builder.create();
				noticeDialog.setCancelable(false);
				noticeDialog.show();
			} else {
				builder.setNegativeButton(UIUtils.getString(R.string.update_later),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						configSavedCookies(getApplicationContext());
					}
				});
				Dialog noticeDialog = builder.create();
				noticeDialog.show();
			}
		}
	}

	/** 登陆判断 */
	public void configSavedCookies(Context context) {
		String uid = SharePreferenceUtils.getString(context, "uid");
		String sid = SharePreferenceUtils.getString(context, "sid");
		// Both uid and sid must be present; if either is missing or empty, there is no session to
		// restore.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid)) {
			toLoginOrGuide();
		} else {
			BasicClientCookie uidCookie = new BasicClientCookie("uid", uid);
			uidCookie.setDomain("api.coach-service.example");
			uidCookie.setPath("/");
			uidCookie.setVersion(0);
			uidCookie.setSecure(false);
			BasicClientCookie sidCookie = new BasicClientCookie("sid", sid);
			sidCookie.setDomain("api.coach-service.example");
			sidCookie.setPath("/");
			sidCookie.setVersion(0);
			uidCookie.setSecure(false);
			
			// Both cookies go into the shared HttpTools, so this user-info request and all later
			// ones carry the session.
			httpTools.addCookies((Cookie) uidCookie, (Cookie) sidCookie);

			httpTools.send(HttpRequest.HttpMethod.POST, "http://api.coach-service.example/userinfo/GetUserinfo",new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							toLoginOrGuide();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							LogUtils.i("result=" + result);
							if (result != null) {
								EntityLoginBody entity = GsonQuick.fromJsontoBean(result,EntityLoginBody.class);
								if (entity != null && entity.head != null && entity.head.retCode == 0) {
									// Sets the global login flag and user info. getCoachInfo later
									// reads userInfo.cid.
									Constant.ISLOGIN=true;
									mAppContext.userInfo=entity.body;
									// Fire-and-forget upload; getApplyState picks the next screen
									// without waiting for it.
									sendInfoToServer();
									//查询教练状态
									getApplyState();
									
								} else {
									toLoginOrGuide();
								}
							} else {
								toLoginOrGuide();
							}
						}
					});
		}
	}

	private void getApplyState() {
		// TypeToken keeps the full generic type so Gson can parse the wrapped body.
		Type type = new TypeToken<BaseEntityBody<EntityGetApplyCoachProcessBody>>(){}.getType();
		// Only the "checked, not online" and "online" states fetch coach info before going home.
		// Every other state, and any failure, goes home directly because the session is already
		// valid.
		CoachStateCallback callback = new CoachStateCallback(SplashActivity.this,type) {
			@Override
			public void onNotApplyed(EntityGetApplyCoachProcessBody obj) {
				toHomeActivity();
			}
			@Override
			public void onApplyedCheking(EntityGetApplyCoachProcessBody obj) {
				toHomeActivity();
			}
			@Override
			public void onCkeckedNotOnLine(EntityGetApplyCoachProcessBody obj) {
				getCoachInfo();
			}
			@Override
			public void onCheckedFailed(EntityGetApplyCoachProcessBody obj) {
				toHomeActivity();
			}
			@Override
			public void onOnLine(EntityGetApplyCoachProcessBody obj) {
				getCoachInfo();
			}
			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity) {
				toHomeActivity();
			}
			@Override
			public void onFailure(HttpException e, String s) throws Exception {
				toHomeActivity();
			}
		};
		mCtrller.getCoachApplyProcess(callback);
	}	
	
	/**
	 * Shared exit from the logged-in path: open home, stop location, close the splash.
	 */
	public void toHomeActivity(){
		HomeActivity.startIntent(SplashActivity.this,null);
		release();
		finish();
	}
	
	private void getCoachInfo() {
		Type type = new TypeToken<BaseEntityBody<EntityCoach>>(){}.getType();
		GenericCallbackForObj<EntityCoach> callbackForObj = new GenericCallbackForObj<EntityCoach>(type) {
			@Override
			public void onSuccessForObj(EntityCoach body) throws Exception {
				// Coach info is stored in the app context before the home screen starts.
				mAppContext.coachInfo=body;
				toHomeActivity();
			}
			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity) {
				toHomeActivity();
			}
			@Override
			public void onFailure(HttpException e, String s) throws Exception {
				toHomeActivity();
			}
		};
		// Depends on mAppContext.userInfo, which configSavedCookies sets before getApplyState
		// runs.
		mCtrller.getCoachInfo(mAppContext.userInfo.cid, callbackForObj);
	}

	/** SDCARD 为主 如果SDCARD不存在 则选择最大的存储空间*/
	public String checkStoragePath() {
		String maxStorageSizePath = null;
		List<Long> memorySize = null;
		Map<Long, String> storageMap = new HashMap<Long, String>();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// sdcard存在   选择SDCARD
			maxStorageSizePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}else{//如果SDCARD不存在 则选择最大的存储空间
			StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);  
			try { 
				// getVolumePaths is reached by reflection. Any exception here is logged and leaves
				// the path null, which triggers the fallback below.
				String[] paths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
				for (String path : paths) {
					StatFs stat = new StatFs(path);
					long blockSize = stat.getBlockSize();
					long availableBlocks = stat.getAvailableBlocks();
					long storageSize = availableBlocks * blockSize;
					// Volumes with no free space are skipped, so memorySize stays null if none has
					// room.
					if(storageSize > 0){
						if (memorySize == null) {
							memorySize = new ArrayList<Long>();
						}
						memorySize.add(storageSize);
						// Keyed by size: if two volumes report the same free bytes, the later path
						// replaces the earlier one.
						storageMap.put(storageSize, path);
					}
				}
				if(memorySize!=null){
					long maxSize = Collections.max(memorySize);//选取最大存储空间
					maxStorageSizePath = storageMap.get(maxSize);                             
				}
			}catch (Exception e) { 
				e.printStackTrace();
			} 
		}
		// Guarantees a non-null return value.
		if(maxStorageSizePath == null){
			maxStorageSizePath = getFilesDir().getAbsolutePath();
		}
		return maxStorageSizePath;
	}

	private void toLoginOrGuide() {
		// When the flag reads false it is saved as true and the guide opens, so the guide appears
		// once; later runs go to login.
		isFirst = SharePreferenceUtils.getBoolean(this, "FIRST");
		if (!isFirst) {
			SharePreferenceUtils.saveBoolean(this, "FIRST",true);
			GuideActivity.startIntent(this,null);
		} else {
			LoginActivity.startIntent(this,null);
		}
		release();
		finish();
	}

	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof LocationWatched){
			BDLocation location = ((BDLocation)data);
			double lon = location.getLongitude();
			double lat = location.getLatitude();
			// A longitude of exactly 0 is treated as no fix. The context then takes the last
			// stored value, or 0.0 if none is stored or it fails to parse.
			if(lon!=0){
				infoLocalDatabase.save("lon", ""+location.getLongitude());
				mAppContext.Longitude = lon;
			}else{
				try {
					m_appContext.Longitude = infoLocalDatabase.get("lon")==null?0.0:Double.parseDouble(infoLocalDatabase.get("lon"));
				} catch (Exception e) {
					m_appContext.Longitude = 0.0;
				}
			}
			// Latitude follows the same rule: store a non-zero fix, otherwise fall back to the
			// stored value or 0.0.
			if(lat!=0){
				infoLocalDatabase.save("lat", ""+location.getLatitude());
				mAppContext.Latitude = lat;
			}else{
				mAppContext.Latitude = infoLocalDatabase.get("lat")==null?0.0:Double.parseDouble(infoLocalDatabase.get("lat"));
			}
		}
	}

	/** 定位SDK监听函数 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			double lon = location.getLongitude();
			double lat = location.getLatitude();
			
			if(lon!=0){
				// Stored as a string, e.g. 116.4 becomes "116.4"; sendInfoToServer sends these
				// strings unchanged.
				infoLocalDatabase.save("lon", ""+location.getLongitude());
				mAppContext.Longitude = lon;
			}else{
				try {
					m_appContext.Longitude = infoLocalDatabase.get("lon")==null?0.0:Double.parseDouble(infoLocalDatabase.get("lon"));
				} catch (Exception e) {
					m_appContext.Longitude = 0.0;
				}
			}
			if(lat!=0){
				infoLocalDatabase.save("lat", ""+location.getLatitude());
				mAppContext.Latitude = lat;
			}else{
				mAppContext.Latitude = infoLocalDatabase.get("lat")==null?0.0:Double.parseDouble(infoLocalDatabase.get("lat"));
			}
		}
	}

	private void release() {
		// The null check and reset make repeated calls harmless. Exit paths call this, and
		// onDestroy calls it again.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
			mLocClient=null;
		}
	}
	
	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}
	
	private void sendInfoToServer() {
		HttpTools http = HttpTools.getInstance();
		// 客户端上送数据
		RequestParams param = new RequestParams();
		// Values come from the local store and are null if no fix or value has been saved yet.
		param.addQueryStringParameter("lon", infoLocalDatabase.get("lon"));
		param.addQueryStringParameter("lat", infoLocalDatabase.get("lat"));
		param.addQueryStringParameter("imei", infoLocalDatabase.get("imei"));
		param.addQueryStringParameter("sys", Build.VERSION.RELEASE);
		param.addQueryStringParameter("phone", Build.BRAND + "-" + Build.MODEL);
		param.addQueryStringParameter("platform", "ad_coach");
		param.addQueryStringParameter("version",LPUtils.getVersion(this));
		
		// The response is ignored on both success and failure, so this upload never affects
		// navigation.
		http.send(HttpRequest.HttpMethod.POST, "http://api.coach-service.example/userinfo/UpdateLocation", param,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}
}
