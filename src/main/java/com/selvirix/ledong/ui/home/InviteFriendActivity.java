/*
 * Invite-friend screen. It shows the coach's phone number from AppContext as the invite code, sets
 * the invited-friends and total-reward values to empty text, and opens InvitedFriendActivity when
 * the invited-friends row is tapped. startIntent is the static way to launch it.
 */
package com.selvirix.ledong.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.lib.ui.BasicItem;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.util.CU;
import com.meldalix.trainee.R;

/**
 * @Description: 邀请友人
 */
public class InviteFriendActivity extends BaseActivity {

  private TextView mTVInviteCode;
  private BasicItem mBIInvitedFriends;
  private BasicItem mBITotalReward;
  private Controller mController;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.activity_invite_friend);

    String title = getResources().getString(R.string.invite_friend);

    addLeftBtn(12);
    addCenter(31, title);
    addRightBtn(25,
        getResources().getString(R.string.invite_now));

    mController = Controller.getInstance();

    // initViews must run before initData, which writes into the views it finds.
    initViews();

    initData();
  }

  private void initViews() {
    mTVInviteCode = (TextView) findViewById(R.id.tv_invite_code);
    mBIInvitedFriends = (BasicItem) findViewById(R.id.bi_invited_friends);
    mBITotalReward = (BasicItem) findViewById(R.id.bi_total_reward);

    mBIInvitedFriends.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        CU.startIntent(InviteFriendActivity.this, null, InvitedFriendActivity.class);
      }
    });
  }

  private void initData() {
    // The invite code is coachInfo.phone from the app-wide context, and both counters start as
    // empty strings.
    mTVInviteCode.setText(AppContext.getInstance().coachInfo.phone);
    mBIInvitedFriends.setValue("");
    mBITotalReward.setValue("");
  }

  @Override
  public void onLeftBtnClick(int type) {
    super.onLeftBtnClick(type);
    finish();
  }

  @Override
  public void onRightBtnClick(int type) {
    // The right button only runs the base handler here.
    super.onRightBtnClick(type);
  }

  /**
   * Launches with FLAG_ACTIVITY_CLEAR_TOP, so if an instance is already in the task, the
   * activities above it are cleared. A null bundle adds no extras.
   */
  public static void startIntent(Context context, Bundle bundle) {
    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.setClass(context, InviteFriendActivity.class);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    context.startActivity(intent);
  }
}
