/*
 * Shows a coach one booking, fetched from the server by the "deal_id" extra, and lets the coach
 * confirm, cancel or delete it, call the trainee, or open the insurance terms page. onCreate
 * builds the views and hides the person-count row for level 1 coaches, then requests the detail.
 * The detail callback stores the response in dealDetail and calls initData, which fills the
 * screen, marks the four progress steps from deal_state, and may start the countdown or load the
 * trainee's evaluation. A successful cancel reloads the detail, a successful confirm makes back
 * return RESULT_OK, and a successful delete finishes with RESULT_OK at once. The countdown runs on
 * a main-thread Handler whose callbacks are removed in onDestroy.
 */
package com.selvirix.ledong.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.adapter.CustomBitmapLoadCallBack;
import com.selvirix.ledong.entity.EntityDetailEval;
import com.selvirix.ledong.entity.resp.EntityCoachCancelDealBody;
import com.selvirix.ledong.entity.resp.EntityCoachConfirmDealBody;
import com.selvirix.ledong.entity.resp.EntityCoachDeal;
import com.selvirix.ledong.entity.resp.EntityCoachDealDetailBody;
import com.selvirix.ledong.entity.resp.EntityCoachDeleteDealBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.mine.setting.about.WebViewActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.DateUtils;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

public class OrderDetailOfCoachActivity extends BaseActivity implements View.OnClickListener {

    private BitmapUtils bitmapUtils;
    private String dealId;
    /**
     * Null until the first detail response with retCode 0; initData fills nothing while it is
     * null.
     */
    private EntityCoachDeal dealDetail;
    private ImageView ivHeadPic;
    private TextView tvName;
    private TextView tvGender;
    private TextView tvAge;
    private TextView tvDealState;
    private TextView tvCoachPhone;
    private TextView tvDealDate;
    private TextView tvTrainNum;
    private TextView tvTotalPrice;
    private TextView tvTrainPlace;
    private Button btnConfirm;
    private TextView btnCancel;
    private RelativeLayout rlUserInfo;
    private RelativeLayout rlUserPhone;
    private TextView tvLeftTime;

    private boolean fromUser = false;
    @ViewInject(R.id.ll_insu_people)
    private LinearLayout llInsuPeople;//投保人姓名 布局
    @ViewInject(com.selvirix.ledong.lib.R.id.tv_name)
    private TextView tvInsuNmae;// 保人
    @ViewInject(R.id.tv_idcard)
    private TextView tvIDCard;
    @ViewInject(R.id.rl_insurance_explain)
    private RelativeLayout rlInsuExplain;// 保险说明的 布局
    @ViewInject(R.id.iv_insurance_explain)
    private ImageView ivInsuranceExplain;// 保险说明的

    /**
     * The four progress steps; in each one the child at index 1 is a TextView whose colour follows
     * the step's selected state.
     */
    LinearLayout llState1, llState2, llState3, llState4;

    private Handler handler = new Handler();
    /**
     * Each tick either takes one second off leftTime, shows the rest via LPUtils.getmmss in
     * milliseconds (leftTime 65 becomes 64 and getmmss gets 64000) and reposts itself one second
     * later, or, once leftTime is zero or below, stops reposting and asks the server for the
     * detail again, which redraws the screen.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (leftTime <= 0) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        requestCoachDealDetail();
                    }
                });
            } else {
                leftTime--;
                tvLeftTime.setText(LPUtils.getmmss((leftTime * 1000)));
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Seconds left in the countdown, read from the deal's left_time; onClick also sets it to zero
     * so the next tick reloads the detail.
     */
    private int leftTime;
    private Timer timer;
    private TextView mTVOrderType;
    @ViewInject(R.id.btn_delete)
    // 删除订单
    private Button mBtnDelete;
    @ViewInject(R.id.item_rl_eval)
    RelativeLayout rlEval;// 评价
    @ViewInject(R.id.ll_orderdetail_star)
    LinearLayout llStar;// 星星
    @ViewInject(R.id.item_tv_time)
    TextView tvEvalEvalTime;// 评价 时间
    @ViewInject(R.id.item_tv_msg)
    TextView tvMsg;// 评价Msg
    @ViewInject(R.id.rl_person_num)
    private RelativeLayout rlPersonNum;//陪练人数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject must run before initView, because initView sets listeners on the
        // injected fields ivInsuranceExplain and mBtnDelete, which stay null until injection.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_order_detail_ofcoach);
        ViewUtils.inject(this);
        addLeftBtn(12);
        addCenter(31, UIUtils.getString(R.string.order_detail));
        addRightBtn(25, UIUtils.getString(R.string.complaint));
        initView();

