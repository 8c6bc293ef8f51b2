/*
 * onCreate starts one download through the shared HttpTools, and its callback drives the whole
 * screen. Progress updates fill the bar. Success hands the saved file to the package installer,
 * and failure shows a toast. Both outcomes finish the activity, and the back button just finishes
 * it too.
 */
package com.selvirix.ledong.ui.mineledong.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.selvirix.ledong.R;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.HttpTools;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Downloads the new version from DOWNLOAD_URL with a progress bar, then hands the package to the
 * installer.
 */
public class GetUpdateActivity extends BaseActivity {

	private ProgressBar mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.softupdate_progress);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "软件更新");
		mProgress = (ProgressBar) getView(R.id.update_progress);
		// Uses the external cache when there is one and the internal cache otherwise, with the
		// same file name each time.
		final File apkFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
				"meldalix.apk");
		HttpTools.getInstance().download(getIntent().getStringExtra("DOWNLOAD_URL"), apkFile.getAbsolutePath(),
				false, false, new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Progress is current against total. For example, 512 of 2048 bytes shows
						// the bar a quarter full.
						mProgress.setMax((int) total);
						mProgress.setProgress((int) current);
					}

					@Override
					public void onSuccess(ResponseInfo<File> fileResponseInfo) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						// The package-archive MIME type on a file Uri lets the system installer
						// open the downloaded file.
						i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
						startActivity(i);
						// Closing right after starting the installer leaves the installer on top.
						finish();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						showToast("更新失败，请重新更新");
						finish();
					}
				});
	}

	@Override
	public void onLeftBtnClick(int style) {
		finish();
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, GetUpdateActivity.class);
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
