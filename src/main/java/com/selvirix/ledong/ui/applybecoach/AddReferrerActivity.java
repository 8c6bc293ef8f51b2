/*
 * Lets the user enter a referrer phone number, prefilled from and saved to the "referrer" key of
 * the "coachinfo" LocalDataBase. The right button validates the text through CheckUtil.validPhone
 * and stores it only when that returns "success". Otherwise the returned text is shown as a toast
 * and the screen stays open. The left button closes without saving.
 */
package com.selvirix.ledong.ui.applybecoach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.utils.CheckUtil;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;

public class AddReferrerActivity extends BaseActivity{

    private EditText etReferrer;
    private LocalDataBase db;
    private String referrer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_add_referrer);
        addLeftBtn(12);
        addCenter(31, UIUtils.getString(R.string.input_referee));
        addRightBtn(25, UIUtils.getString(com.easemob.easeui.R.string.ok));
        initViews();
        initData();
    }

    private void initData() {
        db = new LocalDataBase(this, "coachinfo");
        referrer = db.get("referrer");
        // TextUtils.isEmpty also covers null, so an unset key leaves the field blank.
        if(!TextUtils.isEmpty(referrer)){
            etReferrer.setText(referrer);
        }
    }

    private void initViews() {
        etReferrer = (EditText) getView(R.id.et_referrer);
    }

    @Override
    public void onRightBtnClick(int type) {
        super.onRightBtnClick(type);
        referrer = etReferrer.getText().toString();
        // Any result other than "success" is taken as the error text to show the user.
        String message = CheckUtil.validPhone(referrer);
        if(!TextUtils.equals("success", message)){
            showToast(message);
            return;
        }
        db.save("referrer", referrer);
        finish();
    }

    @Override
    public void onLeftBtnClick(int type) {
        super.onLeftBtnClick(type);
        finish();
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing instance of this
     * screen in the task instead of adding another.
     */
    public static void startIntent(Context context,Bundle bundle){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, AddReferrerActivity.class);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
