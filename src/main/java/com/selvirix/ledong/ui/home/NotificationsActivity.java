/*
 * Shows notifications in an XListView through a NotificationsAdapter that uses the
 * item_notifications row layout. initData is empty, so nothing is added after the adapter is
 * attached.
 */
package com.selvirix.ledong.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvirix.ledong.adapter.NotificationsAdapter;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.views.XListView;
import com.meldalix.trainee.R;

/**
 * @Description: 消息通知
 */
public class NotificationsActivity extends BaseActivity {

    private XListView mLVNotifications;
    private NotificationsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_notificatinos);

        addLeftBtn(12);
        addCenter(31, UIUtils.getString(R.string.message));

        initViews();
        initData();
    }

    private void initViews() {

        mLVNotifications = (XListView) findViewById(R.id.lv_notifications);

        mAdapter = new NotificationsAdapter(this, R.layout.item_notifications);
        // The adapter is attached once here, when the view is set up.
        mLVNotifications.setAdapter(mAdapter);
    }

    private void initData() {

    }

    /**
     * Launches with FLAG_ACTIVITY_CLEAR_TOP and copies any extras from a non-null bundle.
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setClass(context, NotificationsActivity.class);

        if (bundle != null)
            intent.putExtras(bundle);

        context.startActivity(intent);
    }
}
