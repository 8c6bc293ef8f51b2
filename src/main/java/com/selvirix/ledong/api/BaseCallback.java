/*
 * Base for callbacks passed to BaseApi: subclasses receive the raw response string in onSuccess,
 * while the default failure and non-success handlers show a short toast. BaseApi reads
 * isLocalSaved and useTimeStamp to turn on caching and timestamp checks for this request.
 */
package com.selvirix.ledong.api;

import android.content.Context;
import android.widget.Toast;

import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.utils.UIUtils;
import com.lidroid.xutils.exception.HttpException;

public abstract class BaseCallback {
	/**
	 * One Toast is reused, so a new message replaces the text shown.
	 */
	private Toast toast;
	public boolean isLocalSaved = false;
	public boolean useTimeStamp = false;
	public Context mContext = null;

	public BaseCallback(){
	}

	public BaseCallback(Context c){
		mContext = c;
	}

	public abstract void onSuccess(String responseInfo) throws Exception;
	
	protected void showToast(int resId){
		showToast(UIUtils.getString(resId));
	}
	
	protected void showToast(String message){
		// With no context, no toast is shown.
		if(mContext != null){
			if (toast == null) {
				toast = Toast.makeText(mContext.getApplicationContext(), message,
						Toast.LENGTH_SHORT);
			} else {
				toast.setText(message);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}
	
	public void onFailure(HttpException exception, String errorInfo) throws Exception{
		showToast("网络错误，请重试！");
		exception.printStackTrace();
	}
	
	public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception{
		// Reads entity.head.retMsg, so it expects a parsed entity with a head.
		showToast(entity.head.retMsg);
	}
}
