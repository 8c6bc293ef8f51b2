/*
 * Runs the main tabbed screen: four fragments sit in a ViewPager whose swiping is turned off, so
 * pages change only through the four tab buttons. Creation first wires the views and callbacks,
 * then builds the pages and starts three server checks: bank card binding and pending
 * appointments, which set badges, and the D2D status. Each resume repeats the appointment check
 * and, when logged in, logs into chat. A broadcast receiver passes new chat messages to the home
 * page, and pressing back twice within two seconds exits the app.
 */
package com.selvirix.ledong.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.api.CoachStateCallback;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.chatui.ChatManager;
import com.selvirix.ledong.chatui.ExtChatActivity;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBankSet;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityCoach;
import com.selvirix.ledong.entity.coach.EntityD2DStatus;
import com.selvirix.ledong.entity.coach.EntityRemindDeal;
import com.selvirix.ledong.entity.resp.EntityGetApplyCoachProcessBody;
import com.selvirix.ledong.fragment.GridSettingFrg;
import com.selvirix.ledong.fragment.HomeFrg;
import com.selvirix.ledong.fragment.MyCourseFrt;
import com.selvirix.ledong.fragment.appoint.AppointFrg;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.settings.coach.SelectServiceAreaActivity;
import com.selvirix.ledong.util.BadgeUtils;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.StringUtil;
import com.selvirix.ledong.views.SwipeCtrlViewPager;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序入口UI C
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 各个标签栏
     */
    private LinearLayout mLLAll, mLLHome, mLLAppointment, mLLCourse, mLLMySetting;
    /**
     * 设置的图标
     */
    private ImageView       mIVSetting, mIVAppoint;
    /**
     * 设置的红点
     */
    private BadgeView       mBVSetting, mBVAppoint;
    /**
     * 承载各个标签页的ViewPager
     */
    private SwipeCtrlViewPager  mViewPager;
    /**
     * Built in initViews and passed to the request in initD2DStatus, so initViews must run before
     * initData.
     */
    private BaseCallback    callbackD2DStatus;
    private Controller mCtrller;

    /**
     * 取得应用程序数据
     */
    private AppContext mAppContext;
    private LocalDataBase localDataBase;
    /**
     * Time stamp from the latest reminder response; it is saved as "last_time_stamp" only when the
     * appointment tab is opened, and checkRemindDeal sends the saved value with its next query.
     */
    private String time_stamp;
    /**
     * 4个Fragment的集合 如果要增加页面只需要在数组中增加就行了
     */
    private List<Fragment> mFrgs = new ArrayList<Fragment>();
    /**
     * Page order is fixed by initFrgs: index 0 home, 1 appointments, 2 courses, 3 settings.
     * onClick, the refresh methods, checkCoachBankSet and the receiver all rely on these indices.
     */
    private HomeFrg homeFrg;
    private GridSettingFrg settingFrg;
    private AppointFrg appointFrg;
    private MyCourseFrt myCourseFrt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_home);
        mCtrller = Controller.getInstance();

        // initData uses mViewPager, mLLHome, localDataBase and callbackD2DStatus, all of which
        // initViews sets, so the order cannot be swapped.
        initViews();
        initData();
    }

    private void initData() {
        initFrgs();
        initBadgeView();
        initD2DStatus();
    }

    private void initViews() {
        mAppContext = AppContext.getInstance();
        // Local store that keeps "last_time_stamp" across launches.
        localDataBase = new LocalDataBase(this, "coachinfo");

        mLLAll = (LinearLayout) findViewById(R.id.ll_homeactivity);
        mViewPager = (SwipeCtrlViewPager) findViewById(R.id.viewpager);
        mLLHome = (LinearLayout) findViewById(R.id.ll_home);
        mLLAppointment = (LinearLayout) findViewById(R.id.ll_appoint);
        mLLCourse = (LinearLayout) findViewById(R.id.ll_course);
        mLLMySetting = (LinearLayout) findViewById(R.id.ll_my_setting);
        mIVSetting = (ImageView) findViewById(R.id.iv_setting);
        mIVAppoint = (ImageView) findViewById(R.id.iv_appoint);

        mLLHome.setOnClickListener(this);
        mLLAppointment.setOnClickListener(this);
        mLLCourse.setOnClickListener(this);
        mLLMySetting.setOnClickListener(this);

        //注册接受并更新消息的 广播
        mCast = new ReceiveMsgBroadcast();
        IntentFilter filter = new IntentFilter("chatui.new.message");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mCast, filter);

        Type type = new TypeToken<BaseEntityBody<EntityD2DStatus>>() {
        }.getType();
        callbackD2DStatus = new GenericCallbackForObj<EntityD2DStatus>(type) {
            @Override
            public void onSuccessForObj(EntityD2DStatus body) throws Exception {
                // Non-coach users ignore the result; a coach whose state is "0" is sent to choose
                // a service area.
                if (!mAppContext.isCoach)
                    return;
                if ("0".equals(body.state)) {
                    // 跳转到选择服务区域界面
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("FROM_HOMEACTIVITY", true);
                    SelectServiceAreaActivity.startIntent(HomeActivity.this, bundle);
                }
            }
        };
    }
    private void initFrgs() {
        homeFrg = new HomeFrg();
        appointFrg = new AppointFrg();
        myCourseFrt = new MyCourseFrt();
        settingFrg = new GridSettingFrg();
        // initData runs again after getApplyState succeeds, so the list is emptied before
        // refilling; without this it would grow to 8 entries.
        mFrgs.clear();
        mFrgs.add(homeFrg);
        mFrgs.add(appointFrg);
        mFrgs.add(myCourseFrt);
        mFrgs.add(settingFrg);
        mViewPager.setAdapter(new MyFragmentStatePagerAdapter(getSupportFragmentManager()));
        // With 4 pages, a limit of 3 keeps every page alive next to whichever one is shown.
        mViewPager.setOffscreenPageLimit(3);
        // Swiping is turned off, so only onClick changes the page.
        mViewPager.setPagingEnabled(false);

        mViewPager.setCurrentItem(0, false);
        setSelected(mLLHome);
    }

    private void initBadgeView() {
        checkCoachBankSet();
        checkRemindDeal();
    }

    private void initD2DStatus() {
        mController.getD2DStatus(callbackD2DStatus);
    }

    private void checkCoachBankSet() {
        //查询是否绑定了银行卡,如果在设置页显示红点
        BaseCallback callback = new BaseCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                EntityBankSet entity = GsonQuick.fromJsontoBean(response,
                    EntityBankSet.class);
                // The badge is set only for a coach whose state is "0". Any other state, or any
                // non-coach user, marks the bank card as set.
                if (mAppContext.isCoach && entity.body.state.equals("0")) {
                    AppContext.getInstance().isBankSetted = false;
                    mBVSetting = BadgeUtils.getDotBadge(HomeActivity.this, mIVSetting);
                    //告诉设置页展示跳转了银行卡签约的设置项
                    ((GridSettingFrg) mFrgs.get(3)).showBandSetBadge();
                } else {
                    AppContext.getInstance().isBankSetted = true;
                }
            }
        };
        mCtrller.getCoachBankStatus(callback);
    }


    private void checkRemindDeal() {
        Type type = new TypeToken<BaseEntityBody<EntityRemindDeal>>() {
        }.getType();
        GenericCallbackForObj<EntityRemindDeal> callback = new GenericCallbackForObj<EntityRemindDeal>(type) {
            @Override
            public void onSuccessForObj(EntityRemindDeal body) throws Exception {
                time_stamp = body.time_stamp;
                // The badge is shown only when msg_count is non-empty and not zero. For example,
                // "3" shows or updates a badge reading 3, while "" or "0" leaves any current badge
                // unchanged. An existing badge is reused rather than created again.
                if ((!TextUtils.isEmpty(body.msg_count)) && (Integer.parseInt(body.msg_count) != 0)) {
                    if (mBVAppoint == null)
                        mBVAppoint = BadgeUtils.getNumberBadge(HomeActivity.this, mIVAppoint, body.msg_count);
                    else
                        BadgeUtils.setNumberToBadge(mBVAppoint, body.msg_count);

                    mAppContext.hasNewAppoint = true;
                }
            }
        };
        // Sends the time stamp that hideAppointBV stored last.
        mCtrller.getRemindDeal(localDataBase.get("last_time_stamp"), callback);
    }

    public static void startIntent(Context context, Bundle params) {
        Intent intent = new Intent();
        // If an instance already exists, the activities above it are cleared and it comes to the
        // front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, HomeActivity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // While the course page has unsaved changes, a tab click only saves and does not switch
        // pages; the user must click again to move.
        if (myCourseFrt.isChanged) {
            myCourseFrt.onSave();
        } else {
            setSelected(v);
            switch (v.getId()) {
                case R.id.ll_home:
                    mViewPager.setCurrentItem(0, false);
                    break;
                case R.id.ll_appoint:
                    MobclickAgent.onEvent(this, "22001015");
                    mViewPager.setCurrentItem(1, false);
                    // Opening the appointment tab hides its badge and stores the current reminder
                    // time stamp.
                    hideAppointBV();
                    break;
                case R.id.ll_course:
                    MobclickAgent.onEvent(this, "22001016");
                    mViewPager.setCurrentItem(2, false);
                    break;
                case R.id.ll_my_setting:
                    MobclickAgent.onEvent(this, "22001017");
                    mViewPager.setCurrentItem(3, false);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 设置哪个标签被选中
     *
     * @param v
     */
    private void setSelected(View v) {
        mLLHome.setSelected(false);
        mLLAppointment.setSelected(false);
        mLLCourse.setSelected(false);
        mLLMySetting.setSelected(false);
        v.setSelected(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and request codes 0 or 1 reload state.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                case 1:
                    refresh();
                    break;
                default:

                    break;
            }
        }
    }

    public void refresh() {
        getApplyState();
    }

    public void refreshAppointFrg() {
        Fragment fragment = mFrgs.get(1);
        if (fragment instanceof AppointFrg) {
            ((AppointFrg) fragment).refresh();
        }
    }

    public void refreshCourseFrg() {
        Fragment fragment = mFrgs.get(2);
        if (fragment instanceof MyCourseFrt) {
            ((MyCourseFrt) fragment).refresh();
        }
    }

    public void refreshSettingFrg() {
        Fragment fragment = mFrgs.get(3);
        if (fragment instanceof GridSettingFrg) {
            ((GridSettingFrg) fragment).refresh();
        }
    }

    /**
     * Fetches the coach application state. The "checked, not online" and "online" states both load
     * coach info. Once any state is received, initData runs again, which rebuilds the pages,
     * badges and D2D request.
     */
    private void getApplyState() {
        Type type = new TypeToken<BaseEntityBody<EntityGetApplyCoachProcessBody>>() {
        }.getType();
        CoachStateCallback callback = new CoachStateCallback(this, type) {
            @Override
            public void onNotApplyed(EntityGetApplyCoachProcessBody obj) {
            }

            @Override
            public void onApplyedCheking(EntityGetApplyCoachProcessBody obj) {
            }

            @Override
            public void onCkeckedNotOnLine(EntityGetApplyCoachProcessBody obj) {
                HomeActivity.this.getCoachInfo();
            }

            @Override
            public void onCheckedFailed(EntityGetApplyCoachProcessBody obj) {
            }

            @Override
            public void onOnLine(EntityGetApplyCoachProcessBody obj) {
                HomeActivity.this.getCoachInfo();
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) {
            }

            @Override
            public void onFailure(HttpException error, String msg) throws Exception {
            }

            @Override
            public void onSuccessGettedState() {
                super.onSuccessGettedState();
                HomeActivity.this.initData();
            }
        };
        mCtrller.getCoachApplyProcess(callback);
    }

    private void getCoachInfo() {
        Type type = new TypeToken<BaseEntityBody<EntityCoach>>() {
        }.getType();
        GenericCallbackForObj<EntityCoach> callbackForObj = new GenericCallbackForObj<EntityCoach>(type) {
            @Override
            public void onSuccessForObj(EntityCoach body) throws Exception {
                mAppContext.coachInfo = body;
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) {
            }

            @Override
            public void onFailure(HttpException error, String msg) throws Exception {
            }
        };
        // Requires userInfo to be non-null.
        mCtrller.getCoachInfo(mAppContext.userInfo.cid, callbackForObj);
    }

    @Override
    public void onBackPressed() {
        // The first press shows a toast and records its time; a second press within 2000 ms clears
        // the login flag, resets app data and exits. For example, a second press 1500 ms later
        // exits, but one 2500 ms later only shows the toast again.
        if (System.currentTimeMillis() - m_lExitTime > 2000) {
            Toast.makeText(this, R.string.click_again_exit, Toast.LENGTH_SHORT).show();
            m_lExitTime = System.currentTimeMillis();
        } else {
            Constant.ISLOGIN = false;
            mAppContext.resetAppContextData();
            AppManager.getInstance().appExit(this);
            finish();
        }
    }

    /**
     * Starts at 0, so the first press is always more than 2000 ms later and only shows the toast.
     */
    private long m_lExitTime;

    /**
     * 隐藏设置上绑定银行卡按钮旁边的红点
     */
    public void hideSettingBV() {
        BadgeUtils.hideBadgeView(mBVSetting);
    }

    /**
     * 隐藏日程上的红点
     */
    private void hideAppointBV() {
        BadgeUtils.hideBadgeView(mBVAppoint);
        // Saves only after a reminder response has supplied a time stamp.
        if (time_stamp != null)
            localDataBase.save("last_time_stamp", time_stamp);
    }

    // 重载destroyItem为空实现,避免默认行为销毁已创建的Fragment对象
    private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        public MyFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFrgs.get(position);
        }

        @Override
        public int getCount() {
            return mFrgs.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the appointment badge reflects changes made on other screens.
        checkRemindDeal();
        if (Constant.ISLOGIN){
            String uid = null;
            String cid = null;
            // A null userInfo throws here; the exception is caught and both ids stay null, which
            // ends the chat login below.
            try {
                uid = AppContext.getInstance().userInfo.uid;
                cid = AppContext.getInstance().userInfo.cid;
            } catch (NullPointerException e) {
            }
            if ((uid == null || cid == null) || TextUtils.isEmpty(uid)) {
                return;
            }
            ChatManager.getInstance().setLoginCallback(new ChatManager.ChatLoginCallback() {
                @Override
                public void onSuccess() {
                    try {
                        //登录到亿聊设置头像和昵称
                        ChatManager.getInstance().setUserProfile(AppContext.getInstance().userInfo.uid, AppContext.getInstance().userInfo.name,
                            AppContext.getInstance().userInfo.head_pic_url_full_path);
                    } catch (Exception e) {
                        // A failure to set the profile is sent to analytics instead of being
                        // thrown.
                        MobclickAgent.reportError(getApplicationContext(), e);
                    }
                }

                @Override
                public void onError() {
                }
            });
            // The chat account is cid + "_" + uid, and its password is the MD5 of that same
            // string. For example, cid "7" and uid "42" give the account "7_42".
            String pwd = StringUtil.MD5(cid + "_" + uid);
            ChatManager.getInstance().login(this, cid + "_" + uid, pwd);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed so the chat manager no longer calls into this activity after it is destroyed.
        ChatManager.getInstance().removeLoginCallback();
        unregisterReceiver(mCast);
        mCast = null;
        super.onDestroy();
    }

    private ReceiveMsgBroadcast mCast;

    /**
     * 刷新消息列表变化的广播接收器
     */
    class ReceiveMsgBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The home page is notified only when no chat screen instance exists; any failure is
            // printed rather than thrown.
            if (ExtChatActivity.activityInstance == null) {
                Log.e("onNewMsgmessage", intent.toString());
                try {
                    ((HomeFrg) mFrgs.get(0)).notifyConversationMsg();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
