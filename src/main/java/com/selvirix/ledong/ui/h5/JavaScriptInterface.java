/*
 * Builds JSON strings in a head/body envelope for page callbacks and reads named cookies from the
 * shared HTTP client's cookie store; SchemaHandler uses the static helpers. An instance keeps the
 * activity and WebView so callJsUrl can run script on the UI thread.
 */
package com.selvirix.ledong.ui.h5;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.UIUtils;

import java.util.Iterator;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class JavaScriptInterface {

	private Context mContext;
	private Activity mActivity;
	private WebView webView;

	public JavaScriptInterface(Activity context, WebView web) {
		mActivity = context;
		mContext = context;
		webView = web;
	}

	private void callJsUrl(final String jsUrl) {
		// Flushes WebView cookies before the script runs; post makes loadUrl run on the UI thread,
		// whatever thread calls this.
		CookieSyncManager.getInstance().sync();
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + jsUrl);
			}
		});
	}

	public static String getDefaultCallbackResult() {
		// retCode -1 with an empty body marks failure.
		return "{\"head\": {\"retCode\": -1,\"retMsg\": \""+UIUtils.getString(R.string.get_data_fail) +"\"},\"body\": {}}";
	}

	public static String getCallbackJsonObject(String dealId) throws Exception {
		JSONObject jobj = new JSONObject(
				"{\"head\": {\"retCode\": 0,\"retMsg\": \"success\"},\"body\": {}}");
		JSONObject body = (JSONObject) jobj.get("body");
		// A null dealId returns login data in uid and sid; JSONObject.put drops a key whose value
		// is null, so a missing cookie is left out. Otherwise the body is only deal_id, e.g. "A1"
		// gives {"deal_id":"A1"}.
		if (dealId == null) {
			body.put("uid", getCookie("uid"));
			body.put("sid", getCookie("sid"));
		} else {
			body.put("deal_id", dealId);
		}
		return jobj.toString();
	}

	private static String getCookie(String type) {
		String result = null;
		HttpTools http = HttpTools.getInstance();
		CookieStore cookieStore = http.getCookieStore();
		if (cookieStore != null) {
			List<Cookie> cookies = cookieStore.getCookies();
			if (cookies.size() == 0) {
				LogUtils.d(UIUtils.getString(com.meldalix.trainee.R.string.server_has_no));
			} else {
				Iterator<Cookie> iter = cookies.iterator();
				while (iter.hasNext()) {
					Cookie cookie = iter.next();
					String name = cookie.getName();
					String value = cookie.getValue();
					// Exact, case-sensitive match; the first cookie with that name wins, and null
					// is returned for a null or empty store or no match.
					if (name.compareTo(type) == 0) {
						result = value;
						break;
					}
				}
			}
		}
		return result;
	}
}
