/*
 * Registers the app with the WeChat SDK each time this receiver gets a broadcast, creating a fresh
 * API handle on every call.
 */
package com.meldalix.trainee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		//将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		
		api.registerApp("YOUR_WX_APP_ID");
	}
}
