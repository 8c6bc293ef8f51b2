package com.selvirix.ledong.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selvirix.ledong.entity.resp.EntityUploadPicBody;

import java.io.File;

/**
 * Uploads one picture file through HttpTools: a POST with the file in the body part "file". The
 * reply is an EntityUploadPicBody; its body (the name the server keeps the picture under, and the
 * picture's URL) goes to onUploadFinished. Any failure goes to onUploadFailure with a message to
 * show. Both arrive on the main thread, after doUpload has returned.
 */
public class UploadPicUtil {

	public interface UploadPicFinishedCallBack {
		void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic body);

		void onUploadFailure(String errMsg);
	}

	private static final String FAIL_MSG = "图片上传失败";

	private UploadPicFinishedCallBack mCallBack;

	public void setUploadFinishedCallBack(UploadPicFinishedCallBack callBack) {
		mCallBack = callBack;
	}

	public void doUpload(String filePath, String url) {
		File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
		if (file == null || !file.isFile()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					failure("图片不存在");
				}
			});
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);
		HttpTools.getInstance().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				EntityUploadPicBody entity = GsonQuick.fromJsontoBean(responseInfo.result, EntityUploadPicBody.class);
				if (entity == null || entity.head == null) {
					failure(FAIL_MSG);
				} else if (entity.head.retCode != 0 || entity.body == null) {
					failure(TextUtils.isEmpty(entity.head.retMsg) ? FAIL_MSG : entity.head.retMsg);
				} else if (mCallBack != null) {
					mCallBack.onUploadFinished(entity.body);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				failure("网络错误，请重试！");
			}
		});
	}

	private void failure(String msg) {
		if (mCallBack != null) {
			mCallBack.onUploadFailure(msg);
		}
	}
}
