/*
 * Base for screens that host a single fragment in the container. On first creation, the subclass's
 * initFragment supplies the fragment, which receives the intent extras as arguments and is added.
 * After recreation, the fragment the manager restored is reused.
 */
package com.selvirix.ledong.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.system.BaseActivity;

public abstract class LedongFragmentActivity extends BaseActivity {
    protected Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.default_layout);
        initTitle();
        // Reusing the restored fragment prevents a second copy from being added on top of it.
        if (savedInstanceState != null) {
            mFragment = getSupportFragmentManager().findFragmentById(com.meldalix.trainee.R.id.container);
        }
        if (mFragment == null) {
            Bundle bundle = getIntent().getExtras();
            mFragment = initFragment();
            mFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(com.meldalix.trainee.R.id.container, mFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        mFragment = null;
        super.onDestroy();
    }

    public void initTitle() {
        addLeftBtn(12);
    }

    /**
     * 子类必须复写的方法 设置 主Fragment
     */
    public abstract Fragment initFragment();
}
