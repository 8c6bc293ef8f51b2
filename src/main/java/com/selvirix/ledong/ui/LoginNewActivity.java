/*
 * Drives the login screen: on creation it picks a storage directory and asks the server whether an
 * app update exists, and only once that question is settled does it set up the handler and local
 * store and try an automatic login with saved credentials. A manual login hashes the password and
 * posts it. Both login paths store the user in AppContext and call loginToNext. That sends coaches
 * through a service-range check and then a bank-card check, and everyone else through an
 * apply-progress lookup that picks the next screen. Third-party sign-in via ShareSDK reports back
 * through PlatformActionListener callbacks, which post messages to this Handler.Callback for
 * toasts, and the embedded WebView shows the update page when the user accepts an update.
 */
package com.selvirix.ledong.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.selvirix.ledong.R;
import com.selvirix.ledong.entity.EntityCoach;
import com.selvirix.ledong.entity.EntityGetApplayCoachProcess;
import com.selvirix.ledong.entity.EntityUpdate;
import com.selvirix.ledong.entity.resp.EntityBankCardBody;
import com.selvirix.ledong.entity.resp.EntityCoachBody;
import com.selvirix.ledong.entity.resp.EntityLoginBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.applybecoach.ApplyBeCoachActivity;
import com.selvirix.ledong.ui.applybecoach.ApplyCoachFailedActivity;
import com.selvirix.ledong.ui.applybecoach.ApplyCoachProcessActivity;
import com.selvirix.ledong.ui.applybecoach.ApplyCoachSuccessActivity;
import com.selvirix.ledong.ui.mineledong.MineLeDongActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.CheckUtil;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.Md5Utils;
import com.selvirix.ledong.utils.SharePreferenceUtils;
import com.selvirix.ledong.utils.camera.SharePreferenceUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNewActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {

	/**
	 * Holds the chosen storage path; written in onCreate, and showDownloadDialog reads it back
	 * through a fresh instance.
	 */
	protected SharePreferenceUtil spUtil;
	private EditText etAccount;
	private EditText etPassword;
	private BitmapUtils bitmapUtils;
	/**
	 * Both start empty; Login overwrites them with the trimmed field text.
	 */
	private String userName = "", userPass = "";
	private Button btnLogin;
	private Button btnRegister;
	/**
	 * Time in ms of the last back press that showed the exit hint; it starts at 0, so the first
	 * press always shows the hint.
	 */
	private long m_lExitTime;
	/**
	 * What-codes for messages handled in handleMessage; each one maps to one toast.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	/**
	 * Key-value store named "coachinfo", created only in initData; saveApplyAgainInfo and
	 * savaInfoToLocal write to it, so they depend on initData having run.
	 */
	private LocalDataBase localDataBase;
	/**
	 * Created in initData with this activity as its callback; onComplete, onError and onCancel
	 * post to it.
	 */
	private Handler handler;

	/**
	 * Set from the update response; loaded into the WebView or downloaded once the user accepts
	 * the update.
	 */
	private String downloadUrl;
	private Dialog mDownloadDialog;
	private ProgressBar mProgress;
	/**
	 * Apply-progress state from the server, set in getApplayState's callback;
	 * toApplyResultActivity handles values 0 to 3.
	 */
	private int applyState;
	private String state_msg;
	private String apply_time;
	/**
	 * Built in code in initViews, not taken from the layout; showNoticeDialog swaps it into
	 * lllogin, and onKeyDown uses its history.
	 */
	private WebView webview;
	private LinearLayout lllogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialized first, before any Platform object is used.
		ShareSDK.initSDK(this);
		setContentLayout(R.layout.activity_login);
		addCenter(31, "登录");
		addRightBtn(25, "找回密码");
		// Resolved before the views and saved to preferences, so showDownloadDialog can later
		// build its target directory from it.
		String storagePath = checkStoragePath();
		spUtil = new SharePreferenceUtil(this);
		if (storagePath != null) {
			spUtil.setStoragePath(storagePath); // 设置存储卡路径
		}
		// initViews must run before checkUpdate, because the update dialog's accept button uses
		// webview and lllogin.
		initViews();
		// initData is not called here; checkUpdate's callbacks or the later-update button call it
		// once the update question is settled.
		checkUpdate();

	}

	/**
	 * Posts the platform tag and installed version; when no update is needed, the progress dialog
	 * stays up into initData, whose branches close it.
	 */
	private void checkUpdate() {
		showProgDialog(5);
		HttpTools http = HttpTools.getInstance();
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("platform", "ad_coach");
		String version = LPUtils.getVersion(this);
		param.addQueryStringParameter("version", version);
		http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/appconfig/GetVersionInfo", param,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (result != null) {
							EntityUpdate entity = GsonQuick
									.fromJsontoBean(result, EntityUpdate.class);
							// A non-zero retCode skips the update prompt and continues as if no
							// update existed.
							if (entity.head.retCode == 0) {
								String mustUpdate = entity.body.must_update;
								String versionNew = entity.body.version_new;
								downloadUrl = entity.body.download_url;
								boolean existNewVersion = existNewVersion(versionNew);
								boolean mustUpdateFlag = false;
								// The mandatory flag wins over the version comparison: with
								// must_update equal to Constant.MUST_UPDATE, the forced dialog
								// appears even when the versions match.
								if (Constant.MUST_UPDATE.equals(mustUpdate)) {
									mustUpdateFlag = true;
								}
								if (mustUpdateFlag) {
									dismissProgDialog();
									showNoticeDialog(true);
								} else if (existNewVersion) {
									dismissProgDialog();
									showNoticeDialog(false);
								} else {
									initData();
								}
							} else {
								initData();
							}
						}
					}

					// A failed version check is not fatal; the login flow continues through
					// initData.
					@Override
					public void onFailure(HttpException e, String s) {
						dismissProgDialog();
						initData();
					}
				});

	}

	/**
	 * Plain string inequality, not an ordering: installed "2.0" against server "2.1" gives true,
	 * "2.0" against "1.9" also gives true, and only an exact match gives false.
	 */
	private boolean existNewVersion(String versionNew) {
		String version = LPUtils.getVersion(this);
		return !versionNew.equals(version);
	}

	/**
	 * Builds the update prompt; accepting loads downloadUrl into the embedded WebView in place of
	 * the login form.
	 */
	private void showNoticeDialog(Boolean mustUpdateFlag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件更新");
		builder.setMessage("检测到新版本，立即更新吗");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// JavaScript and script-opened windows are enabled so the download page can run
				// its scripts.
				webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(
						true);
				webview.getSettings().setJavaScriptEnabled(true);
				// When the page triggers a file download, the URL is handed to the system through
				// ACTION_VIEW, so another app performs the download.
				webview.setDownloadListener(new DownloadListener() {
					@Override
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
				// Loading the URL itself and returning true keeps link navigation inside this
				// WebView.
				webview.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,String url){
						view.loadUrl(url);
						return true;
					}
				});
				webview.loadUrl(downloadUrl);
				// Fill-parent size at position 0,0, so the WebView fills lllogin once the login
				// form's children are removed.
				AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT,AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
				// Hides the title bar and clears lllogin, so only the WebView is shown.
				layout_title.setVisibility(View.GONE);
				lllogin.removeAllViews();
			 	lllogin.addView(webview, 0,layoutParams);

			}
		});
		// Mandatory case: the only other choice is exit, and setCancelable(false) blocks dismissal
		// by back or by tapping outside.
		if (mustUpdateFlag) {
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			Dialog noticeDialog = builder.create();
			noticeDialog.setCancelable(false);
			noticeDialog.show();
		} else {
			// Optional case: postponing continues the normal flow through initData.
			builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					initData();
				}
			});
			Dialog noticeDialog = builder.create();
			noticeDialog.show();
		}

	}
	/**
	 * Back steps through WebView history first; only when there is none does the key go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b= false;
		if (keyCode==KeyEvent.KEYCODE_BACK&&webview.canGoBack()){
			webview.goBack();
			b = true;
		}else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}

	/**
	 * Downloads the APK with a progress bar in a non-cancellable dialog, then opens the system
	 * installer on the saved file.
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("正在更新");
		View v = LayoutInflater.from(this).inflate(
				R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		mDownloadDialog = builder.create();
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.show();

		// 下载文件
		SharePreferenceUtil su = new SharePreferenceUtil(
				LoginNewActivity.this);
		// The target directory is the stored storage path plus two string resources; mkdirs
		// creates any missing parents.
		String appDownloadDir = su.getStoragePath()
				+ getString(R.string.dir) + getString(R.string.app_dir) + "/";
		File dirFile = new File(appDownloadDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// The file name is fixed, so every download targets the same path.
		final String apkSavePath = dirFile.getAbsolutePath() + File.separator + "meldalix.apk";
		HttpTools http = HttpTools.getInstance();
		http.download(downloadUrl, apkSavePath, false, false,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// The max is reset on each progress callback, so the bar follows the total
						// size as reported.
						mProgress.setMax((int) total);
						mProgress.setProgress((int) current);
					}

					@Override
					public void onSuccess(ResponseInfo<File> fileResponseInfo) {
						mDownloadDialog.dismiss();
						File apkFile = new File(apkSavePath);
						// The installer is launched only if the file exists; the MIME type marks
						// it as an Android package.
						if (apkFile.exists()) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setDataAndType(Uri.parse("file://"
									+ apkSavePath.toString()),
									"application/vnd.android.package-archive");
							startActivity(i);
						}
					}

					// A failed download closes this activity after the toast.
					@Override
					public void onFailure(HttpException e, String s) {
						mDownloadDialog.dismiss();
						Toast.makeText(LoginNewActivity.this, "更新失败，请重新更新",
								Toast.LENGTH_SHORT).show();
						LoginNewActivity.this.finish();
					}
				});
	}

	/**
	 * Looks up the login form views; the WebView is created here rather than inflated.
	 */
	private void initViews() {
		etAccount = (EditText) getView(R.id.et_login_account);
		etPassword = (EditText) getView(R.id.et_login_pass);
		lllogin  = (LinearLayout) getView(R.id.ll_login);
		webview  = new WebView(this);
		btnLogin = (Button) getView(R.id.btn_login);
		btnRegister = (Button) getView(R.id.btn_register);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Routes by view id: register opens RegisterActivity, login runs Login, and any other id
		// is ignored.
		switch (view.getId()) {
		case R.id.btn_register:
			toActivity(RegisterActivity.class);
			break;
		case R.id.btn_login:
			Login();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLeftBtnClick(int type) {
		// The left title button just closes this screen.
		finish();
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		// The right title button, labelled as password recovery in onCreate, opens
		// FindPassActivity.
		FindPassActivity.startIntent(this, null);
	}

	/**
	 * Third-party sign-in entry; a null plat is ignored. A platform with valid stored auth and a
	 * non-empty user id goes straight to threadLogin. Otherwise this activity is registered as
	 * listener and showUser is called, and its outcome arrives in onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				// UIHandler routes the message to this activity's handleMessage, which shows the
				// userid_found toast.
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                threadLogin(plat.getName(),userId,null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only user-info results count; the message carries the platform name and response map,
		// and threadLogin uses the id stored in the platform's db.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
			threadLogin(platform.getName(),platform.getDb().getUserId(),res);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Errors for other actions are printed but produce no toast.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Each known code becomes one short toast; returning false lets the Handler also run its
		// own handleMessage.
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
		return false;
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, the activities
		// above it are finished and it comes forward; extras are added only when a bundle is
		// given.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, LoginNewActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * Reused across login attempts; put overwrites "tel" and "passwd" each time, so only those two
	 * keys exist.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	/**
	 * 登录
	 */
	private void Login() {
		// Both inputs are trimmed, so spaces around the password are dropped before hashing.
		userName = etAccount.getText().toString().trim();
		userPass = etPassword.getText().toString().trim();
		// validPhone returns "success" for an acceptable number; otherwise its result is the
		// message shown in the toast.
		String message = CheckUtil.validPhone(userName);
		if (!TextUtils.equals("success", message)) {
			showToast(message);
		} else if (TextUtils.isEmpty(userPass)) {
			showToast("请输入密码");
		} else {
			params.put("tel", userName);
			// This path sends a lowercase MD5 hex of the password instead of the plain text.
			params.put("passwd", Md5Utils.MD5(userPass).toLowerCase());
			loadData(params);
		}
	}

	/**
	 * 登录
	 */
	private void loadData(Map<String, Object> params) {
		showProgDialog(5);
		RequestParams param = new RequestParams();
		// Each map entry becomes a query-string parameter through toString, even though the
		// request is a POST.
		for (String key : params.keySet()) {
			param.addQueryStringParameter(key, params.get(key).toString());
		}
		final HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/userinfo/login", param,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("登录失败");
						dismissProgDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgDialog();
						http.printCookieStore();
						String result = responseInfo.result;
						if (result != null) {
							EntityLoginBody entity = GsonQuick.fromJsontoBean(result, EntityLoginBody.class);
							// retCode 0 logs in; 130004 and 130005 show the messages the code
							// assigns to them; any other code shows the server's retMsg.
							if (entity.head.retCode == 0) {
								showToast("登录成功");
								showToast("登录成功");
								// uid and sid are read from HttpTools after the response arrives
								// and saved to shared preferences.
								SharePreferenceUtils.saveString(getApplicationContext(), "uid", http.getUID());
								SharePreferenceUtils.saveString(getApplicationContext(), "sid", http.getSID());
								// Global flag read by initData; once it is true, reopening this
								// screen skips the auto-login request.
								Constant.ISLOGIN = true;
								AppContext.getInstance().userInfo = entity.body;
								// isCoach() is invoked before loginToNext reads the isCoach field.
								AppContext.getInstance().isCoach();
								boolean isCoach = AppContext.getInstance().isCoach;
								loginToNext();
							} else if (130004 == entity.head.retCode) {
								showToast("该用户不存在");
							} else if (130005 == entity.head.retCode) {
								showToast("密码错误");
							} else {
								showToast(entity.head.retMsg);
							}
						}
					}
				});
	}

	private void loginToNext() {
		// Coaches go to the service-range check; all other users go to the apply-progress lookup.
		boolean isCoach = AppContext.getInstance().isCoach;
		if (isCoach) {
			isServiceRangeSetted();
		} else {
			getApplayState();
		}
	}

	/**
	 * 查看教练信息是否已经存在
	 */
	private void isServiceRangeSetted() {
		// Fetches coach info for userInfo.cid; coachInfo is stored in AppContext before retCode is
		// checked.
		final HttpTools http = HttpTools.getInstance();
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("coachid",
				AppContext.getInstance().userInfo.cid);
		http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachinfo/getcoachinfo", param,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("获取教练信息失败");
						dismissProgDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (result != null) {
							EntityCoachBody entity = GsonQuick.fromJsontoBean(result, EntityCoachBody.class);
							AppContext.getInstance().coachInfo = entity.body;
							if (entity.head.retCode == 0) {
								String fixed_location = "";
								String d2dLocation = "";
								try {
									// The locations are re-read from the raw JSON; if
									// fixed_location is absent, getString throws before
									// d2d_location is read, so both stay "" and count as unset.
									JSONObject jsonObject = new JSONObject(result);
									JSONObject body = jsonObject.getJSONObject("body");
									fixed_location = body.getString("fixed_location");
									d2dLocation = body.getString("d2d_location");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The range counts as unset only when both locations are empty,
								// which opens ApplyCoachSuccessActivity; otherwise the dialog
								// stays open and isBankCardSetted closes it.
								if (TextUtils.isEmpty(fixed_location)&& TextUtils.isEmpty(d2dLocation)) {
									// 服务范围没有设置
									dismissProgDialog();
									toActivity(ApplyCoachSuccessActivity.class,null);
								} else {
									// 看是否银行卡已经绑定
									isBankCardSetted();
								}
							} else {
								dismissProgDialog();
								showToast("获取教练信息失败");
							}
						}
					}
				});
	}
    /**
     * Copies a coach record into the "coachinfo" store; numeric fields become strings through "" +
     * value, and the section flags are set to "Y".
     */
    private void savaInfoToLocal(EntityCoach body) {
		localDataBase.save("head_pic_url", body.head_pic_url);
		localDataBase.save("name", body.name);
		localDataBase.save("gender", "" + body.gender);
		localDataBase.save("age", "" + body.age);
		localDataBase.save("height", "" + body.height);
		localDataBase.save("weight", "" + body.weight);
		localDataBase.save("city_id", "" + body.city_id);
		// 基本信息
		localDataBase.save("CoachInfo_Flag", "Y");
		// 培训和执教
		localDataBase.save("train_flag", "" + body.train_flag);
		localDataBase.save("train_age", "" + body.train_age);
		localDataBase.save("experience", body.experience);
		localDataBase.save("CoachExp_Flag", "Y");
		// 证件
		localDataBase.save("IdentityConfirm_Flag", "Y");
		// 专业擅长
		localDataBase.save("MarjorProf_Flag", "Y");
		// 服务范围
		localDataBase.save("fixed_location", body.fixed_location);
		localDataBase.save("is_d2d", "" + body.is_d2d);
		localDataBase.save("d2d_location", body.d2d_location);
	}

    /**
    *是否绑定了银行卡
    **/
    private void isBankCardSetted(){
    	// A non-empty card opens MineLeDongActivity, an empty one ApplyCoachSuccessActivity; a
    	// non-zero retCode only closes the dialog, with no navigation.
    	final HttpTools http = HttpTools.getInstance();
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("coachid", AppContext.getInstance().userInfo.cid);
		http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachinfo/GetCoachBankInfo", param, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("获取教练银行卡信息失败");
				dismissProgDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgDialog();
				String result = responseInfo.result;
				if (result != null) {
					EntityBankCardBody entity = GsonQuick.fromJsontoBean(result, EntityBankCardBody.class);
					if (entity.head.retCode == 0) {
						String card = entity.body.card;
						if (!TextUtils.isEmpty(card)) {
							MineLeDongActivity.startIntent(LoginNewActivity.this,null);
						} else {
							toActivity(ApplyCoachSuccessActivity.class,null);
						}
					}
				}
			}
		});
    }

	public int getApplayState() {
		final HttpTools http = HttpTools.getInstance();
		// Sent with no parameters; the callback records state, message and time in fields and
		// passes the entity on.
		http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachinfo/GetApplyCoachProcess",
				null, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("获取申请进度失败");
						dismissProgDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgDialog();
						String result = responseInfo.result;
						if (result != null) {
							dismissProgDialog();
							EntityGetApplayCoachProcess entity = GsonQuick.fromJsontoBean(result, EntityGetApplayCoachProcess.class);
							if (entity.head.retCode == 0) {
								// state must be a decimal string, or parseInt throws
								// NumberFormatException; "2" becomes 2, which
								// toApplyResultActivity routes to the service-range check.
								applyState = Integer
										.parseInt(entity.body.state);
								state_msg = entity.body.state_msg;
								apply_time = entity.body.apply_time;
								toApplyResultActivity(entity);
							} else if (130004 == entity.head.retCode) {
								showToast("该用户不存在");
							} else if (130005 == entity.head.retCode) {
								showToast("密码错误");
							}
						}
					}
				});
		return applyState;

	}

	// 保存申请再次的用户信息
	private void saveApplyAgainInfo(EntityGetApplayCoachProcess entity) {
		// Copies the returned application's fields into the coachinfo store, then sets the section
		// flags and APPLY_AGAIN_FLAG to "Y"; it runs only for state 3, just before
		// ApplyCoachFailedActivity opens.
		localDataBase.save("apply_id", entity.body.apply_id);
		localDataBase.save("user_id", entity.body.user_id);
		localDataBase.save("head_pic_url", entity.body.head_pic_url);
		localDataBase.save("name", entity.body.name);
		localDataBase.save("gender", entity.body.gender);
		localDataBase.save("age", entity.body.age);
		localDataBase.save("height", entity.body.height);
		localDataBase.save("weight", entity.body.weight);
		localDataBase.save("city_id", entity.body.city_id);
		localDataBase.save("city_name", entity.body.city_name);
		localDataBase.save("phone", entity.body.phone);
		localDataBase.save("edu", entity.body.edu);
		localDataBase.save("college", entity.body.college);
		localDataBase.save("major", entity.body.major);
		localDataBase.save("train_flag", entity.body.train_flag);
		localDataBase.save("train_age", entity.body.train_age);
		localDataBase.save("experience", entity.body.experience);
		// 专业擅长
		localDataBase.save("award_pic_list", entity.body.award_pic_list);
		// 个人证件
		localDataBase.save("idcard_pic", entity.body.idcard_pic);
		localDataBase.save("idcard", entity.body.idcard);
		localDataBase.save("idcard_name", entity.body.idcard_name);
		// 执教证件
		localDataBase.save("train_record_pic", entity.body.train_record_pic);

		// 基本信息
		localDataBase.save("CoachInfo_Flag", "Y");
		// 证件
		localDataBase.save("IdentityConfirm_Flag", "Y");
		localDataBase.save("CoachExp_Flag", "Y");
		localDataBase.save("APPLY_AGAIN_FLAG", "Y");

	}


	private void toApplyResultActivity(EntityGetApplayCoachProcess entity) {
		// The bundle carries the stored state_msg and apply_time. State 0 opens the apply form and
		// finishes this screen; 1 opens the progress screen; 2 runs the coach checks; 3 saves the
		// data and opens the failed screen; any other value does nothing.
		Bundle bundle = new Bundle();
		bundle.putString("state_msg", state_msg);
		bundle.putString("apply_time", apply_time);
		switch (applyState) {
		case 0:
			ApplyBeCoachActivity.startIntent(this, null);
			finish();
			break;
		case 1:
			toActivity(ApplyCoachProcessActivity.class, bundle);
			break;
		case 2:
			isServiceRangeSetted();
			break;
		case 3:
			// 保存数据
			saveApplyAgainInfo(entity);
			toActivity(ApplyCoachFailedActivity.class, bundle);
			// 申请失败
			break;
		}
	}

	private void initData() {
		// Runs once the update question is settled; auto-login happens only when both saved values
		// are non-empty.
		handler = new Handler(this);
		localDataBase = new LocalDataBase(LoginNewActivity.this,
				"coachinfo");
		// 判断sp中有没有登录信息
		boolean flag;
		// These local names shadow the userName and userPass fields, which stay untouched here.
		String userName = SharePreferenceUtils.getString(
				getApplicationContext(), "LOGINUSERNAME");
		String userPass = SharePreferenceUtils.getString(
				getApplicationContext(), "LOGINUSERPASS");
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPass)) {
			flag = false;
		} else {
			flag = true;
		}
		if (flag) {
			// When the global flag already says logged in, no request is made and routing
			// continues from the AppContext data.
			if (!Constant.ISLOGIN) {
				// 未登录，用保存的账号重新登录
				RequestParams param = new RequestParams();
				param.addQueryStringParameter("tel", userName);
				// The saved password is sent as stored, without the MD5 step that Login applies.
				param.addQueryStringParameter("passwd", userPass);
				final HttpTools http = HttpTools.getInstance();
				http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/userinfo/login", param,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								// On failure only the dialog closes, and the user stays on the
								// form.
								dismissProgDialog();

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								http.printCookieStore();
								String result = responseInfo.result;
								LogUtils.i("result=" + result);
								if (result != null) {
									EntityLoginBody entity = GsonQuick
											.fromJsontoBean(result,
													EntityLoginBody.class);
									if (entity.head.retCode == 0) {
										Constant.ISLOGIN = true;
										AppContext.getInstance().userInfo = entity.body;
										AppContext.getInstance().isCoach();
										loginToNext();
									} else {
										dismissProgDialog();
										showToast(entity.head.retMsg);
									}
								}
							}
						});
			} else {
				loginToNext();
			}
		} else {
			// No saved credentials: close the update-check dialog and leave the form for manual
			// login.
			dismissProgDialog();
		}

	}

	// 寻找存储卡全路径
	public String checkStoragePath() {
		// Picks a storage root: primary external storage when mounted; otherwise the volume with
		// the most free space, found through reflection on StorageManager's getVolumePaths;
		// finally the app's internal files directory.
		List<Long> memorySize = null;
		String storagePath = null;
		Long storageSize = null;
		Map<Long, String> storageMap = new HashMap<Long, String>();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			storagePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
			try {
				String[] paths = (String[]) sm.getClass()
						.getMethod("getVolumePaths").invoke(sm);
				for (String path : paths) {
					StatFs stat = new StatFs(path);
					long blockSize = stat.getBlockSize(); // 获取block的SIZE
					long availableBlocks = stat.getAvailableBlocks();
					// Free bytes are block size times available blocks, e.g. 4096 × 250000 =
					// 1,024,000,000; volumes with 0 free are skipped.
					storageSize = blockSize * availableBlocks;
					if (storageSize > 0) {
						if (memorySize == null) {
							memorySize = new ArrayList<Long>();
						}
						memorySize.add(storageSize);
						// Keyed by free size, so two volumes with equal free space keep the later
						// path.
						storageMap.put(storageSize, path);
					}
				}
				if (memorySize != null) {
					// Collections.max picks the largest free size, and its path is looked up in
					// the map.
					storagePath = storageMap.get(Collections.max(memorySize));
				}
			} catch (Exception e) {
				// Reflection or StatFs failures are printed and fall through to the internal
				// directory.
				e.printStackTrace();
			}
		}
		if (storagePath == null) { // 如果外部存储卡没有磁盘
			storagePath = this.getFilesDir().getAbsolutePath(); // 则直接获得File路径，无需还原路径
		}
		return storagePath;
	}

	/**
	 * Only userId is sent, as openid; plat and userInfo are not used, and the response or failure
	 * is only logged.
	 */
	private void threadLogin(String plat, String userId, HashMap<String, Object> userInfo) {
		RequestParams params = new RequestParams();
		LogUtils.i("USERiD"+userId);
		params.addQueryStringParameter("openid", userId);
		final HttpTools  http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/userinfo/qqlogin", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("result=" + msg);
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
		// Every resume runs checkIsLogin.
		checkIsLogin();
	}

	public void checkIsLogin() {
		// Sets the shared BitmapUtils defaults: the default head picture while loading and on
		// failure, and RGB_565 bitmaps.
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.pic_default_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.pic_default_head);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		if ((Constant.ISLOGIN) && (AppContext.getInstance().userInfo != null)
				&& (AppContext.getInstance().isCoach))
			;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelToast();
	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit through AppManager: presses at t and t+1500 exit, while
		// t and t+2500 show the hint again and restart the window.
		if (System.currentTimeMillis() - m_lExitTime > 2000) {
			Toast.makeText(this, R.string.click_again_exit, Toast.LENGTH_SHORT)
					.show();
			m_lExitTime = System.currentTimeMillis();
		} else {
			AppManager.getInstance().appExit(this);
		}
	}

}
