// Stand-in for the listener of EaseUI's chat fragment: lets the hosting code take avatar taps and
// extend-menu taps of the stand-in ChatFragment.
package com.easemob.chatuidemo.ui;

import android.view.View;

public interface ChatFragmentListener {
    void onAvatarClick(String username);

    /** True when the tap was handled and the chat screen's own handling should be skipped. */
    boolean onExtendMenuItemClick(int itemId, View view);
}
