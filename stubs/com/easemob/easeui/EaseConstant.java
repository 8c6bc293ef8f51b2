// Stand-in for EaseUI's EaseConstant: the chat types and the argument names of the stand-in chat screen.
package com.easemob.easeui;

public class EaseConstant {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    /** Fragment argument: one of the CHATTYPE_ values. */
    public static final String EXTRA_CHAT_TYPE = "chatType";
    /** Fragment argument: the user or group id of the chat. */
    public static final String EXTRA_USER_ID = "userId";
}
