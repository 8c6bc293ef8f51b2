package com.selvirix.ledong.chatui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

/**
 * Chat screen: hosts ExtChatFragment for the "userId" and "chatType" it is given.
 * activityInstance is the running screen, null when none is open.
 */
public class ExtChatActivity extends FragmentActivity {

	public static ExtChatActivity activityInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		FrameLayout container = new FrameLayout(this);
		container.setId(com.meldalix.trainee.R.id.container);
		setContentView(container);
		if (savedInstanceState == null) {
			ExtChatFragment chatFragment = new ExtChatFragment();
			chatFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(container.getId(), chatFragment).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
	}
}
