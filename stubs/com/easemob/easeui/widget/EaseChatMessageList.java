// Stand-in for EaseUI's EaseChatMessageList: a plain ListView of the messages of one conversation of
// the stand-in chat ("sender: text", "sender: [图片] file", "sender: [位置] address"), built in code. refresh() reloads it on the main looper;
// clearCallbacks() drops a pending reload.
package com.easemob.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * init loads the rows at once on the calling thread, while refresh drops any queued reload before
 * posting a new one, so refreshes in a row give one reload; each reload rebuilds every row and
 * scrolls to the last.
 */
public class EaseChatMessageList extends RelativeLayout {
    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String conversationId;

    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            if (conversationId == null) {
                return;
            }
            List<String> lines = new ArrayList<String>();
            for (EMMessage m : EMChatManager.getInstance().getConversation(conversationId).getAllMessages()) {
                String text = "";
                if (m.getBody() instanceof TextMessageBody) {
                    text = ((TextMessageBody) m.getBody()).getMessage();
                } else if (m.getBody() instanceof ImageMessageBody) {
                    text = "[图片] " + new File(((ImageMessageBody) m.getBody()).getLocalUrl()).getName();
                } else if (m.getBody() instanceof LocationMessageBody) {
                    text = "[位置] " + ((LocationMessageBody) m.getBody()).getAddress();
                }
                lines.add((m.getFrom() == null ? "" : m.getFrom()) + ": " + text);
            }
            adapter.clear();
            adapter.addAll(lines);
            if (!lines.isEmpty()) {
                listView.setSelection(lines.size() - 1);
            }
        }
    };

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the conversation with the user or group `conversationId`. */
    public void init(String conversationId) {
        this.conversationId = conversationId;
        reload.run();
    }

    public void refresh() {
        handler.removeCallbacks(reload);
        handler.post(reload);
    }

    public void clearCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }
}
