/*
 * Lets a coach view and change the bank account that payouts are sent to. onCreate injects the
 * annotated views, wires the click handlers and fetches the saved account; setData copies that
 * account into the form and into the province and city fields. The city row opens a picker built
 * from a bundled JSON asset, and onSelect stores the chosen province and city. The right title
 * button runs setBankCard, which validates each field and sends the update as query parameters. On
 * success it sets the app-wide isBankSetted flag and finishes with RESULT_OK for the caller.
 */
package com.selvirix.ledong.ui.settings.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.dialog.BaseDialog;
import com.selvirix.ledong.dialog.SelectBankCityDialog;
import com.selvirix.ledong.entity.coach.EntityBankCity;
import com.selvirix.ledong.entity.coach.EntityBankCityList;
import com.selvirix.ledong.entity.resp.EntityBankCardBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.json.ParseLocalJson;
import com.meldalix.trainee.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置银行卡信息
 */
public class CoachSetBankCardActivity extends BaseActivity implements View.OnClickListener, BaseDialog.IBaseSelect {

    private long m_lExitTime;
    @ViewInject(R.id.setbc_et_truename)
    private EditText etTrueName;
    @ViewInject(R.id.setbc_et_bankcard)
    private EditText etBankcard;
    @ViewInject(R.id.setbc_et_bank)
    private EditText etBank;
    @ViewInject(R.id.setbc_tv_city)
    private TextView tvCity;
    @ViewInject(R.id.setbc_btn_skip)
    private Button btnSkip;
    @ViewInject(R.id.setbc_btn_save)
    private Button btnSave;
    private RelativeLayout rlSetbCity, rlSetbcBranchbank;
    private View ivtTip1, ivtTip2;
    private TextView mTVCall;
    private String mPhoneNumber;

