// Stand-in for the chat demo's ChatFragment (on EaseUI): a support-v4 Fragment whose chat screen is
// built in code (title bar, a ListView of the conversation's texts, an input box with a send button)
// over the in-memory stand-in chat (EMChatManager). Arguments: EaseConstant.EXTRA_CHAT_TYPE and
// EaseConstant.EXTRA_USER_ID. Sends texts, pictures (from the camera or the gallery, asked for with
// startActivityForResult) and the location BaiduMapActivity returns (request 1); no group details screen.
package com.easemob.chatuidemo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseTitleBar;

import java.io.File;

public class ChatFragment extends Fragment implements EMEventListener, ChatFragmentListener {
    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected ChatFragmentListener chatFragmentListener;
    /** A message prepared before the screen shows; it is sent once when the screen resumes. */
    protected EMMessage extMessage;
    protected boolean isRobot;

    protected static final int REQUEST_CODE_MAP = 1;
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    /** Where the camera is asked to put the picture it takes. */
    protected File cameraFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleBar = new EaseTitleBar(context);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageList = new EaseChatMessageList(context);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new EaseChatInputMenu(context);
        root.addView(inputMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments();
        chatType = EaseConstant.CHATTYPE_SINGLE;
        if (fragmentArgs != null) {
            chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
            toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        }
        initView();
        setUpView();
    }

    protected void initView() {
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
            }
        });
    }

    protected void setUpView() {
        titleBar.setTitle(toChatUsername);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if (chatType != EaseConstant.CHATTYPE_SINGLE) {
            titleBar.setRightLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toGroupDetails();
                }
            });
        }
        EMChatManager.getInstance().getConversation(toChatUsername).markAllMessagesAsRead();
        messageList.init(toChatUsername);
    }

    /** The stand-in adds no extend-menu items of its own. */
    protected void registerExtendMenuItem() {
    }

    public void setChatFragmentListener(ChatFragmentListener listener) {
        chatFragmentListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMChatManager.getInstance().registerEventListener(this);
        if (extMessage != null) {
            EMMessage message = extMessage;
            extMessage = null;
            sendMessage(message);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
            EMMessage message = (EMMessage) event.getData();
            // A single-chat message is matched on its sender and a group or room message on its
            // target, the same ids EMChatManager.receiveMessage files them under.
            String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
            if (id != null && id.equals(toChatUsername)) {
                EMChatManager.getInstance().getConversation(toChatUsername).markAllMessagesAsRead();
                messageList.refresh();
            }
        }
    }

    protected void sendMessage(EMMessage message) {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMChatManager.getInstance().sendMessage(message, null);
        messageList.refresh();
    }

    /** There is no group details screen in the stand-in. */
    protected void toGroupDetails() {
    }

    /** Asks the camera for a picture, to be sent when it comes back. */
    protected void selectPicFromCamera() {
        cameraFile = new File(getActivity().getCacheDir(), "chat_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /** Asks the gallery for a picture, to be sent when it comes back. */
    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA && cameraFile != null && cameraFile.exists()) {
            sendMessage(EMMessage.createImageSendMessage(cameraFile.getAbsolutePath(), false, toChatUsername));
        } else if (requestCode == REQUEST_CODE_LOCAL && data != null && data.getData() != null
                && data.getData().getPath() != null) {
            sendMessage(EMMessage.createImageSendMessage(data.getData().getPath(), false, toChatUsername));
        } else if (requestCode == REQUEST_CODE_MAP && data != null) {
            sendMessage(EMMessage.createLocationSendMessage(data.getDoubleExtra("latitude", 0),
                    data.getDoubleExtra("longitude", 0), data.getStringExtra("address"), toChatUsername));
        }
    }

    @Override
    public void onAvatarClick(String username) {
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }
}
