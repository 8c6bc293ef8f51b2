/*
 * Coach identity verification menu. Three rows open the basic-info, coaching-experience and
 * identity-confirmation screens through CU.startIntent, and the title bar's right button opens
 * RefereeActivity.
 */
package com.selvirix.ledong.ui.home;

import android.os.Bundle;
import android.view.View;

import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.applybecoach.CoachExpActivity;
import com.selvirix.ledong.ui.applybecoach.CoachInfoActivity;
import com.selvirix.ledong.ui.applybecoach.IdentityConfirmActivity;
import com.selvirix.ledong.util.CU;
import com.meldalix.trainee.R;

/**
 * @Description: 教练身份认证
 */
public class IdentyActivity extends BaseActivity implements View.OnClickListener {

  private static final int IDENTY_NOT_STARTED = 0;
  private static final int IDENTYING = 1;
  private static final int IDENTY_SUCCESS = 2;
  private static final int IDENTY_FAILED = 3;
  private int status = IDENTY_FAILED;
  Controller mController;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.activity_identify);

    String title = (String) getResources().getText(R.string.my_identify);

    addLeftBtn(12);
    addCenter(31, title);
    addRightBtn(25,
        (String) getResources().getText(R.string.set_referee));

    // The shared controller comes from the Controller singleton.
    mController = Controller.getInstance();

    // All four views share this activity as click listener, and onClick dispatches on the view id.
    findViewById(R.id.item_basic_data).setOnClickListener(this);
    findViewById(R.id.item_pro_identify).setOnClickListener(this);
    findViewById(R.id.item_id_identify).setOnClickListener(this);
    findViewById(R.id.btn_submit_exam).setOnClickListener(this);
  }

  @Override
  public void onLeftBtnClick(int type) {
    super.onLeftBtnClick(type);
    // The base handler runs first, then this screen closes.
    finish();
  }

  @Override
  public void onRightBtnClick(int type) {
    super.onLeftBtnClick(type);
    // 设置推荐人
    CU.startIntent(this, null, RefereeActivity.class);
  }

  @Override
  public void onClick(View v) {
    // Each row starts its screen with no extras. Any other id falls to default and does nothing.
    switch (v.getId()) {
      case R.id.item_basic_data: // 基础资料
        CU.startIntent(this, null, CoachInfoActivity.class);
        break;
      case R.id.item_pro_identify: // 教练经验
        CU.startIntent(this, null, CoachExpActivity.class);
        break;
      case R.id.item_id_identify:
        CU.startIntent(this, null, IdentityConfirmActivity.class);
        break;
      default:
        break;
    }
  }
}
