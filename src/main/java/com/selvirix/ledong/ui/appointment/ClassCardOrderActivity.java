/*
 * Shows a class-hour card's details together with its usage records. The holder's photo, name,
 * gender, age and phone, plus the hours and price, arrive as intent extras. onCreate reads the
 * extras, binds the views, and then fills them in that order. After that it asks mController for
 * the card's records by voucher_id. The callback switches to the success layout and appends the
 * returned deal_list to the list adapter. Tapping the phone row dials the holder's number, and the
 * right title button dials a fixed number.
 */
package com.selvirix.ledong.ui.appointment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.adapter.course.ClassCardRecordAdapter;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.course.EntityClassCardRecord;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.views.CircleImageView;
import com.selvirix.ledong.views.XListView;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;

/**
 * 课时卡详情
 */
public class ClassCardOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the usage-record request. It stays null when the intent has no extras.
     */
    private String voucher_id;//课时卡的id
    private BitmapUtils bitmapUtils;
    private RelativeLayout rlUserPhone;
    private ClassCardRecordAdapter adapter;
    CircleImageView mCVHead;//学员头像
    private XListView mLVRecord;//使用记录
    private TextView tvName, tvGender, tvAge, tvPrice, tvPhone;
    private TextView tvHours;//已用课时、总课时
    private String pic_url;
    private String user_name;
    private String user_gender;
    private String user_age;
    private String user_tel;
    private String voucher_price;
    private String hours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_classcard_order);
        addLeftBtn(12);
        addCenter(31, "课时卡详情");
        addRightBtn(25, UIUtils.getString(R.string.contact_us));
        handleIntent();
        initViews();
        initData();
    }

    /**
     * With no extras every field stays null. A missing key also yields null from getString.
     */
    private void handleIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            voucher_id = bundle.getString("voucher_id");
            pic_url = bundle.getString("pic_url");
            user_name = bundle.getString("user_name");
            user_gender = bundle.getString("user_gender");
            user_age = bundle.getString("user_age");
            user_tel = bundle.getString("user_tel");
            hours = bundle.getString("hours");
            voucher_price = bundle.getString("voucher_price");
        }
    }

    private void initViews() {
        // The default head drawable is shown while the photo loads or when pic_url gives no image.
        bitmapUtils = BitmapHelp.getNewBitmapUtils(this, com.selvirix.ledong.lib.R.drawable.pic_default_head);
        mCVHead = (CircleImageView) getView(R.id.orddel_coach_iv_headpic);
        tvPhone = (TextView) getView(R.id.orddel_coach_tv_coachphone);
        tvName = (TextView) getView(R.id.orddel_coach_tv_name);
        tvGender = (TextView) getView(R.id.orddel_coach_tv_gender);
        tvAge = (TextView) getView(R.id.orddel_coach_tv_age);
        tvHours = (TextView) getView(R.id.tv_use_time);
        tvPrice = (TextView) getView(R.id.tv_total_price);
        rlUserPhone = (RelativeLayout) getView(R.id.orddel_coach_layout_userphone);
        mLVRecord = (XListView) getView(R.id.lv_use_record);
        rlUserPhone.setOnClickListener(ClassCardOrderActivity.this);
        adapter = new ClassCardRecordAdapter(this);
        // Both pull gestures are off because the records are loaded once, with no paging or
        // reload.
        mLVRecord.setPullLoadEnable(false);
        mLVRecord.setPullRefreshEnable(false);
        mLVRecord.setAdapter(adapter);
    }


    private void initData() {
        bitmapUtils.display(mCVHead, pic_url);
        tvName.setText(user_name);
        tvGender.setText(user_gender);
        // The age number gets the localized suffix appended, for example "25" followed by the
        // yearsold string.
        tvAge.setText(user_age + getString(R.string.yearsold));
        tvPhone.setText(user_tel);
        tvHours.setText(hours);
        tvPrice.setText(voucher_price);

        // The TypeToken keeps the generic wrapper type at runtime, so the callback can parse the
        // response body into EntityClassCardRecord.
        Type type = new TypeToken<BaseEntityBody<EntityClassCardRecord>>() {
        }.getType();
        mController.getClassCardRecord(voucher_id, new GenericCallbackForObj<EntityClassCardRecord>(ClassCardOrderActivity.this, type) {
            @Override
            public void onSuccessForObj(EntityClassCardRecord body) throws Exception {
                // The success layout is shown before the records are added to the adapter.
                showSuccessLayout();
                adapter.addAll(body.deal_list);
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase data) throws Exception {
                // Only delegates to the base callback; no screen-specific handling is added.
                super.onSuccessWithoutSuccessCode(data);
            }

            @Override
            public void onFailure(HttpException e, String s) throws Exception {
                // Failure handling is left entirely to the base callback.
                super.onFailure(e, s);
            }
        });
    }


    @Override
    public void onRightBtnClick(int type) {
        super.onRightBtnClick(type);
        // Dials a fixed number that does not depend on the card holder.
        LPUtils.callPhone(this, "4000000000");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orddel_coach_layout_userphone:
                // Uses the phone number from the intent extras, which is the same one shown in
                // tvPhone.
                LPUtils.callPhone(this, user_tel);
                break;
        }
    }
}
