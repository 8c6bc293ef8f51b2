/*
 * The coach's personal-center screen. It shows the head picture and name of the logged-in coach,
 * sends taps on menu rows to other screens, loads a scrolling notice board from the server, and
 * handles logout and double-back-to-exit. onCreate wires the views and sends the notice request
 * once, while onResume refreshes the header from Constant.ISLOGIN and AppContext each time the
 * screen comes back to the front. Most rows check Constant.ISLOGIN at tap time and open the login
 * screen for a result when it is false. Logout goes through an ExitAppDialog whose ExitInterface
 * callback is this activity's exit().
 */
package com.selvirix.ledong.ui.mineledong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.selvirix.ledong.adapter.CustomBitmapLoadCallBack;
import com.selvirix.ledong.dialog.ExitAppDialog;
import com.selvirix.ledong.entity.EntityNotice;
import com.selvirix.ledong.entity.EntityNoticeBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.AppManager;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.ui.appointment.AppointmentListActivity;
import com.selvirix.ledong.ui.appointment.CoachDetailActivity;
import com.selvirix.ledong.ui.mine.setting.UpdatePassActivity;
import com.selvirix.ledong.ui.mine.setting.about.AboutActivity;
import com.selvirix.ledong.ui.mine.setting.about.WebViewActivity;
import com.selvirix.ledong.ui.settings.coach.album.MyPhotoActivity;
import com.selvirix.ledong.ui.training.MyTrainingActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.SharePreferenceUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MineLeDongActivity extends BaseActivity implements View.OnClickListener, ExitAppDialog.ExitInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because getView looks the row ids up in it.
        setContentLayout(R.layout.activity_mineledong);
        MobclickAgent.onEvent(this, "22001001");
        hideTitle();
        // initView has to run before initNoticeBoard, because the request callback uses vp, which
        // initView assigns.
        initView();
        MobclickAgent.updateOnlineConfig(this);
        initNoticeBoard();
    }
    // ===============================================================================
    // 变量定义
    // ===============================================================================
    private long m_lExitTime = 0;

    private RelativeLayout rlLoginInfo;// 设置中心个人信息

    private RelativeLayout rlPurse;// 我的钱包

    private RelativeLayout rlMyOrders;// 我的订单

    private RelativeLayout rlSetting;

    private RelativeLayout rlChangePassword;// 密码修改

    private RelativeLayout rlAbout;// 关于

    private TextView tvLogout;// 退出

    private ImageView mldIvHeadPic;

    private TextView mldTvName;

    private RelativeLayout rlMyTraining;

    private RelativeLayout rlRabOrders;

    private ExitAppDialog exitAppDialog;

    private BitmapUtils bitmapUtils;

    private LocalDataBase infoLocalDatabase;

    private RelativeLayout rlCourses;
    private RelativeLayout ryGallery;
    /**
     * The notice board pager. It is made visible only when the notice request returns a usable
     * list.
     */
    private AutoScrollViewPager vp; // 滚动消息版

    /**
     * Holds one inflated page view per notice, indexed like the notice list. NoticePagerAdapter
     * reads both its page count and its page views from this list, so the list must be filled
     * before the adapter is set.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * 初始化页面组件
     */
    public void initView() {

        rlLoginInfo = (RelativeLayout) getView(R.id.mld_layout_logininfo);
        rlPurse = (RelativeLayout) getView(R.id.mld_layout_purse);
        rlMyTraining = (RelativeLayout) getView(R.id.mld_layout_my_train);
        rlRabOrders = (RelativeLayout) getView(R.id.mld_layout_rob_orders);
        rlMyOrders = (RelativeLayout) getView(R.id.mld_layout_my_orders);
        rlSetting = (RelativeLayout) getView(com.selvirix.ledong.lib.R.id.mld_layout_my_certification);
        rlChangePassword = (RelativeLayout) getView(R.id.mld_layout_changepass);
        rlAbout = (RelativeLayout) getView(R.id.mld_layout_about);
        tvLogout = (TextView) getView(R.id.tv_logout);
        mldIvHeadPic = (ImageView) getView(R.id.mld_iv_headPic);
        mldTvName = (TextView) getView(R.id.mld_tv_name);
        rlCourses = (RelativeLayout) getView(R.id.mld_layout_courses);
        ryGallery = (RelativeLayout) getView(R.id.mld_layout_gallery);
        vp = (AutoScrollViewPager) getView(R.id.vp_notice_board);

        infoLocalDatabase = new LocalDataBase(this, "someinfo");

        rlLoginInfo.setOnClickListener(this);
        rlPurse.setOnClickListener(this);
        rlMyTraining.setOnClickListener(this);
        rlRabOrders.setOnClickListener(this);
        rlMyOrders.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlChangePassword.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlCourses.setOnClickListener(this);
        ryGallery.setOnClickListener(this);
    }

    /**
     * 获取消息版
     */
    private void initNoticeBoard() {
        showProgDialog(4);
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.GET, "http://api.coachapp.example/ledongconfig/GetCoachNotice", new RequestCallBack<String>(){

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgDialog();
                String  result = responseInfo.result;
                if(result != null){
                    EntityNotice entity = GsonQuick.fromJsontoBean(result, EntityNotice.class);
                    if(entity != null && entity.head != null && entity.head.retCode == 0){
                        if(entity.body != null && entity.body.notice_list != null && entity.body.notice_list.size() > 0 && !TextUtils.isEmpty(entity.body.notice_list.get(0).title)) {
                            vp.setVisibility(View.VISIBLE);
                            initviewList(entity.body.notice_list);

                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgDialog();

            }
        });
    }

    /**
     * Inflates one page per notice so viewList and notice_list line up by position, then attaches
     * the adapter. The pager turns a page every 5000 ms, and cycling is on, so after the last page
     * it wraps back to the first.
     */
    private void initviewList(List<EntityNoticeBody.EntityNoticeInfo> notice_list) {
        for (int i = 0; i < notice_list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_notice_board,null);
            viewList.add(view);
        }
        vp.setAdapter(new NoticePagerAdapter(notice_list));
        vp.setInterval(5000);
        vp.setCycle(true);
        vp.startAutoScroll();
    }

    /**
     * Called from onResume. The login flag and a non-null coachInfo are both required to show the
     * coach's picture and name. If either is missing, the default head picture and the
     * not-logged-in text are shown instead, so a stale header never survives a logout.
     */
    public void initData() {
        bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
        if (Constant.ISLOGIN && AppContext.getInstance().coachInfo != null) {
            bitmapUtils.display(mldIvHeadPic,
                    AppContext.getInstance().coachInfo.head_pic_url_full_path, new CustomBitmapLoadCallBack());
            mldTvName.setText(AppContext.getInstance().coachInfo.name);
        } else {
            // 未登录或尚无教练信息
            mldIvHeadPic.setImageResource(com.selvirix.ledong.lib.R.drawable.pic_default_head);
            mldTvName.setText(UIUtils.getString(R.string.not_login));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes Android finish any activities above an existing instance of
     * this screen in the task and bring that instance forward. The bundle is optional and is added
     * only when non-null.
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, MineLeDongActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onLeftBtnClick(int type) {
        finish();
    }

    /**
     * Dispatches by the clicked view's id. Every case except About, logout and the default checks
     * Constant.ISLOGIN and calls toLogin when it is false. The rob-orders row only shows a "please
     * wait" toast even for logged-in users.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mld_layout_gallery:// 我的相册
                MobclickAgent.onEvent(this, "22001007");
                if (Constant.ISLOGIN){
                    MyPhotoActivity.startIntent(this, null);
                } else {
                    toLogin();
                }
                break;
            case R.id.mld_layout_logininfo: // 个人头像，姓名
                if (Constant.ISLOGIN) {
                    // When logged in but userInfo is still null, the tap does nothing.
                    if(AppContext.getInstance().userInfo != null) {
                        Bundle bundle = new Bundle();
                        // The cid string must hold a decimal integer, or Integer.parseInt throws
                        // NumberFormatException.
                        bundle.putInt("COACH_ID",Integer.parseInt(AppContext.getInstance().userInfo.cid));
                        bundle.putBoolean("COACH_DETAIL",true);
                        CoachDetailActivity.startIntent(this,bundle);
                    }

                } else {
                    toLogin();
                }
                break;
            case R.id.tv_logout:
                MobclickAgent.onEvent(this, "22001010");
                // A new dialog is built on each tap. The activity implements the dialog's
                // ExitInterface, and its exit() performs the logout.
                exitAppDialog = new ExitAppDialog(this);
                exitAppDialog.show();
                break;
            case R.id.mld_layout_purse:// 我的钱包
                MobclickAgent.onEvent(this, "22001002");
                if (Constant.ISLOGIN) {
                    toActivity(MyPurseActivity.class, null);
                } else {
                    toLogin();
                }
                break;
            case R.id.mld_layout_rob_orders: // 抢单
                if (Constant.ISLOGIN) {
                    showToast(UIUtils.getString(R.string.pls_wait));
                } else {
                    toLogin();
                }
                break;
            case R.id.mld_layout_my_train: // 我的训练
                MobclickAgent.onEvent(this, "22001003");
                if (Constant.ISLOGIN) {
                    toActivity(MyTrainingActivity.class, null);
                } else {
                    toLogin();
                }
                break;
            case R.id.mld_layout_my_orders:
                MobclickAgent.onEvent(this, "22001004");
                if (Constant.ISLOGIN) {
                    startActivity(new Intent(this, AppointmentListActivity.class));
                } else {
                    toLogin();
                }
                break;
            case com.selvirix.ledong.lib.R.id.mld_layout_my_certification: // 我的认证
                MobclickAgent.onEvent(this, "22001005");
                if (Constant.ISLOGIN) {
                    toActivity(MyCertificationActivity.class, null);
                } else {
                    toLogin();
                }
                break;
            case R.id.mld_layout_changepass:// 修改密码
                MobclickAgent.onEvent(this, "22001008");
                if (Constant.ISLOGIN) {
                    toActivity(UpdatePassActivity.class, null);
                } else {
                    toLogin();
                }
                break;
            case R.id.mld_layout_about:// 关于
                MobclickAgent.onEvent(this, "22001009");
                AboutActivity.startIntent(this, null);
                break;
            default:
                break;
        }
    }

    /**
     * Request code 1 is the value that onActivityResult checks for.
     */
    private void toLogin(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1
                && resultCode == 2) {
            if (AppContext.getInstance().isCoach) {

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void exit() {
        logout();
    }

    /**
     * 注销(退出登录)
     */
    private void logout() {
        SharePreferenceUtils.saveString(getApplicationContext(), "uid", "");
        SharePreferenceUtils.saveString(getApplicationContext(), "sid", "");// 退出登录时清除登录得到的两个值
        Constant.ISLOGIN = false;
        AppContext.getInstance().isCoach = false;
        AppContext.getInstance().isInfoCompleted = false;
        HttpTools.getInstance().clearCookies();
        LoginActivity.startIntent(this, null);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Worked example: a press at 10000 ms gives 10000 − 0 > 2000, which shows the toast and
        // stores 10000. A press at 11500 gives a gap of 1500, which exits the app through
        // AppManager. A press at 13000 instead gives a gap of 3000, which shows the toast again
        // and stores 13000.
        if (System.currentTimeMillis() - m_lExitTime > 2000) {// 2秒
            Toast.makeText(this, R.string.click_again_exit, Toast.LENGTH_SHORT)
                    .show();
            m_lExitTime = System.currentTimeMillis();
        } else {
            AppManager.getInstance().appExit(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // vp is checked for null and its auto-scroll is stopped, so the pager stops turning pages
        // once the activity is being destroyed.
        if (vp != null) {
            vp.stopAutoScroll();
        }
        super.onDestroy();
    }
    /**
     * Takes page views from viewList and titles and URLs from notice_list, using the same position
     * for both. The two lists must be the same length, which initviewList ensures by inflating one
     * view per notice.
     */
    private class NoticePagerAdapter extends PagerAdapter {
        private List<EntityNoticeBody.EntityNoticeInfo> notice_list;

        public NoticePagerAdapter(List<EntityNoticeBody.EntityNoticeInfo> notice_list) {
            this.notice_list = notice_list;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Views are reused from viewList rather than inflated here, so each position always
            // maps to the same View. destroyItem removes that same View, and isViewFromObject can
            // compare by identity because the View itself is returned as the page key.
            View view = viewList.get(position);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_notice_title);
            tvTitle.setText(notice_list.get(position).title);
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // position is captured as final, so each title's tap opens its own notice's
                    // url in WebViewActivity under the key "URL".
                    bundle.putString("URL",notice_list.get(position).url);
                    WebViewActivity.startIntent(MineLeDongActivity.this,bundle);
                }
            });
            container.addView(view);
            return viewList.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from viewList, not notice_list, so the pager shows exactly as
            // many pages as were inflated.
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(viewList.get(position));

        }


    }
}
