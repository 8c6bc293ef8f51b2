/*
 * A WebViewClient that routes URLs from the page and from the launch intent: tel links open the
 * dialer, http(s) links load in place or, in fragment mode, open a new H5Activity, and ledongcoach
 * links trigger the login, share or reload actions. The callback name and callback URL from such
 * links are kept in fields. onPageFinished calls the named JS function once with a JSON result,
 * and handleActivityResult sends the page to the callback URL when a result comes back. After each
 * page finishes, the shared HTTP client's cookies are copied into the WebView.
 */
package com.selvirix.ledong.ui.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.ui.SplashActivity;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.share.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class SchemaHandler extends WebViewClient {

	private static final String URL404 = "file:///android_asset/error.html";
	private Activity mActivity;
	/**
	 * Set by the latest scheme URL and cleared after one call in onPageFinished.
	 */
	private String jsCallback = "";
	private String jsCallbackUrl = "";
	/**
	 * While non-null (initially the empty string), onPageFinished sends a deal_id body without
	 * checking the host; every login action sets it to null, which switches to the host-checked
	 * uid/sid body.
	 */
	private String dealId = "";
	private boolean isFromFragment = false;

	public SchemaHandler(Activity c) {
		super();
		this.mActivity = c;
	}

	public SchemaHandler(Activity c, boolean isFromFragment) {
		super();
		this.mActivity = c;
		this.isFromFragment = isFromFragment;
	}

	/**
	 * 处理外部向本app注入的数据或URL
	 *
	 */
	public void handleExtraData() {
		// 获得打开本Activity的intent
		Intent tIntent = mActivity.getIntent();
		// Only intents with the ledongcoach scheme and a data URI are acted on; all others are
		// ignored.
		String tSchema = tIntent.getScheme();
		// 取出传入的scheme信息
		if (tSchema != null && tSchema.compareTo("ledongcoach") == 0) {
			Uri myUrl = tIntent.getData();
			if (myUrl != null) {
				String action = myUrl.getQueryParameter("action");
				jsCallback = myUrl.getQueryParameter("callback");
				jsCallbackUrl = safeCallbackUrl(myUrl
						.getQueryParameter("callback_url"));

				// Any action other than login, including no action at all, opens the splash
				// screen.
				if (action == null) {
					goHome();
				} else if (action.equals("login")) {
					dealId = null;
					goLogin();
				} else {
					goHome();
				}
			}
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// On any load error, the page is replaced with the bundled error page asset.
		view.stopLoading();
		view.clearView();
		view.loadUrl(URL404);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			mActivity.startActivity(intent);
		} else if (url.startsWith("http:") || url.startsWith("https:")) {
			// In fragment mode each http(s) link opens in a new H5Activity titled with the first
			// entry of the level array instead of loading here.
			if (isFromFragment && url.compareTo(URL404) != 0) {
				Bundle bundle = new Bundle();
				bundle.putString("name", UIUtils.getStringArray(R.array.level)[0]);
				bundle.putString("url", url);
				H5Activity.startIntent(mActivity, bundle);
			} else {
				view.loadUrl(url);
			}
		} else if (url.startsWith("ledongcoach://com.ledong.meldalix")) {
			String[] params = url
					.replaceFirst("ledongcoach://com.ledong.meldalix", "")
					.replaceFirst("^\\?", "").split("&");
			Map<String, String> map = new HashMap<String, String>();
			for (String s : params) {
				String[] tmp = s.split("=");
				map.put(tmp[0], tmp.length > 1 ? tmp[1] : "");
			}
			jsCallback = map.get("callback");
			jsCallbackUrl = safeCallbackUrl(map.get("callback_url"));
			if ("login".equals(map.get("action"))) {
				dealId = null;
				goLogin();
			} else if ("wxshare".equals(map.get("action"))) {
				goWXShare(map);
			} else if ("reload".equals(map.get("action"))) {
				((H5Activity) mActivity).reload();
			}
		}
		// Returning true for every URL means the WebView never navigates on its own, so links with
		// any other scheme are simply dropped.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		String title = view.getTitle();
		try {
			// The page title replaces the header only if it is non-empty, not URL-like and under
			// 30 characters; a null title throws in startsWith, and the catch absorbs it.
			if (mActivity instanceof BaseActivity
					&& !title.startsWith("http")
					&& !TextUtils.isEmpty(title)
					&& title.length() < 30) {
				BaseActivity baseActivity = (BaseActivity) mActivity;
				baseActivity.addCenter(31, title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 回调名只允许是JS标识符，防止注入脚本
		if (jsCallback != null && jsCallback.compareTo("") != 0
				&& jsCallback.matches("[\\w$.]+")) {
			String callbackRes = JavaScriptInterface.getDefaultCallbackResult();
			// 登录信息只交给与本页打开时同一站点的页面
			String startUrl = ((H5Activity) mActivity).url;
			try {
				// uid/sid go only to a page on the same host as the starting URL; a page on
				// another host gets the retCode -1 default instead.
				if (dealId != null || (startUrl != null && TextUtils.equals(
						Uri.parse(startUrl).getHost(), Uri.parse(url).getHost()))) {
					callbackRes = JavaScriptInterface
							.getCallbackJsonObject(dealId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			view.loadUrl("javascript:" + jsCallback + "(" + callbackRes + ");");
			// Cleared so the callback fires once, not on every later page load.
			jsCallback = "";
		}
		initCookie(mActivity, view);
	}

	public void goLogin() {
		Intent intent = new Intent();
		// Request code 101 is one of the codes handleActivityResult matches.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(mActivity, LoginActivity.class);
		mActivity.startActivityForResult(intent, 101);
	}

	public void goHome() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(mActivity, SplashActivity.class);
		mActivity.startActivity(intent);
	}

	public void goWXShare(Map<String, String> map) {
		if (Constant.ISLOGIN) {
			ShareDialog shareDialog = new ShareDialog(mActivity, map);
			shareDialog.show();
		} else {
			goLogin();
		}
	}

	// 转义后放入JS单引号字符串
	private static String escapeJsString(String s) {
		// Backslashes are escaped first so the quote escapes are not doubled: a'b becomes a\'b.
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	// 回调地址只允许http/https或相对地址
	private static String safeCallbackUrl(String url) {
		if (url == null) {
			return null;
		}
		// The scheme is checked on the decoded, trimmed value because the page later applies
		// decodeURIComponent; relative URLs have no scheme and pass, while a value decoding to
		// mailto:x returns "".
		String scheme = Uri.parse(Uri.decode(url).trim()).getScheme();
		if (scheme == null || scheme.equalsIgnoreCase("http")
				|| scheme.equalsIgnoreCase("https")) {
			return url;
		}
		return "";
	}

	public void handleActivityResult(WebView web, int requestCode,
			int resultCode) {

		// Result codes 103 and 104, or request codes 101 and 102 with any other result, all send
		// the page to the stored callback URL; a null or empty URL does nothing.
		if (resultCode == 103) {
			if (jsCallbackUrl != null && jsCallbackUrl.compareTo("") != 0) {
				web.loadUrl("javascript:location.href=decodeURIComponent('"
						+ escapeJsString(jsCallbackUrl) + "')");
			}
		} else if (resultCode == 104) {
			if (jsCallbackUrl != null && jsCallbackUrl.compareTo("") != 0) {
				web.loadUrl("javascript:location.href=decodeURIComponent('"
						+ escapeJsString(jsCallbackUrl) + "')");
			}
		} else {
			switch (requestCode) {
			case 101:
				if (jsCallbackUrl != null && jsCallbackUrl.compareTo("") != 0) {
					web.loadUrl("javascript:location.href=decodeURIComponent('"
							+ escapeJsString(jsCallbackUrl) + "')");
				}
				break;
			case 102:
				if (jsCallbackUrl != null && jsCallbackUrl.compareTo("") != 0) {
					web.loadUrl("javascript:location.href=decodeURIComponent('"
							+ escapeJsString(jsCallbackUrl) + "')");
				}
				break;
			default:
				break;
			}
		}
	}

	private static final Object syncObj = new Object();

	public static void initCookie(Context mContext, WebView webView) {
		// The static lock serializes copies from startIntent and onPageFinished.
		synchronized (syncObj) {

			HttpTools http = HttpTools.getInstance();
			CookieManager mCookieManager = CookieManager.getInstance();
			CookieStore cookieStore = http.getCookieStore();

			if (cookieStore != null) {
				List<Cookie> cookies = cookieStore.getCookies();
				if (cookies.size() == 0) {
					LogUtils.d("服务器暂没有cookies");
				} else {
					CookieSyncManager.createInstance(mContext
							.getApplicationContext());
					mCookieManager.setAcceptCookie(true);

					List<String> valuesToBeAdded = new ArrayList<String>();// 现有列表中的元素
					Iterator<Cookie> iter = cookies.iterator();
					while (iter.hasNext()) {
						Cookie cookie = iter.next();
						String name = cookie.getName();
						String value = cookie.getValue();
						// Each cookie becomes "name=value" and is set against the API host only;
						// the domain, path and expiry in the store are not carried over.
						valuesToBeAdded.add(name + "=" + value);
					}

					for (String cookieStr : valuesToBeAdded) {
						mCookieManager.setCookie("http://api.sportsapp.example",
								cookieStr);
					}
				}
			}
		}
	}
}
