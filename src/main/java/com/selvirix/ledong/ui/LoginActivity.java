/*
 * Signs a user in by phone number and password. Login checks the fields, and loadData posts the
 * phone number with a lowercase MD5 hash of the password. On a zero return code it stores the
 * session ids, sets the global login flag, reports device details, logs into the chat service and
 * asks for the coach application state. getApplyState then opens the home screen, fetching the
 * coach profile first when the account is checked or online. A third-party platform path
 * (authorize, the PlatformActionListener callbacks and handleMessage) shows authorization toasts
 * and posts the platform user id to a separate login endpoint.
 */
package com.selvirix.ledong.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.selvirix.ledong.api.CoachStateCallback;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.chatui.ChatManager;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityCoach;
import com.selvirix.ledong.entity.resp.EntityGetApplyCoachProcessBody;
import com.selvirix.ledong.entity.resp.EntityLoginBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.util.IOUtil;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.CheckUtil;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.Md5Utils;
import com.selvirix.ledong.utils.SharePreferenceUtils;
import com.selvirix.ledong.utils.StringUtil;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {

	/**
	 * Message codes sent by authorize and the platform callbacks; handleMessage maps each one to a
	 * toast.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private EditText etAccount, etPassword;
	private LinearLayout lllogin;
	/**
	 * Hold the trimmed field values from the latest Login attempt.
	 */
	private String userName = "", userPass = "";
	private Button btnLogin, btnRegister;

	private AppContext mAppContext;
	private Controller mCtrller;

	private Dialog mDownloadDialog;
	private String downloadUrl;
	private ProgressBar mProgress;

	/**
	 * The "coachinfo" store is wiped before each login attempt, and the "someinfo" store supplies
	 * lon, lat and imei to sendInfoToServer.
	 */
	private LocalDataBase localDataBase;
	private LocalDataBase infoLocalDatabase;

	private String apply_time;
	private int applyState;
	private String state_msg;

	private BitmapUtils bitmapUtils;
	/**
	 * Preference key that stores the account after a successful login; initViews reads it to
	 * prefill the account field.
	 */
	private static final String prefAccount = "USER_NAME";

	/**
	 * Reused across attempts; Login writes the same two keys each time, so a new attempt replaces
	 * the previous values.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sharing SDK is initialized before any Platform object is used by authorize.
		ShareSDK.initSDK(this);
		setContentLayout(R.layout.activity_login);
		addCenter(31,
				UIUtils.getString(com.selvirix.ledong.lib.R.string.login));
		// The right title button opens password recovery through onRightBtnClick.
		addRightBtn(25,
				UIUtils.getString(R.string.find_passwd));
		mAppContext = AppContext.getInstance();
		mCtrller = Controller.getInstance();
		initViews();
	}

	private void initViews() {
		localDataBase = new LocalDataBase(LoginActivity.this, "coachinfo");
		infoLocalDatabase = new LocalDataBase(LoginActivity.this, "someinfo");
		etAccount = (EditText) getView(R.id.et_login_account);
		etPassword = (EditText) getView(R.id.et_login_pass);
		lllogin = (LinearLayout) getView(R.id.ll_login);
		btnLogin = (Button) getView(R.id.btn_login);
		btnRegister = (Button) getView(R.id.btn_register);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);

		String account = SharePreferenceUtils.getString(
				getApplicationContext(), prefAccount);
		etAccount.setText(account);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			toActivity(RegisterActivity.class);
			break;
		case R.id.btn_login:
			// Before each attempt, stored preferences, the coach info store and the app context
			// data are reset, even if validation then fails. An error from deleteDB is only
			// printed, so the login still goes ahead. The account preference is written again
			// after a successful login.
			IOUtil.cleanSharedPrefs(this);
			try {
				localDataBase.deleteDB();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mAppContext.resetAppContextData();
			Login();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLeftBtnClick(int type) {
		finish();
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		FindPassActivity.startIntent(this, null);
	}

	/**
	 * If the platform is already authorized and has a stored user id, the user-info request is
	 * skipped and that id is posted straight away. Otherwise this activity is registered as
	 * listener and showUser starts the request, which is answered through onComplete, onError or
	 * onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}

		if (plat.isValid()) {
			// 已授权且能取到用户ID时直接登录，不必重新授权
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				threadLogin(plat.getName(), userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}

	/**
	 * Only the user-info action is handled: a toast message is queued, and the platform's stored
	 * user id is posted through threadLogin.
	 */
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);

			threadLogin(platform.getName(), platform.getDb().getUserId(), res);
		}
	}

	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, while the toast is shown only for the
		// user-info action.
		t.printStackTrace();
	}

	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(getApplication(), R.string.auth_cancel,
					Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(getApplication(), R.string.auth_error,
					Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(getApplication(), R.string.auth_complete,
					Toast.LENGTH_SHORT).show();
		}
			break;
		}
		// Returning false from a Handler.Callback lets the Handler's own handleMessage run as
		// well.
		return false;
	}

	public static void startIntent(Context mContext, Bundle data) {

		Intent intent = new Intent();
		// With CLEAR_TOP, an existing LoginActivity in the task is brought forward and the
		// activities above it are closed, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(mContext, LoginActivity.class);

		if (data != null)
			intent.putExtras(data);
		mContext.startActivity(intent);
	}

	/***************************************************************************
	 * 登录
	 */

	private void Login() {
		userName = etAccount.getText().toString().trim();
		userPass = etPassword.getText().toString().trim();

		// validPhone returns the literal "success" for a valid number, or a message that is shown
		// as is. The password is only checked for being non-empty here, with no length rule.
		String phoneMsg = CheckUtil.validPhone(userName);
		if (!TextUtils.equals("success", phoneMsg)) {
			showToast(phoneMsg);
		} else if (TextUtils.isEmpty(userPass)) {
			showToast(UIUtils.getString(R.string.pls_input_passwd));
		} else {
			params.put("tel", userName);
			// The digest is lowercased so it is sent in the same case whatever case Md5Utils
			// returns.
			params.put("passwd", Md5Utils.MD5(userPass).toLowerCase());
			loadData(params);
		}
	}

	private void loadData(Map<String, Object> params) {
		// Shown before the request; both the failure and the success callback dismiss it.
		showProgDialog(5);
		RequestParams param = new RequestParams();

		// Each map entry becomes a query-string parameter, even though the method is POST.
		for (String key : params.keySet()) {
			param.addQueryStringParameter(key, params.get(key).toString());
		}
		// Final so the callback can read the uid and sid held by the shared HttpTools instance
		// after the response arrives.
		final HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.POST, "https://api.fitness-app.example/userinfo/login",
				param, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast(UIUtils.getString(R.string.login_fail));
						dismissProgDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgDialog();
						String result = responseInfo.result;
						if (result != null) {
							EntityLoginBody entity = GsonQuick
									.fromJsontoBean(result,
											EntityLoginBody.class);
							// A body that does not parse, or has no head, is treated as a plain
							// login failure.
							if (entity == null || entity.head == null) {
								showToast(UIUtils.getString(R.string.login_fail));
								return;
							}
							// A return code of 0 means success. 130004 and 130005 map to the
							// user-not-found and wrong-password messages. Any other code shows the
							// server's retMsg.
							if (entity.head.retCode == 0) {
								showToast(UIUtils
										.getString(R.string.login_success));
								SharePreferenceUtils
										.saveString(getApplicationContext(),
												"uid", http.getUID());
								SharePreferenceUtils
										.saveString(getApplicationContext(),
												"sid", http.getSID());
								Constant.ISLOGIN = true;

								// userInfo must be set before getApplyState, because getCoachInfo
								// later reads userInfo.cid. getApplyState always ends in
								// toHomeActivity, which finishes this screen.
								mAppContext.userInfo = entity.body;
								sendInfoToServer();
								getApplyState();
								SharePreferenceUtils.saveString(
										LoginActivity.this, prefAccount,
										etAccount.getText().toString().trim());

								// 登录聊天服务，账号为 cid_uid
								String uid = AppContext.getInstance().userInfo.uid;
								String cid = AppContext.getInstance().userInfo.cid;
								// The callback is registered before login is called, so it is in
								// place when the chat result arrives. On success the chat profile
								// gets the uid, name and head picture. Any exception is reported
								// to analytics instead of crashing.
								ChatManager.getInstance().setLoginCallback(
										new ChatManager.ChatLoginCallback() {

											@Override
											public void onSuccess() {
												// 登陆成功
												try {
													ChatManager
															.getInstance()
															.setUserProfile(
																	AppContext
																			.getInstance().userInfo.uid,
																	AppContext
																			.getInstance().userInfo.name,
																	AppContext
																			.getInstance().userInfo.head_pic_url_full_path);
												} catch (Exception e) {
													MobclickAgent
															.reportError(
																	getApplicationContext(),
																	e);
												}
											}

											@Override
											public void onError() {
												// 登陆失败
											}
										});
								// The chat account is cid and uid joined by an underscore, and its
								// password is the MD5 of that account name. For example, cid "7"
								// and uid "42" give "7_42".
								String username = cid + "_" + uid;
								String pwd = StringUtil.MD5(username);
								ChatManager.getInstance().login(
										LoginActivity.this, username, pwd);
							} else if (130004 == entity.head.retCode) {
								showToast(UIUtils
										.getString(R.string.the_user_not_exist));
							} else if (130005 == entity.head.retCode) {
								showToast(UIUtils
										.getString(R.string.passwd_wrong));
							} else {
								showToast(entity.head.retMsg);
							}
						}
					}
				});
	}

	/**
	 * 获取申请状体
	 */
	private void getApplyState() {
		// The TypeToken keeps the nested generic type so the response body can be parsed into
		// EntityGetApplyCoachProcessBody.
		Type type = new TypeToken<BaseEntityBody<EntityGetApplyCoachProcessBody>>() {
		}.getType();
		// Checked-but-offline and online accounts load the coach profile first. Every other state,
		// plus the non-success and failure outcomes, goes straight home.
		CoachStateCallback callback = new CoachStateCallback(this, type) {

			@Override
			public void onNotApplyed(
					EntityGetApplyCoachProcessBody body) {
				toHomeActivity();
			}

			@Override
			public void onApplyedCheking(
					EntityGetApplyCoachProcessBody body) {
				toHomeActivity();
			}

			@Override
			public void onCkeckedNotOnLine(
					EntityGetApplyCoachProcessBody body) {
				getCoachInfo();
			}

			@Override
			public void onCheckedFailed(
					EntityGetApplyCoachProcessBody body) {
				toHomeActivity();
			}

			@Override
			public void onOnLine(EntityGetApplyCoachProcessBody body) {
				getCoachInfo();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase arg0) {
				toHomeActivity();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
					throws Exception {
				toHomeActivity();
			}
		};
		mCtrller.getCoachApplyProcess(callback);
	}

	public void toHomeActivity() {
		HomeActivity.startIntent(this, null);
		// Finishing removes the login screen, so Back from home does not return here.
		finish();
	}

	private void getCoachInfo() {
		Type type = new TypeToken<BaseEntityBody<EntityCoach>>() {
		}.getType();
		// The coach profile is stored only on success, but every outcome still opens the home
		// screen.
		GenericCallbackForObj<EntityCoach> callbackForObj = new GenericCallbackForObj<EntityCoach>(
				type) {

			@Override
			public void onSuccessForObj(EntityCoach obj) throws Exception {
				mAppContext.coachInfo = obj;
				toHomeActivity();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase arg0) {
				toHomeActivity();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
					throws Exception {
				toHomeActivity();
			}
		};
		mCtrller.getCoachInfo(mAppContext.userInfo.cid, callbackForObj);
	}

	/**
	 * Saves coach profile fields into the "coachinfo" store as strings, turning numbers into text
	 * by concatenating them with "". It also sets the four section flags to "Y".
	 */
	private void savaInfoToLocal(EntityCoach body) {
		localDataBase.save("head_pic_url", body.head_pic_url);
		localDataBase.save("name", body.name);
		localDataBase.save("gender", body.gender + "");
		localDataBase.save("age", body.age + "");
		localDataBase.save("height", body.height + "");
		localDataBase.save("weight", body.weight + "");
		localDataBase.save("city_id", body.city_id + "");
		localDataBase.save("CoachInfo_Flag", "Y");

		localDataBase.save("train_flag", body.train_flag + "");
		localDataBase.save("train_age", body.train_age + "");
		localDataBase.save("experience", body.experience);
		localDataBase.save("CoachExp_Flag", "Y");

		localDataBase.save("IdentityConfirm_Flag", "Y");

		localDataBase.save("MarjorProf_Flag", "Y");

		localDataBase.save("fixed_location", body.fixed_location);

		localDataBase.save("is_d2d", body.is_d2d + "");
		localDataBase.save("d2d_location", body.d2d_location);
	}

	/**
	 * QQ登录
	 * 
	 * @param userId
	 * @param res
	 */
	private void threadLogin(final String plat, String userId,
			HashMap<String, Object> res) {
		RequestParams params = new RequestParams();
		LogUtils.i("USERiD" + userId);
		// Sends the platform user id as openid; the response is only logged.
		params.addQueryStringParameter("openid", userId);
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.POST, "https://api.fitness-app.example/userinfo/qqlogin",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.i("result=" + arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						LogUtils.i("result=" + result);

						if (!TextUtils.isEmpty(result)) {

							LogUtils.i("result=" + result);

						}

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkIsLogin();
	}

	public void checkIsLogin() {
		// Configures the shared bitmap loader to show the default head picture while loading and
		// on failure. RGB_565 uses two bytes per pixel instead of four.
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		bitmapUtils
				.configDefaultLoadingImage(com.selvirix.ledong.lib.R.drawable.pic_default_head);
		bitmapUtils
				.configDefaultLoadFailedImage(com.selvirix.ledong.lib.R.drawable.pic_default_head);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		if (Constant.ISLOGIN && mAppContext.userInfo != null) {
		}
		if (mAppContext.isCoach) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending toast so it does not outlive the activity.
		cancelToast();
	}

	/**
	 * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long m_lExitTime;

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms exits the app. For example, a press at t and another at
		// t+1500 exits, while a press at t+2500 shows the toast again and restarts the timer.
		if ((System.currentTimeMillis() - m_lExitTime) > 2000) {
			Toast.makeText(this, R.string.click_again_exit, Toast.LENGTH_SHORT)
					.show();
			m_lExitTime = System.currentTimeMillis();
		} else {
			AppManager.getInstance().appExit(LoginActivity.this);
		}
	}

	/**
	 * Posts the stored location and imei, the OS release, brand and model, a fixed platform tag
	 * and the app version. Both callbacks ignore the response.
	 */
	private void sendInfoToServer() {
		HttpTools http = HttpTools.getInstance();
		http.printCookieStore();
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("lon",
				infoLocalDatabase.get("lon"));
		param.addQueryStringParameter("lat",
				infoLocalDatabase.get("lat"));
		param.addQueryStringParameter("imei",
				infoLocalDatabase.get("imei"));
		param.addQueryStringParameter("sys",
				Build.VERSION.RELEASE);
		param.addQueryStringParameter("phone", Build.BRAND + "-"
				+ Build.MODEL);
		param.addQueryStringParameter("platform", "ad_coach");
		param.addQueryStringParameter("version",
				LPUtils.getVersion(LoginActivity.this));

		http.send(HttpRequest.HttpMethod.POST, "http://api.fitness-app.example/userinfo/UpdateLocation",
				param, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}
				});
	}
}
