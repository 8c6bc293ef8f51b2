/*
 * Robolectric tests for the home tab's entries: posting a moment with pictures, checking in to
 * courses, sending feedback, the notifications list and the service phone link. Picture tests go
 * through addPicture. It answers the camera or gallery request by writing a real 64x48 JPEG where
 * the app expects one and returning the result, so the app's upload runs against the server. The
 * uploaded names are read back from view tags and compared with the rows the server stored in its
 * "punches" and "feedback" tables. The server is taken before each test and stopped after it.
 */
package com.selvirix.ledong.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldalix.trainee.R;
import com.selvirix.ledong.App;
import com.selvirix.ledong.entity.punch.EntityPunch;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.feeds.FeedsWriteActivity;
import com.selvirix.ledong.ui.h5.H5_Feeds_Stream_Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Moments, feedback, notifications, calls: the home tab's entries. */
@RunWith(RobolectricTestRunner.class)
public class MomentsFeedbackTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = App.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Logs in and takes the Intent home started while loading, so that the next started Intent
     * belongs to the test's own click.
     */
    private static HomeActivity home() {
        HomeActivity home = App.home("13800000001", "123456");
        App.started();
        return home;
    }

    private FeedsWriteActivity writeFeeds() {
        // The moments entry starts the feeds page with its square url; it is launched, and its
        // title-bar right icon opens the writer.
        home().findViewById(R.id.ll_moments).performClick();
        Intent stream = App.started();
        assertEquals("http://api.fitness-app.example/m/ffit/square", stream.getStringExtra("url"));
        Activity feeds = App.launch(stream);
        assertTrue(feeds instanceof H5_Feeds_Stream_Activity);
        feeds.findViewById(R.id.base_iv_right).performClick();
        return App.follow(FeedsWriteActivity.class);
    }

    /**
     * Taps the picture slot, chooses the camera (item 0) or the gallery (item 1) in the picker and
     * brings back a new picture, as the camera or gallery app would; waits for the upload.
     */
    private static void addPicture(Activity screen, View slot, int item) throws IOException {
        slot.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The picker's choice starts the camera or the gallery for a result.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        File picture;
        Intent data = null;
        if (item == 0) {
            // For the camera, the app passes the file to write through EXTRA_OUTPUT, so the
            // picture is written there and no data Intent is returned.
            picture = new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        } else {
            // For the gallery, the file goes in the cache dir under a nanoTime name, so picks
            // don't overwrite each other, and its Uri comes back as the result's data.
            picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + System.nanoTime() + ".jpg");
            data = new Intent().setData(Uri.fromFile(picture));
        }
        // Creates the parent folder, since the app's output path may not exist yet.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 64x48 ARGB bitmap saved as JPEG at quality 90 gives a real image file to
            // read and upload.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, data);
        // Settles so that the upload finishes before the caller checks tags and toasts.
        App.settle();
    }

    private static View slot(FeedsWriteActivity write, int i) {
        // Slot i of the picture row; a further slot becomes visible once the earlier ones are
        // filled, so slot 2 shows after two pictures.
        return ((ViewGroup) write.findViewById(R.id.upload_pic_container)).getChildAt(i);
    }

    private static Object picName(FeedsWriteActivity write, int i) {
        // The first child's tag holds the uploaded picture's name and is null once that picture is
        // removed.
        return ((ViewGroup) slot(write, i)).getChildAt(0).getTag();
    }

    private static void pickCourse(FeedsWriteActivity write, String name) {
        // Finds the course by train_name in the adapter and clicks it with a freshly built row
        // view, because the row may not be laid out; it throws when no course matches.
        ListView list = (ListView) write.findViewById(R.id.course_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((EntityPunch.ListEntity) list.getAdapter().getItem(i)).train_name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no course " + name);
    }

    private JsonObject lastPunch() {
        // Last row of the punches table, where a new post ends up.
        return server.table("punches").get(server.table("punches").size() - 1).getAsJsonObject();
    }

    @Test
    public void postATrendWithPictures() throws IOException {
        FeedsWriteActivity write = writeFeeds();
        ((EditText) write.findViewById(R.id.content)).setText("今天带学员练了核心");
        // One camera picture, then one gallery picture.
        addPicture(write, slot(write, 0), 0);
        addPicture(write, slot(write, 1), 1);
        assertEquals(View.VISIBLE, slot(write, 2).getVisibility());
        App.withText(write.getWindow().getDecorView(), "发布").performClick();
        App.settle();

        JsonObject punch = lastPunch();
        assertEquals("今天带学员练了核心", punch.get("punch_content").getAsString());
        // Picture names are joined with "||" in slot order.
        assertEquals(picName(write, 0) + "||" + picName(write, 1), punch.get("punch_pic_list").getAsString());
        // The server kept the gallery picture under the name the app holds.
        assertNotNull(server.picture((String) picName(write, 1)));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());
    }

    @Test
    public void courseWithPunchIsUpdatedAndEmptyPostRefused() throws IOException {
        FeedsWriteActivity write = writeFeeds();
        int punches = server.table("punches").size();
        // With no text and no pictures, the post is refused with a toast and the screen stays
        // open.
        App.withText(write.getWindow().getDecorView(), "发布").performClick();
        assertEquals("内容和图片不能都为空", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());

        // Four camera pictures; then slot 1's second child, its delete view, clears that picture.
        for (int i = 0; i < 4; i++) addPicture(write, slot(write, i), 0);
        ((ViewGroup) slot(write, 1)).getChildAt(1).performClick();
        assertNull(picName(write, 1));
        pickCourse(write, "瑜伽入门小班");
        pickCourse(write, "周末燃脂训练营");
        App.withText(write.getWindow().getDecorView(), "发布").performClick();
        App.settle();
        // No row is added: the existing punch P1 in the first row is updated with the three
        // remaining pictures, in slot order 0, 2, 3.
        assertEquals(punches, server.table("punches").size());
        JsonObject p1 = server.table("punches").get(0).getAsJsonObject();
        assertEquals("P1", p1.get("punch_id").getAsString());
        assertEquals(picName(write, 0) + "||" + picName(write, 2) + "||" + picName(write, 3),
                p1.get("punch_pic_list").getAsString());
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendFeedbackWithAPicture() throws IOException {
        home().findViewById(R.id.iv_feedback).performClick();
        FeedbackActivity feedback = App.follow(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("课表页面希望能按周查看");
        assertEquals("11/200", ((TextView) feedback.findViewById(R.id.tv_feedback)).getText().toString());
        // A gallery picture in the first slot makes the second slot visible.
        addPicture(feedback, feedback.findViewById(R.id.iv_feedback), 1);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.iv_feedback2).getVisibility());
        App.withText(feedback.getWindow().getDecorView(), "提交").performClick();
        App.settle();

        JsonObject sent = server.table("feedback").get(server.table("feedback").size() - 1).getAsJsonObject();
        assertEquals("课表页面希望能按周查看", sent.get("content").getAsString());
        // The tag on iv_feedback is the uploaded name, sent alone as pic_list.
        assertEquals(feedback.findViewById(R.id.iv_feedback).getTag(), sent.get("pic_list").getAsString());
        assertNotNull(App.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "反馈已提交，感谢您的宝贵意见"));
    }

    @Test
    public void feedbackTakesThreePicturesAndRefusesBlankText() throws IOException {
        home().findViewById(R.id.iv_feedback).performClick();
        FeedbackActivity feedback = App.follow(FeedbackActivity.class);
        int sent = server.table("feedback").size();
        int[] slots = {R.id.iv_feedback, R.id.iv_feedback2, R.id.iv_feedback3};
        // All three slots filled from the camera.
        for (int id : slots) addPicture(feedback, feedback.findViewById(id), 0);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("   ");
        App.withText(feedback.getWindow().getDecorView(), "提交").performClick();
        App.settle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.table("feedback").size());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("好");
        App.withText(feedback.getWindow().getDecorView(), "提交").performClick();
        App.settle();
        // The new row sits at index sent, the count taken before; its pic_list splits on "||" into
        // three names.
        String pics = server.table("feedback").get(sent).getAsJsonObject().get("pic_list").getAsString();
        assertEquals(3, pics.split("\\|\\|").length);
    }

    @Test
    public void notificationsOpenEmpty() {
        home().findViewById(R.id.iv_notifications).performClick();
        NotificationsActivity notes = App.follow(NotificationsActivity.class);
        assertEquals("消息", ((TextView) notes.findViewById(R.id.base_tv_center)).getText().toString());
        ListView list = (ListView) notes.findViewById(R.id.lv_notifications);
        // An adapter count equal to the header plus footer rows means that no notification row is
        // shown.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
    }

    @Test
    public void serviceLinkOpensTheDialerWithItsNumber() {
        home().findViewById(R.id.left_img).performClick();
        // The dial Intent is read from the application's shadow, where this start is recorded.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
