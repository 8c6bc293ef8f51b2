/*
 * Hosts a WebView page. onCreate reads a title and URL from the launch extras, builds and
 * configures the WebView, loads the URL, then passes the launch intent to SchemaHandler to handle
 * any custom-scheme data. Back and the left title button step through page history before closing
 * the screen, and the lifecycle callbacks pause and resume WebView timers. startIntent is the
 * entry point: before launching, it copies the shared HTTP client's cookies into the WebView.
 * Activity results go first to the SchemaHandler, then to the chrome client.
 */
package com.selvirix.ledong.ui.h5;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.UIUtils;

public class H5Activity extends BaseActivity {
	protected WebView web;
	/**
	 * Set only when the launch intent has extras; SchemaHandler reads it in onPageFinished to
	 * compare hosts before giving login data to a page callback.
	 */
	String url;

	private SchemaHandler mSchemaHandler;
	private BzlWebChromeClient mClient;
	private Intent mHandledIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = "初炼";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing key falls back to the default title or URL, but with no extras bundle at
			// all url is never assigned.
			title = extras.getString("name", "初炼");
			url = extras.getString("url",
					"http://api.sportsapp.example/m/test/iosLogin");
		}
		initTitle(title);
		initWebView();
		web.loadUrl(url);
		// Must come after initWebView, because processExtraData uses the SchemaHandler created
		// there.
		processExtraData();
	}

	protected void initTitle(String title) {
		addLeftBtn(12);
		addCenter(31, title);
		addRightBtn(25, UIUtils.getString(R.string.close));
	}

	protected void initWebView() {
		// Wrapping the activity lets onDestroy later swap the WebView's base context to the
		// application context.
		MutableContextWrapper contextWrapper = new MutableContextWrapper(this);
		web = new WebView(contextWrapper);
		// Drops the searchBoxJavaBridge_ interface name so page scripts cannot call it.
		web.removeJavascriptInterface("searchBoxJavaBridge_");

		WebSettings setting = web.getSettings();
		// Geolocation data is kept in the app-private "database" directory.
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();

		setting.setJavaScriptEnabled(true);

		setting.setGeolocationEnabled(true);
		setting.setGeolocationDatabasePath(dir);
		setting.setDomStorageEnabled(true);
		setting.setSavePassword(false);
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// Pages see the stock user agent plus the app's version name; if the package lookup
			// fails, the stock agent is kept unchanged.
			String rawUA = setting.getUserAgentString();
			setting.setUserAgentString(rawUA + " ledong_coach/android/"
					+ pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Adds web to the layout; onDestroy depends on it having a parent here.
		super.setContentLayout(web);

		new JavaScriptInterface(this, web);

		mClient = new BzlWebChromeClient(this);
		web.setWebChromeClient(mClient);

		mSchemaHandler = new SchemaHandler(this);
		web.setWebViewClient(mSchemaHandler);

		web.setScrollbarFadingEnabled(true);
		web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		processExtraData();
	}

	// 已存在的实例再次被启动时，用新的intent处理传入的数据
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		processExtraData();
	}

	private void processExtraData() {
		// This is a reference comparison, so each Intent object is processed once: the onRestart
		// that follows onCreate does not repeat the action, while a new intent from onNewIntent is
		// processed.
		if (getIntent() == mHandledIntent) {
			return;
		}
		mHandledIntent = getIntent();
		mSchemaHandler.handleExtraData();
	}

	public static void startIntent(Context context, Bundle bundle) {

		// Cookies are set before the activity starts, so the first page load already carries them.
		CookieSyncManager.createInstance(context.getApplicationContext());
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setCookie("api.sportsapp.example",
				"market=Xiaomi");
		SchemaHandler.initCookie(context, null);

		Intent intent = new Intent();
		// NEW_TASK allows launching from a non-activity context; CLEAR_TOP removes activities
		// above an existing instance in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, H5Activity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		mSchemaHandler.handleActivityResult(web, requestCode, resultCode);
		mClient.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLeftBtnClick(int style) {
		// Goes back through page history first; the screen closes only when no history remains.
		if (web.canGoBack()) {
			web.goBack();
		} else {
			super.onLeftBtnClick(style);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (web.canGoBack()) {
			web.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onRightBtnClick(int style) {
		super.onRightBtnClick(style);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		web.resumeTimers();
	}

	@Override
	public void onPause() {
		super.onPause();
		// pauseTimers affects every WebView in the process, so each pause must be matched by the
		// resumeTimers in onResume.
		web.pauseTimers();
	}

	@Override
	public void onDestroy() {
		// 让WebView不再持有本Activity，避免内存泄漏
		if (web.getContext() instanceof MutableContextWrapper) {
			((MutableContextWrapper) web.getContext())
					.setBaseContext(getApplicationContext());
		}
		((ViewGroup) web.getParent()).removeView(web);
		// Destroyed only after being detached from its parent; setting web to null turns later
		// reload() calls into no-ops.
		web.removeAllViews();
		web.destroy();
		web = null;
		super.onDestroy();
	}

	/**
	 * Called by SchemaHandler for the reload action; the null check covers calls made after
	 * onDestroy.
	 */
	public void reload() {
		if (web != null) {
			web.reload();
		}
	}
}
