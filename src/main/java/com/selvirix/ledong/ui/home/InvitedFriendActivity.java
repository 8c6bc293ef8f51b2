/*
 * Lists invited friends in an XListView, backed by an InvitedFriendsAdapter that uses the
 * item_invited_friends row layout. initData puts nothing into the adapter.
 */
package com.selvirix.ledong.ui.home;

import android.os.Bundle;

import com.selvirix.ledong.adapter.InvitedFriendsAdapter;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.views.XListView;
import com.meldalix.trainee.R;

/**
 * @Description: 已邀请友人
 */
public class InvitedFriendActivity extends BaseActivity {

    private XListView mLVInvitedFriends;
    private InvitedFriendsAdapter mAdapter;
    private Controller mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_invited_friend);

        String title = (String) getResources().getText(R.string.invited_friend);

        addLeftBtn(12);
        addCenter(31, title);

        mController = Controller.getInstance();

        // initViews runs first so the list and adapter exist before initData.
        initViews();
        initData();
    }

    private void initViews() {
        mLVInvitedFriends = (XListView) findViewById(R.id.lv_invited_friends);
        mAdapter = new InvitedFriendsAdapter(this, R.layout.item_invited_friends);
        mLVInvitedFriends.setAdapter(mAdapter);
    }

    private void initData() {
    }

    @Override
    public void onLeftBtnClick(int type) {
        super.onLeftBtnClick(type);
        // The back button runs the base handler and then closes this screen.
        finish();
    }
}
