/*
 * Referee-setting screen that only inflates activity_referee and sets up the title bar with a back
 * button, a title and a done button. It has no click handling of its own.
 */
package com.selvirix.ledong.ui.home;

import android.os.Bundle;

import com.selvirix.ledong.system.BaseActivity;
import com.meldalix.trainee.R;

/**
 * @Description: 设置推荐人
 */
public class RefereeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_referee);

        String title = (String) getResources().getText(R.string.referee);

        addLeftBtn(12);
        addCenter(31, title);
        addRightBtn(25,
                (String) getResources().getText(R.string.done));
    }
}
