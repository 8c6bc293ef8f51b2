package com.selvirix.ledong.system;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops repeated clicks: a click within MIN_INTERVAL ms of the last one that
 * was passed on is ignored, the others go to onAVClick.
 */
public abstract class OnAntiViolenceClickListener implements View.OnClickListener {

	private static final long MIN_INTERVAL = 800;

	private long lastClickTime;

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
			return;
		}
		lastClickTime = now;
		onAVClick(v);
	}

	public abstract void onAVClick(View v);
}
