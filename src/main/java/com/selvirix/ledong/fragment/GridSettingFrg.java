/*
 * Builds a settings screen with two parts. The header shows the user's photo, name, authorization
 * state and coach totals. Below it is a grid of tiles that open the wallet, authorization,
 * teaching, customer, album, course, protocol, business card and settings screens. onCreateView
 * fills the grid from parallel icon and title arrays and pads it with blank tiles to nine, then
 * asks the Controller for coach totals and for the protocol entry, whose reply may insert one
 * extra tile. Each tile is identified by its title string resource, which the click handler
 * switches on, and most tiles pass a login and coach check read from Constant.ISLOGIN and the
 * shared AppContext.
 */
package com.selvirix.ledong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selvirix.ledong.adapter.CustomBitmapLoadCallBack;
import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityMainPageCoachInfo;
import com.selvirix.ledong.entity.config.EntitySettingProtocol;
import com.selvirix.ledong.lib.ui.ExtGridView;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.ui.applybecoach.ApplyBeCoachActivity;
import com.selvirix.ledong.ui.appointment.CoachDetailActivity;
import com.selvirix.ledong.ui.customer.CustomerActivity;
import com.selvirix.ledong.ui.h5.H5Activity;
import com.selvirix.ledong.ui.mine.setting.SetActivity;
import com.selvirix.ledong.ui.mine.teachset.TeachSetActivity;
import com.selvirix.ledong.ui.mineledong.BusinessCardActivity;
import com.selvirix.ledong.ui.mineledong.MyPurseActivity;
import com.selvirix.ledong.ui.settings.coach.album.MyPhotoActivity;
import com.selvirix.ledong.ui.training.MyTrainingActivity;
import com.selvirix.ledong.util.BadgeUtils;
import com.selvirix.ledong.util.CU;
import com.selvirix.ledong.util.CommonUtil;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GridSettingFrg extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private SimpleAdapter mAdaper;
    private ExtGridView mGridView;
    private ImageView mldIvHeadPic;
    private TextView mldTvName;
    private TextView mTVPurse, mTVAuth;
    private TextView mTVTotalIncome, mTVTotalHours, mTVTotalStar;
    private RelativeLayout rlLoginInfo;
    /**
     * Set only at the end of onCreateView; setUserVisibleHint checks it because it can be called
     * before the views exist.
     */
    public boolean isCreated = false;
    /**
     * Backs the SimpleAdapter. Each map holds "title" (a string resource id, or 0 for a blank
     * tile) and "img" (a drawable id, or "" for a blank tile), so any change must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Map<String, Object>> mData = new ArrayList<>();
    private String protocolUrl = "";
    private BitmapUtils bitmapUtils;
    /**
     * Once true, setCoachInfo returns without touching the header, so refresh and later visibility
     * changes do not redraw it.
     */
    private boolean isCoachInfoSetted;
    private AppContext mAppContext;
    //badge
    private BadgeView mPurseBadge;
    private BadgeView mBVSetting;


    /**
     * Parallel to titles: index i of both arrays forms one tile, so the two must keep the same
     * length and order.
     */
    private int[] imgs = {
            R.drawable.setting_wallet,
            R.drawable.setting_auth,
            R.drawable.setting_teach,
            R.drawable.setting_customer,
            R.drawable.setting_album,
            R.drawable.setting_course,
            R.drawable.setting_bussiness_card,
            R.drawable.setting_setting,
    };
    private Integer[] titles = {
            R.string.my_wallet,
            R.string.my_auth,
            R.string.teach_setting,
            R.string.my_customer,
            R.string.my_album,
            R.string.my_course,
            R.string.my_bussiness_card,
            com.selvirix.ledong.lib.R.string.setting,
    };
    /**
     * Eight real tiles with the arrays as shown; with MAX_ITEM_COUNT of 9, initViews adds one
     * blank tile.
     */
    private int ITEM_COUNT = titles.length;
    private int MAX_ITEM_COUNT = 9;
    Boolean useProtocol = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_grid_setting, container, false);
        // initViews must run before initData because the network callbacks write into the header
        // views and into mAdaper.
        initViews();
        initData();
        isCreated = true;
        return rootView;
    }

    private void initViews() {
        mAppContext = AppContext.getInstance();
        mldIvHeadPic = (ImageView) rootView.findViewById(R.id.mld_iv_headPic);
        mldTvName = (TextView) rootView.findViewById(R.id.mld_tv_name);
        rlLoginInfo = (RelativeLayout) rootView.findViewById(R.id.mld_layout_logininfo);
        mTVPurse = (TextView) rootView.findViewById(R.id.mld_tv_purse);
        mTVAuth = (TextView) rootView.findViewById(R.id.coach_detail_tvauth);

        mTVTotalIncome = (TextView) rootView.findViewById(R.id.tv_total_income);
        mTVTotalHours = (TextView) rootView.findViewById(R.id.tv_total_hours);
        mTVTotalStar = (TextView) rootView.findViewById(R.id.tv_total_star);


        rlLoginInfo.setOnClickListener(this);
        // Clearing first keeps tiles from doubling when the view is created again for the same
        // fragment instance.
        mData.clear();
        for (int i = 0; i < ITEM_COUNT; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", titles[i]);
            map.put("img", imgs[i]);
            mData.add(map);
        }

        // Pads the grid to nine cells with blank entries; their title 0 is left empty by the
        // binder and matches no click case.
        for (int i = ITEM_COUNT; i < MAX_ITEM_COUNT; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", 0);
            map.put("img", "");
            mData.add(map);
        }

        mGridView = (ExtGridView) rootView.findViewById(R.id.setting_grid);
        mGridView.setAllowMove(true);
        mAdaper = new SimpleAdapter(getActivity(), mData, R.layout.setting_item, new String[]{"title", "img"}, new int[]{R.id.txt, R.id.img});
        mGridView.setAdapter(mAdaper);
        mAdaper.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // For the text view, the stored Integer is resolved with getString, and true is
                // returned so SimpleAdapter does not also bind the raw number as text; for the
                // image view false is returned, letting the default image binding run.
                boolean can = false;
                if (view.getId() == R.id.txt) {
                    int id = (Integer) data;
                    if (id != 0) {
                        ((TextView) view).setText(getString(id));
                    }
                    can = true;
                }
                return can;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map;
                int res;
                // Blank tiles return a title of 0, which falls through the switch, so clicking
                // them does nothing.
                map = (Map<String, Object>) mAdaper.getItem(position);
                res = (Integer) map.get("title");
                switch (res) {
                    case R.string.my_wallet:
                        MobclickAgent.onEvent(getActivity(), "22007001");
                        // The wallet uses the looser check, so a coach with incomplete info can
                        // still open it; the purse dot, the home setting badge and the grid badge
                        // are cleared before the screen opens.
                        if (checkApplyStateNotCheckInfoCompleted()) {
                            BadgeUtils.hideBadgeView(mPurseBadge);
                            ((HomeActivity) getActivity()).hideSettingBV();
                            hideBandSetBadge();
                            MyPurseActivity.startIntent(getActivity(), null);
                        }
                        break;
                    case R.string.my_auth:
                        MobclickAgent.onEvent(getActivity(), "22007002");
                        if (Constant.ISLOGIN) {
                            Intent intent = new Intent(getActivity(), ApplyBeCoachActivity.class);
                            // Started on the hosting activity with request code 0, so the result
                            // is delivered to the activity rather than this fragment.
                            getActivity().startActivityForResult(intent, 0);
                        } else {
                            toLogin();
                        }
                        break;
                    case R.string.teach_setting:
                        MobclickAgent.onEvent(getActivity(), "22007003");
                        if (Constant.ISLOGIN) {
                            if (mAppContext.isCoach) {
                                Intent intent = new Intent(getActivity(), TeachSetActivity.class);
                                getActivity().startActivityForResult(intent, 1);
                            } else {
                                // A logged-in non-coach gets a toast chosen by applyState instead
                                // of the teaching settings.
                                getCkeckState();
                            }
                        } else {
                            toLogin();
                        }
                        break;
                    case R.string.my_customer:
                        // Opens with no login or coach check, unlike the other tiles.
                        CustomerActivity.startIntent(getActivity(), null);
                        break;
                    // Reachable only after initProtocol has inserted this tile; protocolUrl is set
                    // in the same callback.
                    case R.string.my_protocol:
                        MobclickAgent.onEvent(getActivity(), "22007008");
                        if (Constant.ISLOGIN) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name", getString(R.string.my_protocol));
                            bundle.putString("url", protocolUrl);
                            H5Activity.startIntent(getActivity(), bundle);
                        } else {
                            toLogin();
                        }
                        break;
                    case R.string.my_album:
                        MobclickAgent.onEvent(getActivity(), "22007004");
                        if (checkApplyState()) {
                            MyPhotoActivity.startIntent(getActivity(), null);
                        }
                        break;
                    case R.string.my_course:
                        MobclickAgent.onEvent(getActivity(), "22007005");
                        if (checkApplyState()) {
                            MyTrainingActivity.startIntent(getActivity(), null);
                        }
                        break;
                    case R.string.my_bussiness_card:
                        MobclickAgent.onEvent(getActivity(), "22007006");
                        if (checkApplyState()) {
                            CU.startIntent(getActivity(), null, BusinessCardActivity.class);
                        }
                        break;
                    case com.selvirix.ledong.lib.R.string.setting:
                        MobclickAgent.onEvent(getActivity(), "22007007");
                        if (Constant.ISLOGIN) {
                            SetActivity.startIntent(getActivity(), null);
                        } else {
                            toLogin();
                        }
                        break;
                }
            }

        });
    }

    private void initData() {
        initCoachIncome();//coach income
        initProtocol();
    }

    private void initCoachIncome() {
        BaseCallback mainPageInfoCallback = new BaseCallback() {

            @Override
            public void onSuccess(String response) throws Exception {

                // Each field is set in its own try block, so a missing body or a bad value in one
                // field leaves the others still filled.
                EntityMainPageCoachInfo entity = GsonQuick.fromJsontoBean(response,
                        EntityMainPageCoachInfo.class);
                try {
                    // coach_payed_sum is parsed as an int and divided by 100 with integer division
                    // before the unit is appended, e.g. "12345" shows as 123.
                    mTVTotalIncome.setText(Integer.parseInt(entity.body.coach_payed_sum) / 100 + getResources().getString(R.string.yuan));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mTVTotalHours.setText(entity.body.train_hour + getResources().getString(R.string.hours));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mTVTotalStar.setText(entity.body.star + getResources().getString(R.string.star));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Controller.getInstance().getMainPageCoachInfo(mainPageInfoCallback);

    }

    private void initProtocol() {
        // The TypeToken captures the generic BaseEntityBody<EntitySettingProtocol> type so the
        // callback can parse the body into that wrapper.
        Type type = new TypeToken<BaseEntityBody<EntitySettingProtocol>>() {
        }.getType();
        GenericCallbackForObj<EntitySettingProtocol> callback = new GenericCallbackForObj<EntitySettingProtocol>(
                type) {

            @Override
            public void onSuccessForObj(final EntitySettingProtocol body) throws Exception {
                // Only when the body says to show it does the protocol tile get added and the URL
                // kept.
                if (body.isShow()) {
                    protocolUrl = body.url;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("title", R.string.my_protocol);
                    map.put("img", R.drawable.setting_protocol);
                    // Inserted at index 5, between album and course. Removing the last entry then
                    // drops the blank padding tile, keeping nine cells: 8 real + 1 blank = 9, +1 =
                    // 10, -1 = 9.
                    mData.add(5, map);
                    mData.remove(mData.size() - 1);
                    mAdaper.notifyDataSetChanged();
                }
            }
        };
        Controller.getInstance().getProtocol(callback);
    }

    /**
     * Only calls setCoachInfo, so it has no effect once isCoachInfoSetted is true.
     */
    public void refresh() {
        setCoachInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Header and purse dot are updated only when the fragment becomes visible after its views
        // were created.
        if (isCreated) {
            if (isVisibleToUser) {
                setPurseDot();
                setCoachInfo();
            }
        }
    }

    /**
     * Creates the dot on the purse label only when no bank is set, and only once; it is hidden
     * again from the wallet tile click.
     */
    private void setPurseDot() {     //set bankNO dot
        if (!mAppContext.isBankSetted) {
            if (mPurseBadge == null) {
                mPurseBadge = BadgeUtils.getDotBadge(getActivity(), mTVPurse);
            }
        }
    }

    private void setCoachInfo() {
        // The flag is set for logged-out users and non-coaches too. A coach whose coachInfo is
        // still null returns early with the flag unset, so a later visibility change or refresh
        // retries.
        if (!isCoachInfoSetted) {
            bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
            if (Constant.ISLOGIN) {
                if (mAppContext.isCoach) {
                    if (mAppContext.coachInfo == null) {
                        return;
                    } else {
                        bitmapUtils.display(mldIvHeadPic, mAppContext.coachInfo.head_pic_url_full_path, new CustomBitmapLoadCallBack());
                        mldTvName.setText(mAppContext.coachInfo.name);
                        mTVAuth.setText(R.string.authorized);
                    }
                } else {
                    mTVAuth.setText(R.string.auth_not);
                }
            } else {
                mTVAuth.setText(R.string.not_login);
            }
            isCoachInfoSetted = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mld_layout_logininfo:
                MobclickAgent.onEvent(getActivity(), "22001002");
                if (checkApplyState()) {
                    if (mAppContext.userInfo != null) {
                        Bundle bundle = new Bundle();
                        // Opens the user's own coach detail only after checkApplyState passes and
                        // userInfo exists; cid is parsed as an int.
                        bundle.putInt("COACH_ID", Integer.parseInt(mAppContext.userInfo.cid));
                        bundle.putBoolean("COACH_DETAIL", true);
                        CoachDetailActivity.startIntent(getActivity(), bundle);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only for a logged-in coach whose info is complete. Otherwise it opens login
     * (logged out), shows a not-online toast (coach with incomplete info), or shows the
     * apply-state toast (non-coach).
     */
    private boolean checkApplyState() {
        boolean isAllReady = false;
        if (!Constant.ISLOGIN) {
            toLogin();
            return false;
        }
        if (mAppContext.isCoach) {
            if (mAppContext.isInfoCompleted) {
                isAllReady = true;
            } else {
                showToast(getString(R.string.appled_not_online));
            }
        } else {
            getCkeckState();
        }
        return isAllReady;
    }

    /**
     * Same as checkApplyState but without the info-completed requirement, so any logged-in coach
     * passes.
     */
    private boolean checkApplyStateNotCheckInfoCompleted() {
        boolean isAllReady = false;
        if (!Constant.ISLOGIN) {
            toLogin();
            return false;
        }
        if (mAppContext.isCoach) {
            isAllReady = true;
        } else {
            getCkeckState();
        }
        return isAllReady;
    }

    /**
     * Only applyState values 0, 1 and 3 show a toast (not_apply, applying, apply_again); any other
     * value shows nothing.
     */
    private void getCkeckState() {
        switch (mAppContext.applyState) {
            case 0:
                showToast(getString(R.string.not_apply));
                break;
            case 1:
                showToast(getString(R.string.applying));
                break;
            case 3:
                showToast(getString(R.string.apply_again));
                break;
        }
    }

    /**
     * Started from the fragment with request code 1, so the login result comes back through this
     * fragment's result callback.
     */
    private void toLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Attaches a dot to the first child of the grid cell that CommonUtil.getListChild returns for
     * position 0, which in the grid order is the wallet tile. Any exception is printed and leaves
     * mBVSetting unchanged.
     */
    public void showBandSetBadge() {
        try {
            mBVSetting = BadgeUtils.getDotBadge(getActivity(), ((LinearLayout) CommonUtil.getListChild(mGridView, 0)).getChildAt(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides whatever badge showBandSetBadge last stored; also called from the wallet tile click.
     */
    public void hideBandSetBadge() {
        BadgeUtils.hideBadgeView(mBVSetting);
    }

}
