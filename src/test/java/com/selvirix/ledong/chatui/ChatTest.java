/*
 * Exercises a class group's chat as the seeded coach, logged in through App against a fresh
 * StandInServer. setUp empties EMChatManager's conversations, and EMChatManager.receiveMessage
 * plays incoming group messages. App.follow walks from the home tab or the class detail into
 * ExtChatActivity and on into its map and notice screens. Each child screen's result is handed
 * back with shadowOf(chat).receiveResult, paired with an intent for that screen's class. Checks
 * read the conversation's messages, the visible texts and the server's skus table, where the group
 * notice is kept.
 */
package com.selvirix.ledong.chatui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.meldalix.trainee.R;
import com.selvirix.ledong.App;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.appointment.ClassCardOrderDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A class group's chat from the home tab or the class detail: messages, notice, members. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The seeded class's group id; messages() reads this conversation and the incoming messages
     * target it.
     */
    private static final String GROUP = "1460000000001";
    private StandInServer server;

    @Before
    public void setUp() {
        server = App.server();
        // Conversations live in the EMChatManager singleton and would otherwise carry messages
        // from an earlier test into the counts asserted below.
        EMChatManager.getInstance().getAllConversations().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View tap(View root, String text) {
        View v = App.withText(root, text);
        v.performClick();
        App.settle();
        return v;
    }

    private static List<EMMessage> messages() {
        return EMChatManager.getInstance().getConversation(GROUP).getAllMessages();
    }

    private String notice() {
        // The notice lives in the first sku row's _notice field, which the app's save and delete
        // requests change. After a save it holds the author's name, a colon and the text; after a
        // delete it is empty.
        return server.table("skus").get(0).getAsJsonObject().get("_notice").getAsString();
    }

    @Test
    public void classGroupChatFromTheHomeTab() throws Exception {
        HomeActivity home = App.home("13800000001", "123456");
        // Empties the queue of activities started while logging in, so follow sees only the
        // screens opened by the taps below.
        App.started();
        // One incoming group message from user 2003 gives the class row an unread count of 1.
        EMChatManager.receiveMessage("2003", GROUP, EMMessage.ChatType.GroupChat, "老师好");
        App.settle();
        View row = ((ListView) home.findViewById(R.id.conversation_list)).getChildAt(0);
        assertEquals("周末燃脂训练营", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertNotNull(App.withText(row, "1")); // one unread message on the class row
        row.findViewById(R.id.group).performClick();
        App.settle();
        ExtChatActivity chat = App.follow(ExtChatActivity.class);
        View root = chat.getWindow().getDecorView();
        // The banner shows the stored notice with its author's name. mContactList maps user ids to
        // nicknames, including the coach's own id 1001_501.
        assertEquals("张伟: 本周六照常上课，请带好水杯和毛巾。", ((TextView) root.findViewById(R.id.notice)).getText().toString());
        assertEquals("赵敏", ChatManager.mContactList.get("2003").getNick());
        assertEquals("张伟", ChatManager.mContactList.get("1001_501").getNick());
        assertNotNull(App.withText(root, "2003: 老师好"));

        // The input box is taken as the first child of the send button's parent.
        View send = App.withText(root, "发送");
        ((EditText) ((ViewGroup) send.getParent()).getChildAt(0)).setText("大家好");
        tap(root, "发送");
        // "+" opens the panel holding the picture, camera, location and notice buttons used below.
        tap(root, "+");
        // a picture from the gallery
        tap(root, "图片");
        // The gallery pick is answered with a file Uri of an empty file in the cache dir; its
        // absolute path must become the image message's local URL.
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(chat.getCacheDir(), "run.jpg");
        new FileOutputStream(picked).close();
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        App.settle();
        // one from the camera
        tap(root, "拍照");
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The camera intent names its output file in EXTRA_OUTPUT. The test creates that file and
        // returns RESULT_OK with no data, so the app must take the picture from that path.
        File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        new FileOutputStream(taken).close();
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        App.settle();
        // the location: located and reverse-geocoded on the map screen, then sent
        tap(root, "位置");
        BaiduMapActivity map = App.follow(BaiduMapActivity.class);
        tap(map.getWindow().getDecorView(), "发送");
        assertTrue(map.isFinishing());
        // The map screen finishes with a result code and an intent carrying the location, which
        // are passed back to the chat.
        shadowOf(chat).receiveResult(new Intent(chat, BaiduMapActivity.class), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        App.settle();

        List<EMMessage> sent = messages();
        // Five messages: index 0 is the received greeting, then the text, gallery picture, camera
        // picture and location in send order.
        assertEquals(5, sent.size());
        assertEquals("大家好", ((TextMessageBody) sent.get(1).getBody()).getMessage());
        assertEquals(EMMessage.ChatType.GroupChat, sent.get(1).getChatType());
        assertEquals(picked.getAbsolutePath(), ((ImageMessageBody) sent.get(2).getBody()).getLocalUrl());
        assertEquals(taken.getAbsolutePath(), ((ImageMessageBody) sent.get(3).getBody()).getLocalUrl());
        assertEquals("深圳市福田区福华三路88号", ((LocationMessageBody) sent.get(4).getBody()).getAddress());
        // Sent messages are listed under the coach's id; a picture shows [图片] and its file name,
        // and a location shows [位置] and its address.
        assertNotNull(App.withText(root, "1001_501: 大家好"));
        assertNotNull(App.withText(root, "1001_501: [图片] run.jpg"));
        assertNotNull(App.withText(root, "1001_501: [位置] 深圳市福田区福华三路88号"));
    }

    @Test
    public void groupNoticeEditedReplacedAndDeleted() throws Exception {
        HomeActivity home = App.home("13800000001", "123456");
        App.started();
        // the class detail's chat link
        ((ListView) home.findViewById(R.id.conversation_list)).performItemClick(null, 0, 0);
        App.settle();
        ClassCardOrderDetailActivity detail = App.follow(ClassCardOrderDetailActivity.class);
        detail.findViewById(R.id.tv_chat).performClick();
        ExtChatActivity chat = App.follow(ExtChatActivity.class);
        View root = chat.getWindow().getDecorView();
        assertNotNull(App.withText(root, "张伟: 本周六照常上课，请带好水杯和毛巾。"));
        Thread.sleep(600); // the app drops the same request repeated within 500 ms
        tap(root, "+");
        tap(root, "群公告");
        GroupNoticeActivity edit = App.follow(GroupNoticeActivity.class);
        EditText text = (EditText) edit.findViewById(R.id.et_notice);
        assertEquals("本周六照常上课，请带好水杯和毛巾。", text.getText().toString());
        // A notice of spaces only is rejected with a toast, so blank text counts as empty.
        text.setText("  ");
        edit.findViewById(R.id.base_tv_right).performClick();
        assertEquals("群公告不能为空", ShadowToast.getTextOfLatestToast());
        text.setText("下周停课一次");
        // The length tip counts characters against a limit of 30; the new six-character notice
        // shows 6/30.
        assertEquals("6/30", ((TextView) edit.findViewById(R.id.tv_length_tip)).getText().toString());
        edit.findViewById(R.id.base_tv_right).performClick();
        App.settle();
        assertEquals("张伟: 下周停课一次", notice());
        // Saving stores the notice on the server with the author's name in front. The banner shows
        // the text alone, once the edit screen's result reaches the chat.
        shadowOf(chat).receiveResult(new Intent(chat, GroupNoticeActivity.class), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        App.settle();
        TextView banner = (TextView) root.findViewById(R.id.notice);
        assertEquals("下周停课一次", banner.getText().toString());

        // a group message from the notice account becomes the notice
        EMChatManager.receiveMessage("ledong100", GROUP, EMMessage.ChatType.GroupChat, "明天下雨改到室内");
        App.settle();
        assertEquals("明天下雨改到室内", banner.getText().toString());

        // deleting the banner clears the notice on the server
        root.findViewById(R.id.notice_img).performClick();
        // The delete icon asks for confirmation. The positive button deletes the notice on the
        // server, after which a toast confirms it and the banner is hidden.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.settle();
        assertEquals("", notice());
        assertEquals("群公告删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!banner.isShown());
    }
}
