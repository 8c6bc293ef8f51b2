package com.selvirix.ledong.api;

import android.content.Context;

/**
 * A callback for requests whose reply needs no handling: on success it shows the given
 * message.
 */
public class DefaultCallback extends BaseCallback {

	private final String successMessage;

	public DefaultCallback(Context context, String successMessage) {
		super(context);
		this.successMessage = successMessage;
	}

	@Override
	public void onSuccess(String responseInfo) throws Exception {
		showToast(successMessage);
	}
}
