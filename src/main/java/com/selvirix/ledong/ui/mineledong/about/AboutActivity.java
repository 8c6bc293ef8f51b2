/*
 * Shows the about screen: a version line plus rows that open the guide screen, two web pages, a
 * phone dialer, the app-store listing, a reset of saved login and cookies, and an update check.
 * onCreate must set the layout before ViewUtils.inject fills the @ViewInject fields, and only then
 * can initView attach this activity as the one click listener, whose onClick switches on the view
 * id. The update check sends the client version to the server and parses the JSON reply into
 * EntityUpdate. It stores the download URL in a field and picks a forced, optional or no-update
 * outcome, and the dialog's update button later reads that stored field.
 */
package com.selvirix.ledong.ui.mineledong.about;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.R;
import com.selvirix.ledong.entity.EntityUpdate;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppManager;
import com.selvirix.ledong.ui.GuideActivity;
import com.selvirix.ledong.ui.mine.setting.about.WebViewActivity;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.SharePreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AboutActivity extends BaseActivity  implements View.OnClickListener{
	@ViewInject(R.id.ll_about)
	private LinearLayout llAbout;
	@ViewInject(R.id.tv_app_version)
	private TextView tvAPPVersino;
	@ViewInject(R.id.rl_welcome)
	private RelativeLayout rlWelcome;
	@ViewInject(R.id.rl_agreement)
	private RelativeLayout rlAgreement;
	@ViewInject(R.id.rl_aboutus)
	private RelativeLayout rlAboutUs;
	@ViewInject(R.id.rl_check_update)
	private RelativeLayout rlCheckUpdate;
	@ViewInject(R.id.rl_clean_ache)
	private RelativeLayout rlCleanAche;
	@ViewInject(R.id.rl_go_mark)
	private RelativeLayout rlGoMark;
	@ViewInject(R.id.rl_contact)
	private RelativeLayout rlContact;
	/**
	 * Set by each successful update check and read when the dialog's update button is pressed, so
	 * it holds the URL from the latest reply.
	 */
	private String downloadUrl;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_about);
		addCenter(31, "关于初炼");
		addLeftBtn(12);
		// Must come after setContentLayout because injection looks the annotated views up in the
		// content just set; before it the fields would stay null and initView would fail.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		this.finish();
	}

	private void initView() {
		rlCheckUpdate.setOnClickListener(this);
		rlWelcome.setOnClickListener(this);
		rlAgreement.setOnClickListener(this);
		rlAboutUs.setOnClickListener(this);
		rlCleanAche.setOnClickListener(this);
		rlContact.setOnClickListener(this);
		rlGoMark.setOnClickListener(this);
		webview = new WebView(this);
	}

	private void initData() {
		tvAPPVersino.setText("初炼教练版 Meldalix " + LPUtils.getVersion(this));
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// If an instance already sits in the task, the activities above it are finished instead of
		// a second copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, AboutActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// One listener serves every row; ids not listed fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.rl_check_update:
			checkUpdate();
			break;
		case R.id.rl_go_mark:
			goToMarcket();
			break;
		case R.id.rl_welcome: {
			Bundle bundleHWHT = new Bundle();
			// The guide screen receives FROM_ABOUT set to true, so it can tell this entry point
			// apart from its other callers.
			bundleHWHT.putBoolean("FROM_ABOUT", true);
			GuideActivity.startIntent(this, bundleHWHT);
		}
			break;
		case R.id.rl_agreement: {
			Bundle bundle = new Bundle();
			bundle.putString("URL",
					"http://www.vendor.example/docs/m/meldalix_xieyi.html");
			WebViewActivity.startIntent(this, bundle);
		}
			break;
		case R.id.rl_clean_ache:
			cleanCache();
			break;
		case R.id.rl_aboutus: {
			Bundle bundle = new Bundle();
			bundle.putString("URL",
					"http://mp.weixin.qq.com/s?__biz=MzAwNDE2NTc2MA==&mid=206622385&idx=1&sn=f7c81eceb834f5425bd18e4713fe2cfc&scene=5#rd");
			WebViewActivity.startIntent(this, bundle);
		}
			break;
		case R.id.rl_contact:
			LPUtils.callPhone(this, "0755-12345678");
			break;
		default:
			break;
		}

	}

	private void goToMarcket() {
		// The package name picks this app's own listing, and NEW_TASK lets the store app run in
		// its own task.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void cleanCache() {
		// Blanks the saved login name and password and drops the cookies held by the shared
		// HttpTools client, so later requests through it carry none of them.
		SharePreferenceUtils.saveString(
				getApplicationContext(), "LOGINUSERNAME", "");
		SharePreferenceUtils.saveString(
				getApplicationContext(), "LOGINUSERPASS", "");
		HttpTools.getInstance().clearCookies();
		showToast("已清理缓存");
	}

	private void checkUpdate() {
		// Both callbacks dismiss this progress dialog, so it closes whether or not the request
		// succeeds.
		showProgDialog(5);
		HttpTools http = HttpTools.getInstance();
		RequestParams param = new RequestParams();
		// The values go into the query string even though the method is POST.
		param.addQueryStringParameter("platform", "ad_coach");
		param.addQueryStringParameter("version", LPUtils.getVersion(this));
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.vendor.example/config/GetVersionInfo",
				param,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Dismissed first so that every reply closes the progress dialog,
						// including replies that show nothing further: a null or unparsable body,
						// a missing head or body, or a non-zero retCode.
						dismissProgDialog();
						String result = responseInfo.result;
						if (result != null) {
							EntityUpdate entity = GsonQuick
									.fromJsontoBean(result, EntityUpdate.class);
							if (entity != null && entity.head != null
									&& entity.body != null && entity.head.retCode == 0) {
								String isMustUpdate = entity.body.must_update;
								String newVersion = entity.body.version_new;
								downloadUrl = entity.body.download_url;
								boolean isNeddUpdate = existNewVersion(newVersion);
								// The forced flag is checked before the version comparison, so a
								// matching must_update shows the forced dialog even when
								// version_new equals the local version; otherwise a different
								// version shows the optional dialog, and only when neither holds
								// does the up-to-date toast appear.
								boolean isMustUpdateFlag = Constant.MUST_UPDATE
										.equals(isMustUpdate) ? true : false;
								if (isMustUpdateFlag) {
									showNoticeDialog(true);
								} else if (isNeddUpdate) {
									showNoticeDialog(false);
								} else {
									showToast("已经是最新版本");
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgDialog();
						showToast("出现错误，请重试");
					}
				});
	}
	

	
	/**检测是否有新版本
	 * @param newVersion 服务端返回的最新版本号
	 * @return 与当前客户端版本号不同时为true
	 */
	private boolean existNewVersion(String newVersion){
		// Compares by string inequality, not by order: a server version of 1.2.0 against a local
		// 1.3.0 still counts as new, and a null version counts as not new.
		boolean flag = false;
		if(newVersion != null && !newVersion.equals(LPUtils.getVersion(this))){
			flag = true;
		}
		return flag;
	}
	
	/**更新提示框
	 * @param mustUpdateFlag 是否强制更新
	 */
	private void showNoticeDialog(Boolean mustUpdateFlag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件更新");
		builder.setMessage("检测到新版本，立即更新吗");
		// 更新
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bundle bundle = new Bundle();
				bundle.putString("DOWNLOAD_URL", downloadUrl);
				GetUpdateActivity.startIntent(AboutActivity.this, bundle);
			}
		});
		// In forced mode the negative button exits the whole app through AppManager and
		// setCancelable(false) stops Back from closing the dialog; the optional dialog can be
		// cancelled and its negative button only dismisses it.
		if (mustUpdateFlag) {
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					AppManager.getInstance().appExit(AboutActivity.this);
				}
			});
			Dialog noticeDialog = builder.create();
			noticeDialog.setCancelable(false);
			noticeDialog.show();
		} else {
			builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Dialog noticeDialog = builder.create();
			noticeDialog.show();
		}
	}
}
