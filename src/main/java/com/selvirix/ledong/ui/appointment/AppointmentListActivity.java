/*
 * Shows a coach's appointment orders in three tabs: all orders, orders waiting to be accepted, and
 * orders in progress. initData builds one list fragment per order state and passes the state code
 * as the string argument "deal_state". It then hands the fragments to a pager with swiping turned
 * off, so the radio group's listener is the only way to change pages. Each radio button maps to
 * pager position 0, 1 or 2. The same fragment list backs the pager adapter and onActivityResult,
 * which refreshes every fragment after an accepted order returns.
 */
package com.selvirix.ledong.ui.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvirix.ledong.fragment.MineAppointmentOfCoachFragment;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.views.SwipeCtrlViewPager;
import com.meldalix.trainee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单=> 预约学员界面
 */
public class AppointmentListActivity extends BaseActivity {

    /**
     * These state codes are sent to the fragments, but they are not pager positions:
     * ORDER_NEED_COURSE is code 3 yet sits on page index 2.
     */
    public static final int ORDER_ALL = 0;//全部订单
    public static final int ORDER_NEED_CONFIRM = 1;//待接单
    public static final int ORDER_NEED_COURSE = 3;//进行中的订单（即准备已接单的订单）

    private TextView errorTip;
    private RadioGroup rgOpe;
    private RadioButton rbAll, rbNeedConfirm, rbNeedCourse;
    /**
     * The order of entries must match the radio-button-to-page mapping. The adapter reads this
     * list directly, so it must be filled before setAdapter runs.
     */
    public List<MineAppointmentOfCoachFragment> mFragments = new ArrayList<MineAppointmentOfCoachFragment>();

    private int curIndex;//当前fragment的Index
    private SwipeCtrlViewPager mVPList;//订单列表的滑动控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_appointment_list);
        addLeftBtn(12);
        addCenter(31, UIUtils.getString(R.string.teach_order));
        // initView has to run first, because initData uses mVPList, which is assigned in initView.
        initView();
        initData();
    }

    public void initView() {

        rgOpe = (RadioGroup) getView(R.id.mineord_coach_rg_ope);
        rbAll = (RadioButton) getView(R.id.mineord_coach_rb_all);
        rbNeedConfirm = (RadioButton) getView(R.id.mineord_coach_rb_needpay);
        rbNeedCourse = (RadioButton) getView(R.id.mineord_coach_rb_needaffirm);
        errorTip = (TextView) getView(com.selvirix.ledong.lib.R.id.mineord_tv_errortip);

        mVPList = (SwipeCtrlViewPager) getView(R.id.vp_appointment_list);
        // The button ids named needpay and needaffirm select the waiting-to-accept page (1) and
        // the in-progress page (2).
        rgOpe.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.mineord_coach_rb_all:
                        mVPList.setCurrentItem(0);
                        break;
                    case R.id.mineord_coach_rb_needpay:
                        mVPList.setCurrentItem(1);
                        break;
                    case R.id.mineord_coach_rb_needaffirm:
                        mVPList.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    //填充viewPager
    private void initData() {
        mFragments.add(getAppointListFragment(ORDER_ALL));
        mFragments.add(getAppointListFragment(ORDER_NEED_CONFIRM));
        mFragments.add(getAppointListFragment(ORDER_NEED_COURSE));

        // Swiping is off, so the page can only follow the checked radio button. Nothing here
        // updates the radio group from the pager.
        mVPList.setPagingEnabled(false);
        mVPList.setAdapter(new MyStatePagerAdapter(getSupportFragmentManager()));
        // A limit of 2 keeps both neighbouring pages alive, so all three fragments stay created.
        mVPList.setOffscreenPageLimit(2);//tab只有3个
        mVPList.setCurrentItem(0);
        showProgDialog(5);
    }

    /*
    * 获取订单列表Fragment
    * */
    private MineAppointmentOfCoachFragment getAppointListFragment(int deal_state) {
        MineAppointmentOfCoachFragment fragment = new MineAppointmentOfCoachFragment();
        Bundle bundle = new Bundle();
        // The code is stored as text, for example ORDER_NEED_COURSE becomes "3".
        bundle.putString("deal_state", String.valueOf(deal_state));
        fragment.setArguments(bundle);
        return fragment;
    }

    //确定订单后跳转过来的时候刷新界面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK triggers a reload. All three lists are refreshed, not
        // just the visible one.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            for (MineAppointmentOfCoachFragment appointmentListFragment : mFragments) {
                appointmentListFragment.onRefresh();
            }
        }
    }

    private class MyStatePagerAdapter extends FragmentStatePagerAdapter {

        public MyStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance instead of creating one, so the pager shows the same
            // objects that onActivityResult refreshes.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * The body is empty and the base implementation is not called, so the pager never removes
         * page fragments.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    @Override
    public void onLeftBtnClick(int type) {
        super.onLeftBtnClick(type);
        this.finish();
    }

}
