/*
 * Hosts one WebView with JavaScript on and loads the "URL" extra when there is one. The title
 * bar's back button steps back through the page history before it closes the screen.
 */
package com.selvirix.ledong.ui.mine.setting.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvirix.ledong.system.BaseActivity;

/**
 * Shows the page whose "URL" it is given, under the title bar.
 */
public class WebViewActivity extends BaseActivity {

	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this view instead of passing them to
		// another app.
		web.setWebViewClient(new WebViewClient());
		setContentLayout(web);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("URL") != null) {
			web.loadUrl(bundle.getString("URL"));
		}
	}

	@Override
	public void onLeftBtnClick(int style) {
		// Back pages back until the history is used up, then ends the screen.
		if (web.canGoBack()) {
			web.goBack();
		} else {
			finish();
		}
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, WebViewActivity.class);
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
