/*
 * Adds a group notice banner, group member profiles and a custom attachment menu to the chat
 * fragment. In group chats and chat rooms, setUpView fetches the notice and the member list
 * through a controller that is loaded and called by reflection. Notice text is held in noticeStr
 * and can come from three places: that fetch, a new group message from one fixed sender, or the
 * text GroupNoticeActivity returns. refreshNotice builds the banner (mNotice) and a Slice marker
 * in the title bar the first time the text is non-empty, and after that only updates and shows
 * them. The notice icon's selected state means the banner is hidden or there is no notice.
 */
package com.selvirix.ledong.chatui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.chatui.EntityMembers;
import com.selvirix.ledong.entity.chatui.EntityUpdateNotice;
import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.lib.ui.Slice;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.ui.ChatFragment;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseChatExtendMenu;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Chat screen that also drives the notice banner, its delete dialog and the extension menu
 * handling below.
 */
public class ExtChatFragment extends ChatFragment {
    protected static final int REQUEST_CODE_LOCAL = 103;
    /**
     * Request code for GroupNoticeActivity; onActivityResult reads the returned "noticeStr" only
     * for this code and RESULT_OK.
     */
    protected static final int REQUEST_CODE_NOTICE = 104;

    protected MenuItemClickListener menuItemClickListener;
    private boolean isFromDelete;
    private TextView txtNotice;
    /**
     * Starts as an empty string rather than null, so the first trim() in refreshNotice has a value
     * to work on.
     */
    private String noticeStr = "";

    /**
     * These ids are the values matched by the switch in MenuItemClickListener.
     */
    static final int ITEM_TAKE_PICTURE = 1;
    static final int ITEM_PICTURE = 2;
    static final int ITEM_LOCATION = 3;
    static final int ITEM_NOTICE = 4;

    /**
     * The three arrays are parallel, so index i of each describes one menu item. The notice item
     * is last so that registerExtendMenuItem can leave it out by registering only the first length
     * - 1 entries.
     */
    protected int[] itemStrings = {R.string.chat_takepic_selector, R.string.chat_attach_picture, R.string.chat_attach_location, R.string.chat_group_notice};
    protected int[] itemdrawables = {R.drawable.chat_takepic_selector, R.drawable.chat_image_selector, R.drawable.chat_location_selector, R.drawable.chat_group_notice};
    protected int[] itemIds = {ITEM_TAKE_PICTURE, ITEM_PICTURE, ITEM_LOCATION, ITEM_NOTICE};
    private Context mContext;
    /**
     * Null until a non-empty notice builds the banner, and set back to null after a delete;
     * refreshNotice and toggleGroupNotice both branch on it.
     */
    private View mNotice = null;
    /**
     * Assigned only in group chats in setUpView, so the notice methods are reached only after that
     * assignment.
     */
    private ImageView noticeImg;
    private Slice slice;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ChatManager.tryRelogin();
        fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            String chatExt = fragmentArgs.getString("weichat", null);
            String msgtype = fragmentArgs.getString("msgtype", null);
            final String defMsg = fragmentArgs.getString("defMsg", "发送咨询相关信息");

