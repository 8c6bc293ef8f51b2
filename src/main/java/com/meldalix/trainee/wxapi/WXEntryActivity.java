/*
 * Receives WeChat callback intents in onCreate or onNewIntent and hands each to the SDK, which
 * calls back onReq or onResp on this activity. It then finishes at once without showing anything.
 */
package com.meldalix.trainee.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldalix.trainee.share.ShareDialog;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat answers the app here. A granted sign-in (asked for by ShareDialog) lets the share
 * buttons share from then on.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// The flag is set only by a sign-in reply with ERR_OK. A cancelled or denied sign-in, or
		// any other reply type, leaves it as it was.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			ShareDialog.isAuth = true;
		}
	}
}
