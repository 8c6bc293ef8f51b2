package com.selvirix.ledong.ui.applybecoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldalix.trainee.R;
import com.selvirix.ledong.App;
import com.selvirix.ledong.fragment.appoint.AppointFrg;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.views.EnabledLinearLayout;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Map;

import kankan.wheel.widget.WheelView;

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

/** Applying to become a coach, its sections and their checks, the states the server reports. */
@RunWith(RobolectricTestRunner.class)
public class ApplyBeCoachTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = App.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newUserAppliesFromMeTab() throws Exception {
        HomeActivity home = App.home("13800000010", "123456");
        ApplyBeCoachActivity apply = myAuth(home);
        // A user with no application sees the not-yet-applied tip at the top.
        assertEquals("您还未申请成为教练", text(apply, R.id.top_tip));

        click(apply, R.id.appbecoa_layout_coachinfo);
        CoachInfoActivity info = App.follow(CoachInfoActivity.class);
        photo(info, R.id.coainfo_iv_headpic);
        type(info, R.id.coainfo_et_name, "李明");
        click(info, R.id.coainfo_tv_birthday);
        Dialog age = ShadowDialog.getLatestDialog();
        ((WheelView) age.findViewById(R.id.year)).setCurrentItem(1990 - 1970);
        age.findViewById(R.id.update_dialog_yes).performClick();
        // The birthday field shows an age: the current year minus the birth year plus one. A
        // current year 35 years after 1990 gives 36. The same string is later expected as the
        // server's age.
        String years = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990 + 1);
        assertEquals(years, text(info, R.id.coainfo_tv_birthday));
        type(info, R.id.coainfo_et_height, "180");
        type(info, R.id.coainfo_et_weight, "75");
        click(info, R.id.coainfo_ly_city);
        SelectCityActivity city = App.follow(SelectCityActivity.class);
        // The city screen first shows the default city; picking 广州 later reaches the server as
        // city_id 440100.
        assertEquals("深圳市", text(city, R.id.btn_city));
        pick(city.findViewById(R.id.gridview), "广州");
        done(info, city);
        ((Spinner) info.findViewById(R.id.coainfo_spn_edu)).setSelection(1);
        type(info, R.id.coainfo_et_school, "北京体育大学");
        type(info, R.id.coainfo_et_marjor, "运动训练");
        type(info, R.id.coainfo_et_signature, "坚持就是胜利");
        type(info, R.id.coainfo_et_desc, "国家二级运动员");
        click(info, R.id.base_tv_right);
        // Once the info screen's result is handed back, the section tip changes to the
        // pending-submit text.
        done(apply, info);
        assertEquals("待提交", text(apply, R.id.tv_coachinfo_tip));

        click(apply, R.id.appbecoa_layout_identityconfirm);
        IdentityConfirmActivity id = App.follow(IdentityConfirmActivity.class);
        type(id, R.id.identityconfirm_et_real_name, "李明");
        type(id, R.id.identityconfirm_et_idcard, "110101199001011234");
        photo(id, R.id.identityconfirm_iv_idcard_pic);
        click(id, R.id.base_tv_right);
        done(apply, id);

        click(apply, R.id.appbecoa_layout_teaexp);
        CoachExpActivity exp = App.follow(CoachExpActivity.class);
        ((Spinner) exp.findViewById(R.id.coaexp_spn_train_type)).setSelection(1);
        type(exp, R.id.coaexp_et_train_years, "5");
        // The helper picks March of 2018 and an open end, which is why the expected experience
        // reads 2018.3-至今.
        addExp(exp, 2018, "某瑜伽馆教练");
        level(exp, 1);
        click(exp, R.id.tv_set_charact);
        SetTeachCharactActivity charact = App.follow(SetTeachCharactActivity.class);
        assertEquals(4, ((GridView) charact.findViewById(R.id.gv_teach_charact)).getCount());
        // The two picked traits are stored joined by a semicolon, as the expected teach_charact
        // shows.
        pick(charact.findViewById(R.id.gv_teach_charact), "流瑜伽");
        pick(charact.findViewById(R.id.gv_teach_charact), "理疗瑜伽");
        click(charact, R.id.base_tv_right);
        done(exp, charact);
        click(exp, R.id.base_tv_right);
        done(apply, exp);

        click(apply, R.id.appbecoa_layout_marjorspecialty);
        MarjorProfActivity prof = App.follow(MarjorProfActivity.class);
        photo(prof, R.id.marjorprof_iv);
        click(prof, R.id.marjorprof_tv_save);
        // On the application screen the title's right button opens the referrer screen.
        click(apply, R.id.base_tv_right);
        AddReferrerActivity referrer = App.follow(AddReferrerActivity.class);
        type(referrer, R.id.et_referrer, "13900000001");
        click(referrer, R.id.base_tv_right);

        // Submitting finishes the application screen, hands back to home, and stores the
        // application with state 1 under the user.
        click(apply, R.id.appbecoa_tv_applyorok);
        done(home, apply);
        JsonObject a = server.user("13800000010").getAsJsonObject("apply");
        String[][] want = {{"state", "1"}, {"name", "李明"}, {"gender", "1"}, {"age", years}, {"height", "180"},
                {"weight", "75"}, {"city_id", "440100"}, {"edu", "2"}, {"college", "北京体育大学"}, {"major", "运动训练"},
                {"signature", "坚持就是胜利"}, {"desc", "国家二级运动员"}, {"idcard", "110101199001011234"},
                {"train_flag", "2"}, {"train_age", "5"}, {"coach_level", "2"}, {"experience", "2018.3-至今\n某瑜伽馆教练"},
                {"teach_charact", "流瑜伽;理疗瑜伽"}, {"referrer", "13900000001"}};
        // Each expected field is checked by name, with the name as the assertion message, so a
        // failure names the field that differs.
        for (String[] w : want) assertEquals(w[0], w[1], a.get(w[0]).getAsString());
        // The stored head and ID-card picture URLs must each point at a picture the server
        // received from the photo steps.
        assertNotNull(server.picture(a.get("head_pic_url").getAsString()));
        assertNotNull(server.picture(a.get("idcard_pic").getAsString()));
        assertEquals("您的申请正在审核中", text(home, R.id.tv_state_message));
    }

    @Test
    public void infoSectionChecks() throws Exception {
        // Launched on its own, the info screen refuses a save for each missing field in a fixed
        // order, one toast per refusal, and stays open.
        CoachInfoActivity info = (CoachInfoActivity) App.launch(new Intent(RuntimeEnvironment.getApplication(), CoachInfoActivity.class));
        refused(info, "请上传头像");
        photo(info, R.id.coainfo_iv_headpic);
        refused(info, "请输入姓名");
        type(info, R.id.coainfo_et_name, "李明");
        refused(info, "请选择出生日期");
        click(info, R.id.coainfo_tv_birthday);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_yes).performClick();
        refused(info, "请输入身高");
        // Presence is checked before range: a height of 301 is refused only once weight is also
        // filled. 300 is the largest value accepted for either.
        type(info, R.id.coainfo_et_height, "301");
        refused(info, "请输入体重");
        type(info, R.id.coainfo_et_weight, "301");
        refused(info, "身高不能超过300CM");
        type(info, R.id.coainfo_et_height, "300");
        refused(info, "体重不能超过300KG");
        type(info, R.id.coainfo_et_weight, "300");
        refused(info, "请选择城市");
    }

    @Test
    public void experienceSectionChecksAndEntries() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CoachExpActivity.class);
        CoachExpActivity exp = (CoachExpActivity) App.launch(open);
        refused(exp, "请选择教练类型");
        level(exp, 0);
        refused(exp, "请选择训练类型");
        // A fresh screen is opened; with only the level chosen there, the refusal moves on to the
        // teaching traits.
        exp = (CoachExpActivity) App.launch(open);
        level(exp, 0);
        // Popup index 0 shows as 合作教练 in the level field.
        assertEquals("合作教练", text(exp, R.id.tv_coach_level));
        refused(exp, "请设置您的教学特点");

        click(exp, R.id.coaexp_tv_add_newexp);
        AddNewCoachExpActivity add = App.follow(AddNewCoachExpActivity.class);
        // The add screen checks start date, end date and detail before it compares the two dates.
        // So an end of 2019 before a start of 2020 is refused only once the detail is typed.
        click(add, R.id.addnewcoachexp_tv_save);
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        when(add, R.id.addnewcoachexp_tv_start_date, 2020);
        click(add, R.id.addnewcoachexp_tv_save);
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        when(add, R.id.addnewcoachexp_tv_end_date, 2019);
        click(add, R.id.addnewcoachexp_tv_save);
        assertEquals("请输入教学经历详情", ShadowToast.getTextOfLatestToast());
        type(add, R.id.addnewcoachexp_et_train_detail, "A馆");
        click(add, R.id.addnewcoachexp_tv_save);
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        // An end of March 2021 after a start of March 2020 passes, and saving returns the entry to
        // the experience screen.
        when(add, R.id.addnewcoachexp_tv_end_date, 2021);
        click(add, R.id.addnewcoachexp_tv_save);
        done(exp, add);
        addExp(exp, 2022, "B馆");
        LocalDataBase db = new LocalDataBase(exp, "coachinfo");
        // Entries are saved under experience as start-end, a newline, then the detail, joined by
        // ||. The later-added 2022 entry comes first, and an open end is written as 至今.
        assertEquals("2022.3-至今\nB馆||2020.3-2021.3\nA馆", db.get("experience"));

        // Tapping an entry's row reopens the add screen filled with that entry; saving replaces it
        // in place and keeps the order.
        click(exp, entry(exp, "2022.3-至今\nB馆"));
        AddNewCoachExpActivity edit = App.follow(AddNewCoachExpActivity.class);
        assertEquals("2022.3", text(edit, R.id.addnewcoachexp_tv_start_date));
        type(edit, R.id.addnewcoachexp_et_train_detail, "B馆主教练");
        click(edit, R.id.addnewcoachexp_tv_save);
        done(exp, edit);
        assertEquals("2022.3-至今\nB馆主教练||2020.3-2021.3\nA馆", db.get("experience"));

        click(exp, entry(exp, "2022.3-至今\nB馆主教练"));
        AddNewCoachExpActivity delete = App.follow(AddNewCoachExpActivity.class);
        // On an existing entry the title's right button deletes it, and both the stored list and
        // the visible rows lose it.
        click(delete, R.id.base_tv_right);
        done(exp, delete);
        assertEquals("2020.3-2021.3\nA馆", db.get("experience"));
        assertEquals(null, App.withText(exp.getWindow().getDecorView(), "2022.3-至今\nB馆主教练"));
    }

    @Test
    public void submitNeedsTheSectionsAndOtherSectionChecks() throws Exception {
        HomeActivity home = App.home("13800000010", "123456");
        click(home, R.id.ll_appoint);
        // The apply button lives in the appointment fragment's view, so each fragment is checked
        // and the click goes only to the AppointFrg one.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppointFrg) click(home, f.getView().findViewById(R.id.tv_apply_action));
        }
        ApplyBeCoachActivity apply = App.follow(ApplyBeCoachActivity.class);
        // Submit checks sections in order: personal info, identity, teaching experience. The first
        // missing one stops the submit with its own toast.
        click(apply, R.id.appbecoa_tv_applyorok);
        assertEquals("请完善个人资料", ShadowToast.getTextOfLatestToast());
        // Setting CoachInfo_Flag to Y in the coachinfo store marks the info section complete
        // without filling its screen, so the next submit reaches the identity check.
        new LocalDataBase(apply, "coachinfo").save("CoachInfo_Flag", "Y");
        click(apply, R.id.appbecoa_tv_applyorok);
        assertEquals("请完善身份认证", ShadowToast.getTextOfLatestToast());

        click(apply, R.id.appbecoa_layout_identityconfirm);
        IdentityConfirmActivity id = App.follow(IdentityConfirmActivity.class);
        refused(id, "请输入真实姓名");
        type(id, R.id.identityconfirm_et_real_name, "王强");
        refused(id, "请输入正确的身份证号码");
        type(id, R.id.identityconfirm_et_idcard, "110101199001011234");
        click(id, R.id.base_tv_right);
        done(apply, id);
        // Reopening identity shows the saved real name, so saved section data is read back into
        // the screen.
        click(apply, R.id.appbecoa_layout_identityconfirm);
        assertEquals("王强", text(App.follow(IdentityConfirmActivity.class), R.id.identityconfirm_et_real_name));
        click(apply, R.id.appbecoa_tv_applyorok);
        assertEquals("请完善教学经历", ShadowToast.getTextOfLatestToast());

        click(apply, R.id.appbecoa_layout_marjorspecialty);
        MarjorProfActivity prof = App.follow(MarjorProfActivity.class);
        click(prof, R.id.marjorprof_tv_save);
        // The qualification screen refuses to save without a certificate photo and stays open.
        assertEquals("请上传资质证书照片", ShadowToast.getTextOfLatestToast());
        assertFalse(prof.isFinishing());
        click(apply, R.id.base_tv_right);
        AddReferrerActivity referrer = App.follow(AddReferrerActivity.class);
        refused(referrer, "请输入手机号");
        // A seven-digit number is refused as a wrong phone number.
        type(referrer, R.id.et_referrer, "1390000");
        refused(referrer, "请输入正确的手机号");

        // Leaving by the title's left button after changes asks whether to submit. Yes runs the
        // same submit checks, which fail on experience and keep the screen open. No leaves without
        // sending anything to the server.
        click(apply, R.id.base_tv_left);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(App.withText(ask.getWindow().getDecorView(), "资料已修改，是否提交申请？"));
        ask.findViewById(R.id.dialog_btn_positive).performClick();
        App.settle();
        assertEquals("请完善教学经历", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());
        click(apply, R.id.base_tv_left);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_negative).performClick();
        assertTrue(apply.isFinishing());
        assertFalse(server.user("13800000010").has("apply"));
    }

    @Test
    public void refusedUserReappliesWithTheFieldsFromTheServer() {
        HomeActivity home = App.home("13800000013", "123456");
        // The refused user's home offers to reapply, and the application screen shows the server's
        // refusal reason on a red background.
        assertEquals("重新申请", text(home, R.id.tv_apply_action));
        click(home, R.id.tv_apply_action);
        ApplyBeCoachActivity apply = App.follow(ApplyBeCoachActivity.class);
        assertEquals("身份证照片不清晰，请重新上传", text(apply, R.id.top_tip));
        assertEquals(apply.getResources().getColor(com.selvirix.ledong.lib.R.color.text_red),
                ((ColorDrawable) apply.findViewById(R.id.top_tip).getBackground()).getColor());
        // For this user the identity section is shown as pending submit.
        assertEquals("待提交", text(apply, R.id.tv_identify_tip));

        click(apply, R.id.appbecoa_layout_coachinfo);
        CoachInfoActivity info = App.follow(CoachInfoActivity.class);
        // Each section screen is prefilled from the server's application, including spinner
        // choices and the city name.
        assertEquals("钱芳", text(info, R.id.coainfo_et_name));
        assertEquals("女", ((Spinner) info.findViewById(R.id.coainfo_spn_gender)).getSelectedItem());
        assertEquals("30", text(info, R.id.coainfo_tv_birthday));
        assertEquals("162", text(info, R.id.coainfo_et_height));
        assertEquals("广州", text(info, R.id.coainfo_tv_city));
        assertEquals("大专", ((Spinner) info.findViewById(R.id.coainfo_spn_edu)).getSelectedItem());
        assertEquals("广州体育职业技术学院", text(info, R.id.coainfo_et_school));
        click(apply, R.id.appbecoa_layout_teaexp);
        CoachExpActivity exp = App.follow(CoachExpActivity.class);
        assertEquals("瑜伽", ((Spinner) exp.findViewById(R.id.coaexp_spn_train_type)).getSelectedItem());
        assertEquals("2", text(exp, R.id.coaexp_et_train_years));
        assertEquals("签约教练", text(exp, R.id.tv_coach_level));
        // Server-supplied experience keeps its two-digit month, 2022.03, unlike the 2022.3 written
        // by the local add screen.
        assertNotNull(App.withText(exp.getWindow().getDecorView(), "2022.03-至今\n某瑜伽馆助教"));
        assertNotNull(App.withText(exp.getWindow().getDecorView(), "流瑜伽"));
        click(apply, R.id.appbecoa_layout_identityconfirm);
        assertEquals("440104199401011234", text(App.follow(IdentityConfirmActivity.class), R.id.identityconfirm_et_idcard));

        // Resubmitting sends the application with state 1 and the server's experience text
        // unchanged.
        click(apply, R.id.appbecoa_tv_applyorok);
        assertTrue(apply.isFinishing());
        JsonObject a = server.user("13800000013").getAsJsonObject("apply");
        assertEquals("1", a.get("state").getAsString());
        assertEquals("钱芳", a.get("name").getAsString());
        assertEquals("2022.03-至今\n某瑜伽馆助教", a.get("experience").getAsString());
    }

    @Test
    public void statesFromTheServerDecideWhatCanBeEdited() throws Exception {
        HomeActivity home = App.home("13800000011", "123456");
        ApplyBeCoachActivity apply = myAuth(home);
        // Under review, the submit button says it cannot be changed and is not clickable. Section
        // screens hide their save button and lock their fields.
        assertEquals("您的申请正在审核中", text(apply, R.id.top_tip));
        assertEquals("审核中，不可修改", text(apply, R.id.appbecoa_tv_applyorok));
        assertFalse(apply.findViewById(R.id.appbecoa_tv_applyorok).isClickable());
        click(apply, R.id.appbecoa_layout_coachinfo);
        CoachInfoActivity info = App.follow(CoachInfoActivity.class);
        assertEquals("赵磊", text(info, R.id.coainfo_et_name));
        assertFalse(info.findViewById(R.id.base_tv_right).isShown());
        assertFalse(((EnabledLinearLayout) info.findViewById(R.id.ll_unabled)).isAllCanEditable());

        JsonObject a = server.user("13800000011").getAsJsonObject("apply");
        // With state 5 and apply_attr 2, the experience section shows approved. Submitting then
        // finishes the screen, and the server ends with apply_attr 1 while state stays 5.
        a.addProperty("state", "5");
        a.addProperty("apply_attr", "2");
        apply = myAuth(home);
        assertEquals("审核通过", text(apply, R.id.tv_coachexp_tip));
        click(apply, R.id.appbecoa_tv_applyorok);
        assertTrue(apply.isFinishing());
        assertEquals("1", a.get("apply_attr").getAsString());
        assertEquals("5", a.get("state").getAsString());

        // State 2 is shown as under review again, with submit locked.
        a.addProperty("state", "2");
        apply = myAuth(home);
        assertEquals("您的申请正在审核中", text(apply, R.id.top_tip));
        assertFalse(apply.findViewById(R.id.appbecoa_tv_applyorok).isClickable());
    }

    /** Opens "my_auth" on the Me tab, after a person's pause (the app drops a request repeated within 0.5 s). */
    private static ApplyBeCoachActivity myAuth(HomeActivity home) throws InterruptedException {
        // 600 ms is just past that window, so back-to-back calls in one test each open the screen.
        Thread.sleep(600);
        home.findViewById(R.id.ll_my_setting).performClick();
        GridView grid = (GridView) home.findViewById(R.id.setting_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            // Grid items are maps whose title holds a string resource id, compared as an Integer;
            // every matching cell gets an item click.
            if (((Map<?, ?>) grid.getItemAtPosition(i)).get("title").equals(R.string.my_auth)) grid.performItemClick(null, i, i);
        }
        return App.follow(ApplyBeCoachActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void click(Activity a, int id) {
        click(a, a.findViewById(id));
    }

    private static void click(Activity a, View v) {
        // Each tap is followed by App.settle before the caller looks at the result.
        v.performClick();
        App.settle();
    }

    /** Saves with the title button; the screen says why not and stays. */
    private static void refused(Activity a, String says) {
        click(a, R.id.base_tv_right);
        assertEquals(says, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    /** Taps the grid cell showing the text. */
    private static void pick(View grid, String s) {
        View v = App.withText(grid, s);
        // Checkbox cells take a direct click; other cells go through the grid's item click with
        // their position, as a tap on the grid would.
        if (v instanceof CheckBox) v.performClick();
        else ((GridView) grid).performItemClick(v, ((GridView) grid).getPositionForView(v), 0);
        App.settle();
    }

    /** The row of an experience entry. */
    private static View entry(Activity a, String s) {
        // The row is two levels above the text view that shows the entry.
        return (View) App.withText(a.getWindow().getDecorView(), s).getParent().getParent();
    }

    /** Chooses a coach level in its popup. */
    private static void level(CoachExpActivity exp, int i) {
        click(exp, R.id.ll_coach_level);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, i, i);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void done(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // receiveResult matches the given intent against the screens started for a result to find
        // the request code, so the intent names the child's class. The child's own result code and
        // data are passed on.
        shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        App.settle();
    }

    /** Taps the picture and chooses the camera, which writes a small picture and returns OK. */
    private static void photo(Activity a, int id) throws Exception {
        click(a, id);
        // Item 0 of the picture-source dialog is the camera choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        // No camera runs. The helper writes an 8x8 JPEG at quality 90 to the file named by the
        // intent's EXTRA_OUTPUT Uri, then reports RESULT_OK with no data, so the screen must read
        // the picture from that file. The intent has to carry that extra as a Uri.
        try (FileOutputStream out = new FileOutputStream(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
        App.settle();
    }

    /** Picks March of the year in the date field's dialog. */
    private static void when(Activity a, int field, int year) {
        click(a, field);
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.year)).setCurrentItem(year - 1970);
        ((WheelView) d.findViewById(R.id.month)).setCurrentItem(2);
        d.findViewById(R.id.update_dialog_yes).performClick();
    }

    /** Adds an experience from March of the year until now. */
    private static void addExp(CoachExpActivity exp, int year, String detail) {
        click(exp, R.id.coaexp_tv_add_newexp);
        AddNewCoachExpActivity add = App.follow(AddNewCoachExpActivity.class);
        when(add, R.id.addnewcoachexp_tv_start_date, year);
        click(add, R.id.addnewcoachexp_tv_end_date);
        // Choosing until-today in the end-date dialog leaves the entry open-ended, stored with 至今
        // in place of an end date.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_until_today).performClick();
        type(add, R.id.addnewcoachexp_et_train_detail, detail);
        click(add, R.id.addnewcoachexp_tv_save);
        done(exp, add);
    }
}