            if (null != chatExt || null != msgtype) {
                extMessage = EMMessage.createTxtSendMessage(defMsg, toChatUsername);
                if (null != chatExt) {
                    extMessage.setAttribute("weichat", chatExt);
                }
                if (null != msgtype) {
                    extMessage.setAttribute("msgtype", msgtype);
                }
            }
        }
    }

    /**
     * Brings the banner up to date with noticeStr; it is reached from layout, network callbacks,
     * incoming messages and activity results.
     */
    private void refreshNotice() {
        // Trimming first makes a notice that is only whitespace count as empty.
        noticeStr = noticeStr.trim();
        if (TextUtils.isEmpty(noticeStr)) {
            // An empty notice only marks the icon as selected, which means hidden; an existing
            // banner is not changed here.
            noticeImg.setSelected(true);
        } else {
            noticeImg.setSelected(false);
            // First non-empty notice: builds the banner and a Slice pointer that is placed under
            // the notice icon.
            if (mNotice == null) {
                if (!TextUtils.isEmpty(noticeStr)) {
                    initGroupNotice(noticeStr);
                    int location[] = new int[2];
                    // get noticeImg location
                    noticeImg.getLocationInWindow(location);
                    int imgWidth = noticeImg.getMeasuredWidth();
                    // Horizontal centre of the icon in window coordinates. For example, an icon at
                    // x = 600 that is 48 wide gives x = 624.
                    int x = location[0] + imgWidth / 2;
                    int y = 25;
                    // New one slice
                    slice = new Slice(mContext, x, y, R.color.golden);
                    // Set slice's layout params
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, y);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    slice.setLayoutParams(lp);
                    // Set slice's background to transparent
                    Drawable transBg = new ColorDrawable(0);
                    slice.setBackgroundDrawable(transBg);
                    // Add slice to the title bar
                    ViewGroup vg = (ViewGroup) titleBar.getChildAt(0);

                    // The slice goes into the title bar's first child, pinned to its bottom by the
                    // rule above.
                    vg.addView(slice, titleBar.getChildCount() - 1);
                    // Add notice to messageList
                    messageList.addView(mNotice, 0);
                    mNotice.bringToFront();
                }
            } else {
                // Later updates reuse the existing banner and slice: they are shown again and
                // given the new text, posted to the UI thread because the callers include
                // callbacks.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noticeImg.setSelected(false);
                        mNotice.setVisibility(View.VISIBLE);
                        slice.setVisibility(View.VISIBLE);
                        txtNotice.setText(noticeStr);
                    }
                });

            }
        }

    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
            EMMessage message = (EMMessage) event.getData();
            if (message.getChatType()==EMMessage.ChatType.GroupChat
                    ||message.getChatType()==EMMessage.ChatType.ChatRoom) {
                if (message.getFrom().equals("ledong100")) {
                    message.getMsgId();
                    // The cast expects a text body from that sender; any other body type throws
                    // ClassCastException here.
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    noticeStr = txtBody.getMessage();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshNotice();
                            if (mNotice != null) {
                                txtNotice.invalidate();
                                mNotice.requestLayout();
                            }
                        }
                    });
                }
            }

        }
        super.onEvent(event);
    }

    /**
     * Runs only for non-single chats. A one-shot layout listener calls refreshNotice once
     * noticeImg has been laid out, so that its window location and measured width are real. The
     * current notice is then requested through the reflected controller.
     */
    private void getGroupNotice() {

        if (chatType != EaseConstant.CHATTYPE_SINGLE) {
            noticeImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the callback run only for the first layout
                    // pass.
                    noticeImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    refreshNotice();
                }
            });
            // The controller is created through its no-argument constructor, which setAccessible
            // lets work even when it is private. Each reflection failure is only printed, and
            // noticeStr keeps its old value.
            try {
                @SuppressWarnings("rawtypes")
                Class controllerClass = Class.forName("com.selvirix.ledong.controller.Controller");
                Constructor<?> constructorMethod = controllerClass.getDeclaredConstructor((Class[]) null);
                constructorMethod.setAccessible(true);
                Object controllerObject = constructorMethod.newInstance();
                Method method = controllerClass.getDeclaredMethod("getNotice", String.class, BaseCallback.class);
                Type type = new TypeToken<BaseEntityBody<EntityUpdateNotice>>() {
                }.getType();
                BaseCallback callback = new GenericCallbackForObj<EntityUpdateNotice>(type) {

                    @Override
                    public void onSuccessForObj(EntityUpdateNotice body) throws Exception {
                        ExtChatFragment.this.noticeStr = body.notice;
                        refreshNotice();
                    }
                };
                method.invoke(controllerObject, toChatUsername, callback);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the group member list and stores each member as a contact, so that message rows can
     * show nicknames and avatars.
     */
    private void getGroupMembers() {
        if (chatType != EaseConstant.CHATTYPE_SINGLE) {
            try {
                @SuppressWarnings("rawtypes")
                Class controllerClass = Class.forName("com.selvirix.ledong.controller.Controller");
                Constructor<?> constructorMethod = controllerClass.getDeclaredConstructor((Class[]) null);
                constructorMethod.setAccessible(true);
                Object controllerObject = constructorMethod.newInstance();
                Method method = controllerClass.getDeclaredMethod("getGroupMembers", String.class, BaseCallback.class);
                Type type = new TypeToken<BaseEntityBody<EntityMembers>>() {
                }.getType();
                BaseCallback callback = new GenericCallbackForObj<EntityMembers>(type) {

                    @Override
                    public void onSuccessForObj(EntityMembers body) throws Exception {
                        // Each member is put into ChatManager.mContactList keyed by username, so a
                        // repeated username overwrites the earlier entry. The list is then
                        // refreshed to redraw the rows with the new data.
                        List<EntityMembers.EntityMember> members = body.group_info;
                        for (EntityMembers.EntityMember m : members) {
                            EaseUser user = new EaseUser(m.username);
                            user.setAvatar("" + m.headurl);
                            user.setNick(m.nickname);
                            ChatManager.mContactList.put(m.username, user);
                        }
                        messageList.refresh();
                    }
                };
                method.invoke(controllerObject, toChatUsername, callback);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initView() {
        mContext = getActivity();
        menuItemClickListener = new MenuItemClickListener();
        super.initView();
        LayoutInflater.from(getActivity());
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // isRobot is true only for one fixed username.
        isRobot = toChatUsername.equals("chulianxiaomishu");
        setChatFragmentListener(this);
        RelativeLayout rightLayout;
        rightLayout = titleBar.getRightLayout();
        // Assumes the title bar's right layout has at least three children. A single chat shows
        // only the third child; a group shows the first two, where child 0 opens the group details
        // and child 1 is the notice icon.
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            rightLayout.getChildAt(0).setVisibility(View.GONE);
            rightLayout.getChildAt(1).setVisibility(View.GONE);
            rightLayout.getChildAt(2).setVisibility(View.VISIBLE);
        } else {
            rightLayout.getChildAt(0).setVisibility(View.VISIBLE);
            rightLayout.getChildAt(1).setVisibility(View.VISIBLE);
            rightLayout.getChildAt(2).setVisibility(View.GONE);
            noticeImg = (ImageView) rightLayout.getChildAt(1);
            // Clears the listener on the whole right layout so that the two children handle their
            // own clicks.
            titleBar.setRightLayoutClickListener(null);
            rightLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toGroupDetails();
                }
            });
            noticeImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleGroupNotice();
                }
            });
            // The notice and the members are both fetched every time the view is set up for a
            // group.
            getGroupNotice();
            getGroupMembers();
        }
    }

    /**
     * Shows a toast when no banner exists. Otherwise it flips the icon's selected state and hides
     * the banner and slice when selected, for example false becomes true and both views go GONE.
     */
    public void toggleGroupNotice() {
        if (mNotice == null) {
            Toast.makeText(mContext.getApplicationContext(), R.string.no_group_notice, Toast.LENGTH_LONG).show();
        } else {
            noticeImg.setSelected(noticeImg.isSelected() == true ? false : true);
            mNotice.setVisibility(noticeImg.isSelected() ? View.GONE : View.VISIBLE);
            slice.setVisibility(noticeImg.isSelected() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds the banner view and stores its wrapper in mNotice; the caller adds it to the message
     * list. The delete icon stays visible only when the app's package name equals one fixed value.
     */
    private void initGroupNotice(String notice) {
        final RelativeLayout noticeItem = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_notice,
                null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        noticeItem.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        txtNotice = (TextView) noticeItem.findViewById(R.id.notice);
        txtNotice.setText(notice);
        boolean isFromCoach = getActivity().getPackageName().equals("com.meldalix.trainee");
        ImageView imgNotice = (ImageView) noticeItem.findViewById(R.id.notice_img);
        if (!isFromCoach) {
            imgNotice.setVisibility(View.GONE);
        }
        imgNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确认删除吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            @SuppressWarnings("rawtypes")
                            Class controllerClass = Class.forName("com.selvirix.ledong.controller.Controller");
                            Constructor<?> constructorMethod = controllerClass.getDeclaredConstructor((Class[]) null);
                            constructorMethod.setAccessible(true);
                            Object controllerObject = constructorMethod.newInstance();
                            Method method = controllerClass.getDeclaredMethod("updateNotice", String.class,
                                    String.class, String.class, BaseCallback.class);
                            Type type = new TypeToken<BaseEntityBody<EntityUpdateNotice>>() {
                            }.getType();
                            BaseCallback callback = new GenericCallbackForObj<EntityUpdateNotice>(type) {

                                @Override
                                public void onSuccessForObj(EntityUpdateNotice body) throws Exception {
                                    // On success the text is cleared and the banner and slice are
                                    // hidden. They stay in their parents, only hidden.
                                    isFromDelete = true;
                                    Toast.makeText(getActivity().getApplicationContext(), "群公告删除成功", 0).show();
                                    noticeStr = "";
                                    noticeImg.setSelected(true);
                                    mNotice.setVisibility(View.GONE);
                                    slice.setVisibility(View.GONE);
                                    // With mNotice null, toggleGroupNotice shows the no-notice
                                    // toast, and the next non-empty notice builds a new banner and
                                    // a new Slice.
                                    mNotice = null;
                                    isFromDelete = false;
                                }
                            };
                            // Deletion calls updateNotice with an empty notice and an empty third
                            // argument.
                            method.invoke(controllerObject, toChatUsername, "", "", callback);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (java.lang.InstantiationException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // The inflated item is wrapped in a vertical LinearLayout that fills the width, and this
        // wrapper is what is added to messageList.
        LinearLayout ll = new LinearLayout(mContext);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -2);
        ll.setLayoutParams(llp);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(noticeItem);
        mNotice = ll;
    }

    @Override
    public void onAvatarClick(String username) {
    }
    @Override
    protected void registerExtendMenuItem() {
        int len;
        // The notice item is registered only when the package name matches and the chat is a group
        // or chat room. For example, a single chat registers len = 3 items: camera, picture and
        // location.
        boolean isFromCoach = getActivity().getPackageName().equals("com.meldalix.trainee");
        // The group notice item is only offered in group chats and chat rooms of this package
        if (isFromCoach && (chatType == EaseConstant.CHATTYPE_GROUP || chatType == EaseConstant.CHATTYPE_CHATROOM)) {
            len = itemStrings.length;
        } else {
            len = itemStrings.length - 1;
        }

        for (int i = 0; i < len; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], menuItemClickListener);
        }
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // super runs first for every code. Here only REQUEST_CODE_NOTICE with RESULT_OK is
        // handled: the edited text becomes noticeStr and the banner is refreshed.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_NOTICE:
                    noticeStr = data.getStringExtra("noticeStr");
                    refreshNotice();
                    break;
            }
        }
    }
    // 菜单项点击监听
    class MenuItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        @Override
        public void onClick(int itemId, View view) {
            // An item is handled here only when the chat fragment listener is absent or returns
            // false for it.
            if (chatFragmentListener != null) {
                // 判断扩展点击监听是否已处理
                if (chatFragmentListener.onExtendMenuItemClick(itemId, view)) {
                    return;
                }
            }
            switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    selectPicFromCamera();
                    break;
                case ITEM_PICTURE:
                    selectPicFromLocal();
                    break;
                case ITEM_LOCATION:
                    try {
                        // The map activity is looked up by class name and started with request
                        // code 1, which the onActivityResult override above does not handle.
                        Intent intent = new Intent(getActivity(), Class.forName("com.selvirix.ledong.chatui.BaiduMapActivity"));
                        startActivityForResult(intent, 1);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case ITEM_NOTICE:
                    try {
                        Intent intent = new Intent(getActivity(), Class.forName("com.selvirix.ledong.chatui.GroupNoticeActivity"));
                        // GroupNoticeActivity reads "group_id" in handleIntent.
                        intent.putExtra("group_id", toChatUsername);
                        startActivityForResult(intent, REQUEST_CODE_NOTICE);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }
    @Override
    public void onDestroyView() {
        // The message list's callbacks are cleared before the parent tears the view down.
        messageList.clearCallbacks();
        super.onDestroyView();
    }
}
