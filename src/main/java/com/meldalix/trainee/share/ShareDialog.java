/*
 * A bottom-anchored dialog offering two WeChat share targets and a cancel button. A share tap
 * either sends a WeChat authorization request, when the static isAuth flag is false, or dismisses
 * the dialog and shares the webpage described by the map. The map supplies webUrl, title, desc and
 * imageUrl, each URL-decoded before use. The thumbnail is downloaded and scaled on a background
 * thread, falling back to the app icon on any exception.
 */
package com.meldalix.trainee.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.selvirix.ledong.utils.StringUtil;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ShareDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private Map<String, String> map;
	/**
	 * Static, so one value is shared by every dialog; this class only reads it, so it stays false
	 * unless changed elsewhere, and while false each share tap sends an auth request instead of
	 * sharing.
	 */
	public static boolean isAuth = false;
	Toast toast;
	private IWXAPI wxApi;

	public ShareDialog(Context context, Map<String, String> map) {
		super(context, R.style.custom_dialog2);
		setContentView(R.layout.layout_share);
		this.mContext = context;
		this.map = map;
		findViewById(R.id.iv_wx1).setOnClickListener(this);
		findViewById(R.id.iv_wx2).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		settingDialog();
		// The handle is created and registered with the same app id during construction, so every
		// later click can call isWXAppInstalled and sendReq on it.
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
	}

	private void settingDialog() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）

		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		localLayoutParams.x = 0;
		localLayoutParams.y = -2;
		localLayoutParams.width = width;
		// -2 is WRAP_CONTENT, so the dialog spans the full screen width but is only as tall as its
		// layout.
		localLayoutParams.height = -2;
		getWindow().setAttributes(localLayoutParams);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Keeps one Toast instance and updates its text, instead of creating a new toast for each
	 * message.
	 */
	private void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * 微信图文分享 0表示好友，1表示朋友圈
	 * 
	 * @param flag
	 */
	private void wechatShare(final int flag) {
		// 首先判断该设备是否安装了微信客户端
		if (wxApi.isWXAppInstalled()) {
			// The thumbnail download is network I/O, which Android does not allow on the main
			// thread, so the whole request is built and sent from here.
			new Thread(){

				public void run() {
					WXWebpageObject webPage = new WXWebpageObject(); // 分享网页
					webPage.webpageUrl = StringUtil.toURLDecoded(map.get("webUrl"));
					WXMediaMessage msg = new WXMediaMessage(webPage);
					msg.title = StringUtil.toURLDecoded(map.get("title"));
					msg.description = StringUtil.toURLDecoded(map.get("desc"));

					// 设置缩略图
					try {
						// Any exception while building the URL, connecting, decoding or scaling
						// lands in the catch below, which uses the app icon as the thumbnail.
						URL url = new URL(StringUtil.toURLDecoded(map.get("imageUrl")));
						 HttpURLConnection conn = (HttpURLConnection) url
					                .openConnection();
					        conn.setDoInput(true);
					        conn.connect();
					        InputStream is = conn.getInputStream();
					        Bitmap myBitmap;
					        try {
					        	myBitmap = BitmapFactory.decodeStream(is);
					        } finally {
					        	is.close();
					        	conn.disconnect();
					        }
						// Forces a 150x150 thumbnail whatever the source aspect ratio.
						msg.setThumbImage(Bitmap.createScaledBitmap(myBitmap, 150, 150, true));
					}catch(Exception e) {
						// 默认的图标
						Bitmap defaultImage = BitmapFactory.decodeResource(
								mContext.getResources(), R.drawable.icon);
						msg.setThumbImage(defaultImage);
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = String.valueOf(System.currentTimeMillis()); // 设置消息标识
					req.message = msg;
					// flag 0 sends to a chat session; any other value, such as 1, posts to the
					// timeline.
					req.scene = flag == 0 ?
							SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
					wxApi.sendReq(req);
					
				};
			}.start();
		} else {
			showToast(UIUtils.getString(R.string.pls_install_wx));
		}
	}

	private void authWX() {
		if (wxApi.isWXAppInstalled()) {
			SendAuth.Req req = new SendAuth.Req();
			// The state string is sent with the auth request so the response handler can match it
			// to this login.
			req.scope = "snsapi_userinfo,snsapi_base";
			req.state = "weixin_login";
			wxApi.sendReq(req);
		} else {
			showToast(UIUtils.getString(R.string.not_install_wx));
		}
	}

	/**
	 * 响应控件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_wx1:
			if (!isAuth) {
				authWX();

			} else {
				// Dismisses first, so the dialog is gone while the thumbnail downloads in the
				// background.
				dismiss();
				wechatShare(0);
			}

			break;
		case R.id.iv_wx2:
			if (!isAuth) {
				authWX();
			} else {
				dismiss();
				wechatShare(1);
			}

			break;
		case R.id.cancel:
			dismiss();
			break;
		}

	}
}
