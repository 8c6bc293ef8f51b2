package com.selvirix.ledong.chatui;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's face of the chat service: logs the coach in as "cid_uid", keeps the profiles of the
 * people in a chat, and tells the home tab of each new message with the "chatui.new.message"
 * broadcast.
 */
public class ChatManager {

	public static Map<String, EaseUser> mContactList = new HashMap<String, EaseUser>();

	private static ChatManager instance;

	private Context appContext;
	private String username;
	private String password;
	private boolean loggedIn;
	private ChatLoginCallback loginCallback;

	private final EMEventListener newMessageListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			if (appContext != null) {
				appContext.sendBroadcast(new Intent("chatui.new.message"));
			}
		}
	};

	public static synchronized ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	public interface ChatLoginCallback {
		void onSuccess();

		void onError();
	}

	public void setLoginCallback(ChatLoginCallback callback) {
		loginCallback = callback;
	}

	public void removeLoginCallback() {
		loginCallback = null;
	}

	public void login(Context context, String username, String pwd) {
		appContext = context.getApplicationContext();
		this.username = username;
		this.password = pwd;
		EMChatManager.getInstance().login(username, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				loggedIn = true;
				EMChatManager.getInstance().registerEventListener(newMessageListener);
				if (loginCallback != null) {
					loginCallback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				loggedIn = false;
				if (loginCallback != null) {
					loginCallback.onError();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * Logs in again with the last account when the session was lost.
	 */
	public static void tryRelogin() {
		ChatManager manager = getInstance();
		if (!manager.loggedIn && manager.username != null) {
			manager.login(manager.appContext, manager.username, manager.password);
		}
	}

	public void logout() {
		EMChatManager.getInstance().unregisterEventListener(newMessageListener);
		EMChatManager.getInstance().logout();
		loggedIn = false;
		username = null;
		password = null;
	}

	/**
	 * The logged-in coach's nickname and head picture, shown beside his own messages.
	 */
	public void setUserProfile(String uid, String nick, String avatar) {
		EaseUser user = new EaseUser(username != null ? username : uid);
		user.setNick(nick);
		user.setAvatar(avatar);
		mContactList.put(user.getUsername(), user);
	}
}