        isPartner();

        requestCoachDealDetail();
    }

    @Override
    public void onRightBtnClick(int type) {
        // The right title button, labelled as a complaint, dials a fixed number through
        // LPUtils.callPhone.
        super.onRightBtnClick(type);
        LPUtils.callPhone(this, "4000000000");
    }

    public void initView() {
        // Reads the deal id from the launching intent's extras under "deal_id", as put there
        // through startIntent, then looks up the views and wires the click handlers.
        bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        dealId = bundle.getString("deal_id");
        ivHeadPic = (ImageView) getView(R.id.orddel_coach_iv_headpic);
        tvName = (TextView) getView(R.id.orddel_coach_tv_name);
        tvGender = (TextView) getView(R.id.orddel_coach_tv_gender);
        tvAge = (TextView) getView(R.id.orddel_coach_tv_age);
        tvDealState = (TextView) getView(R.id.orddel_coach_tv_deal_state);
        tvLeftTime = (TextView) getView(R.id.orddel_coach_tv_left_time);
        tvCoachPhone = (TextView) getView(R.id.orddel_coach_tv_coachphone);
        tvDealDate = (TextView) getView(R.id.orddel_coach_tv_dealdate);
        tvTrainNum = (TextView) getView(R.id.orddel_coach_tv_train_person_num);
        tvTotalPrice = (TextView) getView(R.id.orddel_coach_tv_total_train_price);
        tvTrainPlace = (TextView) getView(R.id.orddel_coach_tv_train_place);
        btnConfirm = (Button) getView(R.id.orddel_coach_btn_confirm);
        btnCancel = (TextView) getView(R.id.orddel_coach_btn_cancel);
        rlUserInfo = (RelativeLayout) getView(R.id.orddel_coach_layout_userinfo);
        rlUserPhone = (RelativeLayout) getView(R.id.orddel_coach_layout_userphone);
        mTVOrderType = (TextView) getView(R.id.tv_order_type);

        rlUserInfo.setOnClickListener(this);
        rlUserPhone.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ivInsuranceExplain.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);

        // 为几个状态选择器 备好 色彩
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_selected},
        };
        int[] colors = new int[]{
                getResources().getColor(R.color.main_color),
                getResources().getColor(com.selvirix.ledong.lib.R.color.hint_text),
        };
        // ColorStateList takes the first state set that matches, so selected steps get main_color
        // and all others get hint_text.
        ColorStateList stateColors = new ColorStateList(states, colors);
        // 进度选择框
        llState1 = (LinearLayout) getView(R.id.ll_state_1);
        llState2 = (LinearLayout) getView(R.id.ll_state_2);
        llState3 = (LinearLayout) getView(R.id.ll_state_3);
        llState4 = (LinearLayout) getView(R.id.ll_state_4);
        llState1.setSelected(false);
        llState2.setSelected(false);
        llState3.setSelected(false);
        llState4.setSelected(false);
        ((TextView) llState1.getChildAt(1)).setTextColor(stateColors);
        ((TextView) llState2.getChildAt(1)).setTextColor(stateColors);
        ((TextView) llState3.getChildAt(1)).setTextColor(stateColors);
        ((TextView) llState4.getChildAt(1)).setTextColor(stateColors);
    }

    private void isPartner() {

        // 教练等级为1时隐藏陪练人数布局
        if (String.valueOf(1).equals(String.valueOf(AppContext.getInstance().coachInfo == null ? 1 : AppContext.getInstance().coachInfo.coach_level))) {
            rlPersonNum.setVisibility(View.GONE);
        }

    }

    public void initData() {
        // Runs after each successful detail response and redraws the whole screen from dealDetail.
        if (timer != null) {
            timer.cancel();
        }
        // All four steps are cleared first, so a reload that brings a lower state does not keep
        // highlights from the last drawing.
        llState1.setSelected(false);
        llState2.setSelected(false);
        llState3.setSelected(false);
        llState4.setSelected(false);

        if (dealDetail != null) {
            bitmapUtils.display(ivHeadPic, dealDetail.getUser_head_pic_url_full_path(), new CustomBitmapLoadCallBack());
            tvName.setText(dealDetail.getUser_name());
            tvGender.setText(LPUtils.getGender(dealDetail.getUser_gender()));
            tvAge.setText(dealDetail.getUser_age());
            LPUtils.setUserDealState(tvDealState, dealDetail.getDeal_state());
            tvCoachPhone.setText(dealDetail.getUser_tel());
            tvTrainNum.setText(dealDetail.getTrain_person_num() + UIUtils.getString(R.string.person));
            tvTotalPrice
                    .setText((Integer.parseInt(dealDetail.getDeal_price() == null ? 0 + "" : dealDetail.getDeal_price()) / 100) + UIUtils.getString(R.string.yuan));
            tvTrainPlace.setText(dealDetail.getTrain_location());
            int startHour = Integer.parseInt(dealDetail.getStart_hour());
            int endhour = Integer.parseInt(dealDetail.getEnd_hour());
            // end_hour is taken as the start of the last booked hour, so start 9 and end 10 show
            // as "9:00-11:00" with a total of 2 hours; train_date is in seconds and is multiplied
            // by 1000 for the date formatter.
            tvDealDate.setText(String.format(
                    "%s  %s:00-%s:00  " + UIUtils.getString(R.string.total) + "%s" + UIUtils.getString(R.string.hours),
                    DateUtils.transformLong("yyyy.MM.dd", Long.parseLong(dealDetail.getTrain_date()) * 1000), startHour,
                    endhour + 1, endhour - startHour + 1));

            // A null voucher_id labels this a single-session order; any other value labels it a
            // class-card order.
            mTVOrderType.setText(dealDetail.voucher_id == null ? "单次订单" : "课时卡订单");

            // 有保险的订单显示保险说明和投保人信息
            if (!TextUtils.isEmpty(dealDetail.getInsure())) {

                this.rlInsuExplain.setVisibility(View.VISIBLE);
                this.llInsuPeople.setVisibility(View.VISIBLE);

                // The insured name is the logged-in coach's name from AppContext, padded with
                // spaces to line up with its label, or only spaces when coachInfo is missing.
                tvInsuNmae.setText("       " + (AppContext.getInstance().coachInfo == null ? "" : AppContext.getInstance().coachInfo.name));
                tvIDCard.setText("       " + dealDetail.getCoach_cert_id());

            }

            // State 1 shows both action buttons and the countdown and marks step 1; state 2 hides
            // the buttons but keeps the countdown and marks steps 1 and 2; states 3 and 4 mark
            // three and four steps and leave the countdown and confirm button as they were; state
            // 9 marks all four and loads the evaluation; states 7 and 8 show the delete button;
            // any other state hides cancel and the countdown.
            if (String.valueOf(1).equals(dealDetail.getDeal_state())) {
                // deal_state
                // 为1时为待确认，显示取消、确定按钮和计时器
                btnCancel.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.VISIBLE);
                tvLeftTime.setVisibility(View.VISIBLE);

                llState1.setSelected(true);
                leftTimeClock();
            } else if (String.valueOf(2).equals(dealDetail.getDeal_state())) {
                btnCancel.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.GONE);
                tvLeftTime.setVisibility(View.VISIBLE);

                llState1.setSelected(true);
                llState2.setSelected(true);

                leftTimeClock();
            } else if (String.valueOf(3).equals(dealDetail.getDeal_state())) {
                btnCancel.setVisibility(View.GONE);

                llState1.setSelected(true);
                llState2.setSelected(true);
                llState3.setSelected(true);

            } else if (String.valueOf(4).equals(dealDetail.getDeal_state())) {
                btnCancel.setVisibility(View.GONE);

                llState1.setSelected(true);
                llState2.setSelected(true);
                llState3.setSelected(true);
                llState4.setSelected(true);
            } else if (String.valueOf(9).equals(dealDetail.getDeal_state())) {


                // Only finished deals in state 9 make the extra request that fills the evaluation
                // row.
                requestOrderEval();// 远端请求评价
                btnCancel.setVisibility(View.GONE);
                tvLeftTime.setVisibility(View.GONE);

                llState1.setSelected(true);
                llState2.setSelected(true);
                llState3.setSelected(true);
                llState4.setSelected(true);
            } else if (String.valueOf(7).equals(dealDetail.getDeal_state()) || String.valueOf(8).equals(dealDetail.getDeal_state())) {
                btnCancel.setVisibility(View.GONE);
                tvLeftTime.setVisibility(View.GONE);
                mBtnDelete.setVisibility(View.VISIBLE);
            } else {
                // 其余状态不显示取消按钮和计时器
                btnCancel.setVisibility(View.GONE);
                tvLeftTime.setVisibility(View.GONE);
            }

        }
    }

    // 请求订单评价
    private void requestOrderEval() {

        // Sends a GET with this deal's id; on success with a body, it shows the evaluation row
        // with stars, time and text, and on failure it only closes the dialog.
        showProgDialog(4);

        HttpTools http = HttpTools.getInstance();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deal_id", dealDetail.getDeal_id());

        http.send(HttpRequest.HttpMethod.GET, "http://api.coachapp.example/evaluation/queryDealEval", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgDialog();
                String result = responseInfo.result;
                LogUtils.d(result);
                if (!TextUtils.isEmpty(result)) {

                    EntityDetailEval entity = GsonQuick.fromJsontoBean(result, EntityDetailEval.class);
                    if (entity.body != null) {
                        rlEval.setVisibility(View.VISIBLE);
                        // 先清空星星
                        llStar.removeAllViews();
                        // The star level is parsed as a whole number and rounded with (int)(star +
                        // 0.5). With 3, three lit stars are added, starIndex ends at 2 and 5 - 3 =
                        // 2 unlit stars follow, five icons in all; with 0 the first loop adds
                        // nothing, starIndex stays -1 and five unlit stars are drawn. Above 5, the
                        // unlit count goes negative and its loop adds nothing.
                        float star = Long.parseLong(entity.body.star_level);
                        int starIndex = -1;
                        ImageView iv;
                        for (int i = 0; i < (int) (star + 0.5); i++) {
                            starIndex = i;
                            iv = new ImageView(OrderDetailOfCoachActivity.this);
                            iv.setBackgroundResource(R.drawable.icon_star_on);
                            llStar.addView(iv); // 添加到容器里面显示
                        }
                        int unstarIndex;

                        if (starIndex == -1)
                            unstarIndex = 5;
                        else
                            unstarIndex = 5 - (starIndex + 1);
                        for (int i = 0; i < unstarIndex; i++) {
                            iv = new ImageView(OrderDetailOfCoachActivity.this);
                            iv.setBackgroundResource(R.drawable.icon_star_no);
                            llStar.addView(iv);
                        }

                        // 显示时间
                        tvEvalEvalTime.setText(DateUtils.transFromLong(Long.parseLong(entity.body.insert_time) * 1000));

                        tvMsg.setText(entity.body.detail_eval);

                    }

                }

            }
        });

    }

    public void leftTimeClock() {
        // A null left_time counts as "0", and zero returns without posting, so no countdown runs
        // and tvLeftTime keeps its last text.
        leftTime = Integer.parseInt((dealDetail.getLeft_time() != null ? dealDetail.getLeft_time() : "0"));
        if (leftTime == 0) {
            return;
        }
        handler.post(runnable);
    }

    public void requestCoachDealDetail() {
        // POSTs the deal id to fetch the detail; it is called from onCreate, at the end of the
        // countdown, from the error layout's retry and after a successful cancel.
        showProgDialog(5);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deal_id", dealId);
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachdeal/GetDealInfo", params, coachDealDetailCallBack);
    }

    /**
     * With retCode 0, this swaps in the success layout, stores the body and redraws through
     * initData; any other code shows retMsg in the error layout, whose tap goes to onErrorClick. A
     * null parse result only closes the dialog.
     */
    private RequestCallBack<String> coachDealDetailCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            dismissProgDialog();
            Log.i("reesult", "==" + responseInfo.result);

            EntityCoachDealDetailBody userEntity = GsonQuick.fromJsontoBean(responseInfo.result, EntityCoachDealDetailBody.class);
            if (userEntity != null) {
                if (userEntity.head.retCode == 0) {
                    showSuccessLayout();
                    dealDetail = userEntity.getBody();
                    initData();
                } else {
                    showErrorLayoutTip(userEntity.head.retMsg);
                }

            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            dismissProgDialog();
            // On a network failure the error layout shows a generic retry text instead of the
            // server's message.
            showErrorLayoutTip(getString(R.string.redo_warn_2));
        }
    };

    @Override
    public void onErrorClick(View errClickView) {
        super.onErrorClick(errClickView);
        requestCoachDealDetail();
    }

    /**
     * POSTs the cancel request for the id from the intent; the callback reloads the detail on
     * success so the screen shows the new state.
     */
    public void requestCancelUserDeal() {
        showProgDialog(5);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deal_id", dealId);
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachdeal/CancelDeal", params, cancelUserDealCallBack);
    }

    public void requestConfirmUserDeal() {
        showProgDialog(5);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deal_id", dealId);
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachdeal/ConfirmDeal", params, confirmUserDealCallBack);
    }

    private RequestCallBack<String> cancelUserDealCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            dismissProgDialog();
            Log.i("reesult", "==" + responseInfo.result);

            EntityCoachCancelDealBody cancelDealBody = GsonQuick.fromJsontoBean(responseInfo.result, EntityCoachCancelDealBody.class);
            String msg;
            // The toast is shown on both paths: the fixed success text when retCode is 0,
            // otherwise the server's retMsg.
            if (cancelDealBody.head.retCode == 0) {
                msg = UIUtils.getString(R.string.cancel_order_success);
                requestCoachDealDetail();
            } else {
                msg = cancelDealBody.head.retMsg;
            }
            showToast(msg);

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            dismissProgDialog();
        }
    };

    private RequestCallBack<String> confirmUserDealCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            dismissProgDialog();
            Log.i("reesult", "==" + responseInfo.result);

            EntityCoachConfirmDealBody cancelDealBody = GsonQuick.fromJsontoBean(responseInfo.result, EntityCoachConfirmDealBody.class);
            String msg;
            // Success sets mAlreadySureFlag so that back returns RESULT_OK to the caller. This
            // callback does not reload the detail itself; when the countdown is running, its next
            // tick sees the zeroed leftTime and reloads.
            if (cancelDealBody.head.retCode == 0) {
                msg = UIUtils.getString(R.string.confirm_order_success);
                fromUser = true;
                mAlreadySureFlag = true;
            } else {
                msg = cancelDealBody.head.retMsg;
            }
            showToast(msg);

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            dismissProgDialog();
        }
    };
    /**
     * False until a confirm succeeds; onBackPressed reads it to pick between a plain finish and a
     * RESULT_OK finish.
     */
    private boolean mAlreadySureFlag;

    @Override
    public void onBackPressed() {
        // After a confirm, the caller gets RESULT_OK; otherwise the activity finishes with no
        // result set.
        if (mAlreadySureFlag) {
            finishToResult();
        } else
            finish();

        if (timer != null)
            timer.cancel();
    }

    @Override
    protected void onDestroy() {
        // Pending countdown ticks are removed here, so no tick fires after the activity is gone
        // and starts another detail request.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onLeftBtnClick(int type) {
        // The title's back button goes through onBackPressed, so it returns the same result as the
        // system back key.
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // A NullPointerException in any branch, such as a tap on the phone row while dealDetail is
        // still null, is printed and reported through MobclickAgent instead of ending the app.
        try {
            switch (v.getId()) {

                case R.id.orddel_coach_layout_userphone:
                    // Calls the trainee at the phone number from the loaded deal.
                    LPUtils.callPhone(this, dealDetail.getUser_tel());
                    break;
                case R.id.orddel_coach_btn_cancel:
                    requestCancelUserDeal();
                    break;
                // 保险人 投保人信息说明
                case R.id.iv_insurance_explain:
                    Bundle insuranceBundle = new Bundle();
                    // The insurance terms open in WebViewActivity, which gets the page address
                    // under the "URL" key.
                    insuranceBundle.putString("URL", "http://m.coachapp.example/m/app/secureProtocal");
                    WebViewActivity.startIntent(this, insuranceBundle);
                    break;
                case R.id.orddel_coach_btn_confirm:
                    // Zeroing leftTime before the confirm request makes the next countdown tick
                    // stop counting and reload the detail.
                    leftTime = 0;
                    requestConfirmUserDeal();
                    break;
                case R.id.btn_delete:
                    requestCoachDelDeal(); // 删除订单请求
                    break;
                default:
                    break;
            }
        } catch (NullPointerException pointerException) {
            pointerException.printStackTrace();
            MobclickAgent.reportError(this, pointerException);
        }

    }

    public void requestCoachDelDeal() {
        showProgDialog(5);
        RequestParams params = new RequestParams();
        // This request takes the id from the loaded deal, not from the intent extra as cancel and
        // confirm do.
        params.addQueryStringParameter("deal_id", dealDetail.getDeal_id());
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachdeal/DeleteDeal", params, coachDelDealCallBack);
    }

    private RequestCallBack<String> coachDelDealCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            dismissProgDialog();
            EntityCoachDeleteDealBody delBody = GsonQuick.fromJsontoBean(responseInfo.result, EntityCoachDeleteDealBody.class);
            // A successful delete ends this screen with RESULT_OK, since there is no deal left to
            // show; any other code shows the server's retMsg.
            if (delBody.head.retCode == 0) {//删除成功 要返回
                finishToResult();
            } else {
                showToast(delBody.head.retMsg);
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            dismissProgDialog();
            // A network failure shows the message text that the HTTP library passed in.
            showToast(msg);
        }
    };

    private void finishToResult() {
        // RESULT_OK is set before finish so that a caller started for a result gets it.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Opens this screen; the bundle should hold the "deal_id" string that initView reads, and a
     * null bundle is simply not attached to the intent.
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OrderDetailOfCoachActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