    /**
     * Holds the last parsed server response, replaced by both the initial fetch and the save
     * reply; setData reads its body, so entity and its body must be non-null before setData runs.
     */
    private EntityBankCardBody entity;
    /**
     * province and city come either from the server record or from the picker; setBankCard
     * requires city but sends province without checking it.
     */
    private String province;
    private String city;
    private String[] provinces;
    private String[] cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_coach_setbankcard);
        addLeftBtn(12);
        addRightBtn(25, UIUtils.getString(com.selvirix.ledong.lib.R.string.save));
        addCenter(31, UIUtils.getString(R.string.receive_set));

        // ViewUtils.inject fills the @ViewInject fields, so it must run before initView, which
        // sets listeners on btnSave and tvCity.
        ViewUtils.inject(this);
        initView();
        initData();
        setUIDateFromServer();
    }

    /**
     * 使用json数据来填充ui
     */
    private void setUIDateFromServer() {
        getBankCardInfo();
    }

    /**
     * 一些不使用的view
     */
    private void unuseSomeViews() {
        ivtTip1.setVisibility(View.GONE);
        ivtTip2.setVisibility(View.GONE);
        rlSetbCity.setVisibility(View.GONE);
        rlSetbcBranchbank.setVisibility(View.GONE);
    }

    private void initView() {
        mTVCall = (TextView) getView(R.id.tv_call_service);
        btnSave.setOnClickListener(this);
        mTVCall.setOnClickListener(this);
        tvCity.setOnClickListener(this);
    }

    private void initData() {
    }

    /**
     * 获得银行卡信息
     */
    private void getBankCardInfo() {
        showProgDialog(5);
        HttpTools http = HttpTools.getInstance();
        // The account is fetched on every open so the form shows the stored values for editing;
        // the request carries no parameters.
        http.send(HttpRequest.HttpMethod.GET, "http://api.service.example/coachinfo/GetCoachBankInfo",
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissProgDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> httpResponse) {
                        dismissProgDialog();
                        // Each early return below leaves the form empty: a null response, an empty
                        // body, a missing head, a non-zero retCode or a missing body. Only a
                        // complete success reaches setData.
                        if (httpResponse == null) {
                            return;
                        }

                        String result = httpResponse.result;
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }

                        entity = GsonQuick.fromJsontoBean(result, EntityBankCardBody.class);
                        if (entity == null || entity.head == null || entity.head.retCode != 0 || entity.body == null) {
                            return;
                        }

                        setData();
                    }
                });
    }

    @Override
    public void onLeftBtnClick(int id) {
        super.onLeftBtnClick(id);
        finish();
    }

    /**
     * 启动方法
     */
    public static void startIntent(Context mContext, Bundle mBundle) {
        Intent mIntent = new Intent();
        // Callers that use this launcher get no result back; only callers using
        // startActivityForResult see the RESULT_OK set after a save.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.setClass(mContext, CoachSetBankCardActivity.class);
        if (mBundle != null) {
            mIntent.putExtras(mBundle);
        }
        mContext.startActivity(mIntent);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setbc_tv_city:
                // The province and city lists are rebuilt from the city_list asset on every tap;
                // if parsing yields null, no dialog opens.
                String cityStr = ParseLocalJson.loadJSONFromAsset(this, "city_list");
                EntityBankCityList entityBankCityList = GsonQuick.fromJsontoBean(cityStr, EntityBankCityList.class);
                if (entityBankCityList == null) {
                    return;
                }
                List<String> provinceList = new ArrayList<String>();
                Map<String, ArrayList<String>> cityMap = new HashMap<String, ArrayList<String>>();
                // provinceList keeps the asset's order, while cityMap is keyed by province name,
                // so a repeated province is listed twice but maps to the cities of its last entry.
                for (EntityBankCity entityBankCity : entityBankCityList.city_list) {
                    provinceList.add(entityBankCity.province);
                    cityMap.put(entityBankCity.province, entityBankCity.city);

                }
                SelectBankCityDialog dialog = new SelectBankCityDialog(this, provinceList, cityMap);
                dialog.show();
                break;
            case R.id.setbc_btn_skip:
                finish();
            case R.id.tv_call_service :
                LPUtils.callPhone(this, "4000000000"); 
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightBtnClick(int id) {
        super.onRightBtnClick(id);
        // The right title button is the save action and runs the full validation and upload.
        setBankCard();
    }

    /**
     * 设置数据
     */
    private void setData() {
        // tvCity shows province and city joined with no separator, so province "A" and city "B"
        // read "AB".
        etTrueName.setText(entity.body.name);
        etBankcard.setText(entity.body.card);
        etBank.setText(entity.body.bankname);
        tvCity.setText(entity.body.bankprovince + entity.body.bankcity);
        province = entity.body.bankprovince;
        city = entity.body.bankcity;
    }

    /**
     * 过滤掉特殊字符
     * 
     * @param str
     * @return
     */
    private boolean compileExChar(String str) {
        boolean compileResult = true;
        // The character class lists ASCII punctuation plus full-width and CJK punctuation, and one
        // match anywhere fails the check; for example "abc." fails on the period, while
        // underscores are not in the list.
        String limitEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

        Pattern pattern = Pattern.compile(limitEx);
        Matcher m = pattern.matcher(str);
        if (m.find()) {
            showToast(UIUtils.getString(R.string.not_allow_special_char));
            compileResult = false;
        }
        return compileResult;
    }

    /**
     * 过滤掉特殊字符2
     * 
     * @param str
     * @return
     */
    private boolean compileExChar2(String str) {
        Log.i("==>", "length: " + str.length());
        boolean compileResult = true;
        // Unlike the blacklist above, this pattern is anchored and requires the whole string to
        // contain only CJK ideographs U+4E00–U+9FA5, underscores, ASCII letters and digits. Spaces
        // and hyphens therefore fail: "ab_1" passes and "ab c" does not.
        String limitEx = "^[\u4E00-\u9FA5_a-zA-Z0-9]+$";
        Pattern pattern = Pattern.compile(limitEx);
        Matcher m = pattern.matcher(str);
        if (!m.find()) {// 这段代码可以判断空格，或者是别的特殊字符。
            showToast(UIUtils.getString(R.string.not_allow_special_char));
            compileResult = false;
        }
        return compileResult;
    }

    /**
     * 设置银行卡
     */
    private void setBankCard() {
        // Inputs are trimmed first, so leading and trailing spaces never reach the regex checks,
        // while inner spaces still fail compileExChar2.
        String trueName = etTrueName.getText().toString().trim();
        String bankCard = etBankcard.getText().toString().trim();
        String bank = etBank.getText().toString().trim();

        // The checks run in the order name, card, bank, city and stop at the first failure, so
        // each save attempt shows at most one validation toast.
        if (TextUtils.isEmpty(trueName)) {
            showToast(UIUtils.getString(R.string.pls_input_real_name));
            return;
        }else{
            // || short-circuits, so compileExChar2 runs only when the blacklist check has passed,
            // and only one special-character toast can appear.
            if(!compileExChar(trueName) || !compileExChar2(trueName)){
                return;
            }
        }

        if (TextUtils.isEmpty(bankCard)) {
            showToast(UIUtils.getString(R.string.pls_input_bank_card));
            return;
        }else{
            if(!compileExChar(bankCard) || !compileExChar2(bankCard)){
                return;
            }
        }

        if (TextUtils.isEmpty(bank)) {
            showToast(UIUtils.getString(R.string.pls_input_deposit_bank));
            return;
        } else {
            if(!compileExChar(bank) || !compileExChar2(bank)){
                return;
            }
        }

        // The stored city field is checked rather than the text shown in tvCity, so setData or
        // onSelect must have set it before saving.
        if (TextUtils.isEmpty(city)) {
            showToast(UIUtils.getString(R.string.pls_enter_deposit_city));
            return;
        }else{
            if(!compileExChar(city) || !compileExChar2(city)){
                return;
            }
        }

        showProgDialog(5);
        RequestParams param = new RequestParams();
        // 根据RequestParams来构建请求所需的参数
        param.addQueryStringParameter("name", trueName);
        param.addQueryStringParameter("card", bankCard);
        param.addQueryStringParameter("bankname", bank);
        param.addQueryStringParameter("bankprovince", province);
        param.addQueryStringParameter("bankcity", city);

        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.GET, "http://api.service.example/coachinfo/UpdateCoachBankInfo", param,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure only closes the progress dialog; the typed values stay
                        // in the form, so saving can be retried.
                        dismissProgDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> httpResponse) {
                        dismissProgDialog();

                        String result = httpResponse.result;
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }

                        // The reply replaces entity, so setData then shows the values the server
                        // returned rather than the typed ones.
                        entity = GsonQuick.fromJsontoBean(result, EntityBankCardBody.class);
                        if (entity == null || entity.head == null) {
                            return;
                        }
                        // retCode 0 with a body is the only success path. It sets the flag that
                        // MyPurseActivity.initDate reads and returns RESULT_OK, so that activity's
                        // onActivityResult reveals the wallet. retCode 0 without a body only
                        // closes the progress dialog.
                        if (entity.head.retCode == 0) {
                            if (entity.body != null) {
                                showToast(UIUtils.getString(R.string.bank_card_info_set_success));
                                setData();
                                // 缓存一个设置账户成功的标识
                                AppContext.getInstance().isBankSetted = true;
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else if(entity.head.retCode == 110001){
                            showToast(entity.head.retMsg);
                            mTVCall.setText(String.format("%s" +  getString(R.string.click_call), entity.head.retMsg));
                        }else{
                            showToast(entity.head.retMsg);
                        }
                    }
                });
    }

    // 回调函数实现,获得地址
    @Override
    public void onSelect(int itemIndex, String text) {
        // Expects text of the form "province;city": "A;B" sets province A and city B and shows
        // "AB", while empty text or text with no semicolon leaves the previous choice unchanged.
        if (!TextUtils.isEmpty(text) && text.contains(";")) {
            province = text.split(";")[0];
            city = text.split(";")[1];
            tvCity.setText(province + city);
        }

    }

}
