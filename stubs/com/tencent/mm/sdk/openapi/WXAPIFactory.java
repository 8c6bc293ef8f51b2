// Stand-in for the WeChat SDK's WXAPIFactory. The IWXAPI it makes plays an installed WeChat app (not
// installed when the system property standin.wechat.installed is "false") that keeps every request
// it is sent in the static list `sent` and answers a sign-in request (SendAuth.Req) by starting the
// app's <package>.wxapi.WXEntryActivity, when declared, with a SendAuth.Resp (errCode 0, a new code,
// the request's state and transaction) in its extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class WXAPIFactory {

    /** Every request the stand-in WeChat received, oldest first (for tests). */
    public static final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<BaseReq>());

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static boolean installed() {
        return !"false".equals(System.getProperty("standin.wechat.installed"));
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return installed();
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!installed() || req == null) {
                return false;
            }
            sent.add(req);
            if (req instanceof SendAuth.Req) {
                final SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.transaction = req.transaction;
                resp.state = ((SendAuth.Req) req).state;
                resp.code = UUID.randomUUID().toString().replace("-", "");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer(resp);
                    }
                });
            }
            return true;
        }

        private void answer(BaseResp resp) {
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getExtras() == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras.getInt(BaseResp.EXTRA_COMMAND_TYPE, 0) == ConstantsAPI.COMMAND_SENDAUTH) {
                handler.onResp(new SendAuth.Resp(extras));
                return true;
            }
            return false;
        }
    }
}
