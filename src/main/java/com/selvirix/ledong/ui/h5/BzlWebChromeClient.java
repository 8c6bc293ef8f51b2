package com.selvirix.ledong.ui.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient of the H5 pages: a page's file input opens the picker, and the picked file is
 * handed back to the page from the activity's onActivityResult.
 */
public class BzlWebChromeClient extends WebChromeClient {

	/** Not 101-104: SchemaHandler sends the page to its callback_url on those. */
	private static final int REQUEST_FILE_CHOOSER = 105;

	private Activity mActivity;
	private ValueCallback<Uri[]> mFilePathCallback;

	public BzlWebChromeClient(Activity activity) {
		mActivity = activity;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		if (mFilePathCallback != null) {
			mFilePathCallback.onReceiveValue(null);
		}
		mFilePathCallback = filePathCallback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		mActivity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
		return true;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_FILE_CHOOSER || mFilePathCallback == null) {
			return;
		}
		Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
		mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
		mFilePathCallback = null;
	}
}
