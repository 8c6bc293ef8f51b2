// Stand-in for the Easemob SDK's EMChatManager: no chat server; an in-memory chat. Login accepts any
// non-empty user and password; sent messages are kept per conversation (static, readable by tests
// through getConversation(id).getAllMessages()); receiveMessage(...) injects an incoming message,
// which counts as unread and is delivered as EventNewMessage to the registered listeners. All
// callbacks run on the main looper.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();
    private volatile String currentUser;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * For tests: a text message from `from` to `to` (a group/room id, or the logged-in user for a
     * single chat) arrives; it goes to the conversation `to` (group/room) or `from` (single chat).
     */
    public static EMMessage receiveMessage(String from, String to, EMMessage.ChatType chatType, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        message.from = from;
        message.setChatType(chatType);
        instance.getConversation(chatType == EMMessage.ChatType.Chat ? from : to).add(message, true);
        instance.notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
        return message;
    }

    public void login(String user, String password, EMCallBack callback) {
        if (user == null || user.length() == 0 || password == null || password.length() == 0) {
            post(callback, -1, "user name or password is empty");
            return;
        }
        currentUser = user;
        post(callback, 0, null);
    }

    public void logout() {
        currentUser = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** The conversation with the user or group `id`, made empty on first use. */
    public synchronized EMConversation getConversation(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** The live table of conversations (a conversation made later shows up in it). */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** Keeps the message in its conversation; fails (kept all the same) when nobody is logged in. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String user = currentUser;
        message.from = user;
        getConversation(message.getTo()).add(message, false);
        if (user == null) {
            post(callback, -2, "not logged in");
        } else {
            post(callback, 0, null);
        }
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(final EMNotifierEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<EMEventListener> copy;
                synchronized (EMChatManager.this) {
                    copy = new ArrayList<EMEventListener>(listeners);
                }
                for (EMEventListener l : copy) {
                    l.onEvent(event);
                }
            }
        });
    }

    private static void post(final EMCallBack callback, final int code, final String error) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, error);
                }
            }
        });
    }
}
