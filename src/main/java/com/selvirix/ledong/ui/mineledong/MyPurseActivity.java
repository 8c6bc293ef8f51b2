/*
 * Shows a coach's wallet: earnings totals and a list of payout batches, or a prompt to set up a
 * receiving bank account first. onCreate binds the views, then initDate picks a branch from the
 * app-wide isBankSetted flag. Only the bank-set branch adds the right title button and requests
 * the batch list, whose callback fills four amount fields and the adapter. When
 * CoachSetBankCardActivity returns RESULT_OK for request code 0, the prompt is swapped for the
 * wallet layout and the same load runs.
 */
package com.selvirix.ledong.ui.mineledong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.adapter.PurseAdapter;
import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityCoachPay;
import com.selvirix.ledong.entity.EntityCoachPayList;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.settings.coach.CoachSetBankCardActivity;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyPurseActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTotalIncome, tvMonthIncome, tvWeekIncome, tvNotPay, tvText, tvSetBankCard;
    private ListView lvIncomeList;
    private LinearLayout llText2, mLLPurse, mLLNoBankTip;
    private PurseAdapter purseAdapter;
    private RelativeLayout rlWaitPaySum;
    private TextView mTVSetNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_purse);
        addLeftBtn(12);
        addCenter(31, UIUtils.getString(R.string.my_wallet));

        // initViews must run first, because initDate and the request it may start write to the
        // views and adapter that initViews assigns.
        initViews();
        initDate();
    }

    private void initDate() {
        // isBankSetted is the shared flag that CoachSetBankCardActivity sets to true after a
        // successful save; when it is false no request is made and only the no-bank tip layout is
        // visible.
        if (AppContext.getInstance().isBankSetted) {
            getServerData();
        } else {
            mLLPurse.setVisibility(View.GONE);
            mLLNoBankTip.setVisibility(View.VISIBLE);
        }
    }

    private void getServerData() {
        // The payment-account title button is added only on this path, so it exists only while the
        // wallet itself is shown.
        addRightBtn(25, UIUtils.getString(R.string.payment_account));

        requestBatchList();
    }

    // 得到收入信息
    private void requestBatchList() {
        showProgDialog(5);
        BaseCallback callback = new BaseCallback(MyPurseActivity.this) {

            @Override
            public void onSuccess(String result) throws Exception {
                dismissProgDialog();
                EntityCoachPay entity = GsonQuick.fromJsontoBean(result, EntityCoachPay.class);
                // Amounts arrive as strings of integers, and checkAndSet displays each one divided
                // by 100.
                checkAndSet(tvTotalIncome, entity.body.caoch_payed_sum);
                checkAndSet(tvMonthIncome, entity.body.month_amount);
                checkAndSet(tvWeekIncome, entity.body.week_amount);
                checkAndSet(tvNotPay, entity.body.caoch_waitpay_sum);
                // 未设置收款账户
                if ("0".equals(entity.body.bank_info)) {
                    llText2.setVisibility(View.GONE); // 上次打款
                    lvIncomeList.setVisibility(View.GONE); // ListView
                    tvText.setVisibility(View.VISIBLE);
                    tvSetBankCard.setVisibility(View.VISIBLE);
                    tvSetBankCard.setOnClickListener(MyPurseActivity.this);
                } else { // 已设置
                    List<EntityCoachPayList> data = new ArrayList<EntityCoachPayList>();
                    // Only batches whose state equals "3" reach the adapter; all others are
                    // dropped before addAll.
                    for (EntityCoachPayList entityCoachPayList : entity.body.batchlist) {
                        if ("3".equals(entityCoachPayList.state)) {
                            data.add(entityCoachPayList);
                        }
                    }
                    purseAdapter.addAll(data);
                }
            }
            
            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity)
                    throws Exception {
                dismissProgDialog();
                super.onSuccessWithoutSuccessCode(entity);
                // The base handler has already run at this point; retCode 110000 then clears the
                // login flag and the cached user before calling isCoach().
                if(entity.head.retCode == 110000){//需要重新登录
                    Constant.ISLOGIN = false;
                    AppContext.getInstance().userInfo = null;
                    AppContext.getInstance().isCoach();
                }
            }
            
            @Override
            public void onFailure(HttpException exception,
                    String errormsg) throws Exception {
                dismissProgDialog();
                super.onFailure(exception, errormsg);
            }

            // Empty or null content shows "0". Otherwise the integer is divided by 100.0 and
            // printed with Java's double formatting, so "12345" gives "123.45" and "1500" gives
            // "15.0". Non-numeric text makes parseInt throw NumberFormatException out of
            // onSuccess.
            private void checkAndSet(TextView tv, String content) {
                if (TextUtils.isEmpty(content)) {
                    tv.setText("0");
                } else {
                    tv.setText(Integer.parseInt(content) / 100.0 + "");
                }
            }

        };
        Controller.getInstance().getBatchList(callback);
    }

    @Override
    public void onLeftBtnClick(int id) {
        finish();
    }

    private void initViews() {
        tvTotalIncome = (TextView) getView(R.id.purse_tv_totalincome);
        tvMonthIncome = (TextView) getView(R.id.purse_tv_month);
        tvWeekIncome = (TextView) getView(R.id.purse_tv_week);
        tvNotPay = (TextView) getView(R.id.purse_tv_notpay);
        lvIncomeList = (ListView) getView(R.id.purse_lv_paybatch);
        tvText = (TextView) getView(R.id.purse_tv_text);
        tvSetBankCard = (TextView) getView(R.id.purse_tv_setbankcard);
        llText2 = (LinearLayout) getView(R.id.purse_ll_text2);

        lvIncomeList = (ListView) getView(R.id.purse_lv_paybatch);
        rlWaitPaySum = (RelativeLayout) getView(R.id.rl_waitpay_sum);
        mLLPurse = (LinearLayout) getView(R.id.ll_purse);
        mLLNoBankTip = (LinearLayout) getView(R.id.ll_nobank_tip);
        mTVSetNow = (TextView) getView(R.id.tv_set_now);
        // The adapter starts empty and is filled only by the batch-list response.
        purseAdapter = new PurseAdapter(this, R.layout.item_purse);
        lvIncomeList.setAdapter(purseAdapter);
        rlWaitPaySum.setOnClickListener(this);
        mTVSetNow.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_waitpay_sum: // 待打款金额
                MobclickAgent.onEvent(this, "22002001");
                AccountsDetailActivity.startIntent(this, null);
                break;
            case R.id.purse_tv_setbankcard: // 设置收款账户
                // This launch asks for no result, so a save started here does not trigger
                // onActivityResult in this activity.
                CoachSetBankCardActivity.startIntent(this, null);
                break;
            case R.id.tv_set_now: // 立即设置,只要是没设置过，走这个逻辑
                MobclickAgent.onEvent(this, "22002003");
                Intent intent = new Intent(this, CoachSetBankCardActivity.class);
                // Request code 0 is the value onActivityResult checks for before revealing the
                // wallet after the card is saved.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the no-bank tip in place.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            mLLPurse.setVisibility(View.VISIBLE);
            mLLNoBankTip.setVisibility(View.GONE);
            getServerData();
        }
    }

    @Override
    public void onRightBtnClick(int id) {
        super.onRightBtnClick(id);
        MobclickAgent.onEvent(this, "22002004");
        // This launch also asks for no result, so the wallet is not reloaded after the account is
        // edited from here.
        CoachSetBankCardActivity.startIntent(this, null);
    }

    public static void startIntent(Context mContext, Bundle mBundle) {
        Intent mIntent = new Intent();
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an instance of this screen that is
        // already in the task, instead of stacking on top of them.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.setClass(mContext, MyPurseActivity.class);
        if (mBundle != null) {
            mIntent.putExtras(mBundle);
        }
        mContext.startActivity(mIntent);
    }

}
