/*
 * Customizes the ShareSDK authorization page by hiding its logo when the page is created.
 */
package cn.sharesdk.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAuthorizeAdapter extends AuthorizeAdapter {

	public MyAuthorizeAdapter() {
		super();
	}

	@Override
	public void onCreate() {
		hideShareSDKLogo();  // 隐藏logo
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
