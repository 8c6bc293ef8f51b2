/*
 * Sends GET and POST requests through one shared HttpTools instance and wraps each caller's
 * BaseCallback in a RequestCallBack that filters and routes the reply. Before sending, urlControl
 * records the URL in a three-slot ring held in static fields and may drop a repeat request.
 * getTimeStampUrl can add a request_timestamp and remember it per URL, so older replies are
 * ignored. Replies with retCode 0 go to onSuccess and can be cached in SharedPreferences keyed by
 * URL; failures and other codes fall back to that cached body when one exists.
 * initSharedPreferences must run first, because caching and fallback are skipped while sp is null.
 */
package com.selvirix.ledong.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityTimeStamp;
import com.selvirix.ledong.utils.BtnLock;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class BaseApi{
	protected static final String TAG = "BaseApi";
	private static final int MAX_URL_COUNT = 3;
	protected static final HttpTools http = HttpTools.getInstance();

	private static SharedPreferences sp = null;
	/**
	 * Holds the last three URLs seen by urlControl; urlTag is the slot written next and cycles 0,
	 * 1, 2, so the oldest entry is overwritten.
	 */
	private static String[] prevUrl = new String[]{"", "", ""};
	private static int urlTag = 0;
	/**
	 * Keyed by the MD5 of the URL without the timestamp suffix; a newer request for the same URL
	 * overwrites the entry, so only the latest reply matches.
	 */
	private static HashMap<String, /*timeStamp*/Long> urlTimeMap = new HashMap<String, Long>();

	/**
	 * Caching is on when either this flag or the callback's own isLocalSaved is true.
	 */
	protected boolean isLocalSaved = false;
	/**
	 * When false, the cache key drops the query string, so every parameter variant of one path
	 * shares a single entry.
	 */
	protected boolean isSaveKeyWithParam = true;

	
	private static final String CACHED_NET_DATA = "CachedNetData";

	private String getSaveUrl(String url){
		String result = url;
		if (!isSaveKeyWithParam)
			result = url.replaceAll("\\?.*$", "");
		return result;
	}

	public static void initSharedPreferences(Context mContext){
		sp = mContext.getSharedPreferences(CACHED_NET_DATA, Context.MODE_PRIVATE);
	}

	/**
	 * Builds "baseUrl?k=v&k2=v2" with encoded keys and values in the map's iteration order and
	 * strips the trailing '&'; e.g. "x" with {a:"1"} gives "x?a=1", and an empty map gives "x?".
	 */
	public static String getUrlFromParam(String baseUrl, 
			Map<String, String> param){
		StringBuilder sb = new StringBuilder("?");
		StringBuilder regexp = new StringBuilder("");

		for (String key : param.keySet()) {
			String value = param.get(key);
			sb.append(StringUtil.toURLEncoded(key) + "=" + 
					StringUtil.toURLEncoded(value) + "&");
			regexp.append(String.format("(%s=[^&]+)|", key));
		}
		return baseUrl + sb.toString().replaceAll("&$", "");
	}

	/**
	 * Returns true when the request should be skipped.
	 */
	private boolean urlControl(String url, BaseCallback callback){
		boolean result = true;
		boolean isUrlEqual = false;
		if (url.equals(prevUrl[0]) || url.equals(prevUrl[1]) ||
				url.equals(prevUrl[2])){
			isUrlEqual = true;
		}else{
			isUrlEqual = false;
		}
		// The URL is recorded even when the request is skipped.
		prevUrl[urlTag] = url;
		urlTag = (urlTag + 1) % MAX_URL_COUNT;
		
		// A repeated URL alone does not block the request; isApiFastDoubleClick must also return
		// true.
		result = BtnLock.isApiFastDoubleClick() && isUrlEqual;
		
		return result;
	}

	private String getTimeStampUrl(String url, BaseCallback callback){
		if (callback.useTimeStamp){
			long time = System.currentTimeMillis(); 
			String urlMd5 = StringUtil.MD5(url);
			if (urlMd5 != null)
				urlTimeMap.put(urlMd5, time);
			// Uses '&' if a query already exists, e.g. "a?x=1" at time 1000 becomes
			// "a?x=1&request_timestamp=1000".
			url += (url.contains("?") ? "&" : "?") + "request_timestamp=" + time;
		}
		return url;
	}

	protected synchronized void doGet(final String url, final BaseCallback callback){
		if (!urlControl(url, callback)){
			String targetUrl = url;
			targetUrl = getTimeStampUrl(targetUrl, callback);
			
			http.send(HttpRequest.HttpMethod.GET, 
					targetUrl, initRequestCallback(url, callback));
		}
	}

	protected synchronized void doPost(final String url, RequestParams param, 
			final BaseCallback callback){
		if (!urlControl(url, callback)){
			String targetUrl = url;
			targetUrl = getTimeStampUrl(targetUrl, callback);

			http.send(HttpRequest.HttpMethod.POST, targetUrl, param, 
					initRequestCallback(url, callback));
		}
	}

	private RequestCallBack<String> initRequestCallback(final String url,
			final BaseCallback callback) {
		return new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// If a cached body exists it is delivered through onSuccess instead of onFailure.
				if (!callbackFromLocal(url, callback)){
					try {
						callback.onFailure(error, msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    if (result != null) {
                        if (result.contains("A PHP Error was encountered")) {
                            // Tabs and line breaks become spaces first, so the greedy "<.*>" then
                            // removes everything from the first '<' to the last '>' in the text.
                            result = result.replaceAll("</div>", "")
                                    .replaceAll("[\\t\\n\\r]", " ")
                                    .replaceAll("<.*>", "").trim();
                        }

                        try {
                            // A reply whose echoed request_timestamp differs from the latest one
                            // sent for this URL is dropped without any callback; a missing
                            // timestamp lets it through, and parse errors are printed and
                            // processing continues.
                            if (callback.useTimeStamp) {
                                EntityTimeStamp mEntityTimeStamp = GsonQuick.fromJsontoBean(result,
                                        EntityTimeStamp.class);
                                String s = mEntityTimeStamp.request_timestamp;
                                Long t = urlTimeMap.get(StringUtil.MD5(url));
                                if (s != null && s.trim().compareTo("" + t) != 0) {
                                    return;
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        EntityBase entity = GsonQuick
                                .fromJsontoBean(result, EntityBase.class);
                        if (entity != null && entity.head != null && entity.head.retCode == 0) {
                            // The cache is written only after onSuccess returns; if onSuccess
                            // throws, the outer catch skips the save.
                            callback.onSuccess(result);
                            if (sp != null && (isLocalSaved || callback.isLocalSaved)) {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString(getSaveUrl(url), result);
                                editor.commit();
                            }
                        } else if (!callbackFromLocal(url, callback)) {
                            // Non-zero or unparsable replies use the cached body if present;
                            // otherwise the entity, which may be null, goes to
                            // onSuccessWithoutSuccessCode.
                            callback.onSuccessWithoutSuccessCode(entity);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
		};
	}
	
	/**
	 * Returns true only when a non-empty cached string was found and onSuccess ran without
	 * throwing.
	 */
	public boolean callbackFromLocal(String url, BaseCallback callback){
        boolean fromLocal = false;
        if (sp != null && (isLocalSaved || callback.isLocalSaved)){
            String val = sp.getString(getSaveUrl(url), "");
            if (val.compareTo("") != 0){
                try {
                    callback.onSuccess(val);
                    fromLocal = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fromLocal;
	}
	
	public void putParameter(Map<String, String> params, String key, String value){
		// Null or empty keys are ignored; the value may be null.
		if(!TextUtils.isEmpty(key)){
			params.put(key, value);
		}
	}

}
