/*
 * Lets a coach choose where they train: fixed training venues, and whether they offer door-to-door
 * service in chosen areas. The choice is then uploaded to the coach-info update endpoint. When the
 * screen is opened from settings, current values are fetched from the server and loaded into the
 * checkboxes, the venue list and the area text. Fixed venues are kept in the "coachinfo"
 * LocalDataBase under "fixed_location" as one "||"-joined string, and the save request reads them
 * from there rather than from the views. Selected areas come back from a child screen as a boolean
 * array and are turned into names by fetching the city's area list; saving validates, sends the
 * request and navigates on success.
 */
package com.selvirix.ledong.ui.settings.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.R;
import com.selvirix.ledong.entity.EntityAreaBody;
import com.selvirix.ledong.entity.EntityCoach;
import com.selvirix.ledong.entity.resp.EntityArea;
import com.selvirix.ledong.entity.resp.EntityCoachBody;
import com.selvirix.ledong.entity.resp.EntityUpdateCoachinfoBody;
import com.selvirix.ledong.interfaces.WhenGetCoachInfo;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.mineledong.SetActivity;
import com.selvirix.ledong.utils.CoachInfo;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.ViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own views and for each inflated venue item, and as the
 * checked-change listener for the door-to-door checkbox only.
 */
public class ServiceRangeActivityOld extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.coach_order_ll_position)
    private LinearLayout llPostion;
    @ViewInject(R.id.coach_order_rl_position)
    private RelativeLayout rlPostionTip;
    @ViewInject(R.id.serrange_layout_train_loc)
    private LinearLayout llTrainLoc;
    @ViewInject(R.id.serrange_layout_train_locs)
    private LinearLayout llTrainLocs;
    @ViewInject(R.id.serrange_layout_add_train_loc)
    private RelativeLayout rlAddNewTrainLoc;
    @ViewInject(R.id.serrange_cbo_select)
    private CheckBox cbHomeService;
    @ViewInject(R.id.serrange_btn_save)
    private Button btnSaveService;

    @ViewInject(R.id.coach_rl_set_area)
    private RelativeLayout rlSetServiceArea;

    @ViewInject(R.id.coach_rl_show_area)
    private RelativeLayout rlShowServiceArea;

    @ViewInject(R.id.serange_show_area)
    private TextView partArea;

    @ViewInject(R.id.rl_enable_fixed)
    private RelativeLayout rlSupportFix;

    @ViewInject(R.id.cb_enable_fixed)
    private CheckBox cbSupportFix;

    @ViewInject(R.id.ll_free_site_fee)
    private LinearLayout llFreeSiteFee;

    @ViewInject(R.id.cb_free_site_fee)
    private CheckBox cbFreeSiteFee;

    private String fixedLocation;
    /**
     * Filled by getD2DLocs from the area text, with spaces turned back into "||".
     */
    private String d2dLocation;
    private String coachId;
    /**
     * Store named "coachinfo"; this screen writes "fixed_location" and "is_d2d" into it and reads
     * "fixed_location" back when saving.
     */
    private LocalDataBase localDataBase;
    /**
     * Sent unchanged as the is_d2d request field; onCheckedChanged sets it to "1" or "0" whenever
     * cbHomeService changes state.
     */
    private String is_d2d = "1";

    /**
     * Set only by getCoachInfoCallBack on a successful response.
     */
    private EntityCoach coachInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_service_range_old);
        ViewUtils.inject(this);
        addCenter(31, "服务范围设置");
        addRightBtn(25, "保存");
        // The same store name must be used wherever "fixed_location" is written, or the saved
        // venues would not be found here.
        localDataBase = new LocalDataBase(this, "coachinfo");
        initView();
        initData();
        // Server values are loaded only when the screen is opened from settings; otherwise the
        // widgets keep their layout defaults.
        boolean isFromSet = LPUtils.isFromSetting(this);
        if (isFromSet) {
            setDataFromServerWithEntity();
            unuseSomeViews();
        }
    }

    /**
     * Takes its values from static CoachInfo fields rather than from the passed object, which only
     * serves as a null check; a null result closes the screen.
     */
    private void setUIDateFromServer() {
        LPUtils.getCoachInfoFromServer(this, new WhenGetCoachInfo() {

            @Override
            public void gotCoachInfo(CoachInfo coachInfo) {
                if (coachInfo != null) {
                    String fixedLoc = CoachInfo.fixed_location;
                    String isD2d = "" + CoachInfo.is_d2d;
                    String d2dLoc = CoachInfo.d2d_location;
                    localDataBase.save("fixed_location", fixedLoc);
                    showNewExpView(fixedLoc);
                    setIsD2d(Integer.parseInt(isD2d));
                    // The server joins areas with "||", and the regex escapes each pipe because a
                    // bare | means alternation; for example "A||B" becomes "A B", the display form
                    // that the save path converts back.
                    d2dLoc = d2dLoc.replaceAll("\\|\\|", " ");
                    partArea.setText(d2dLoc);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Loads the current settings with the user's cid; a null body, an unparsable body or a nonzero
     * retCode all fall through to the failure toast and close the screen.
     */
    public void setDataFromServerWithEntity() {
        showProgDialog(4);
        HttpTools http = HttpTools.getInstance();
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("coachid", AppContext.getInstance().userInfo.cid);
        http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachinfo/getcoachinfo", param,
                new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgDialog();
                final String result = responseInfo.result;
                EntityCoachBody entity;
                if (result != null) {
                    entity = GsonQuick.fromJsontoBean(result, EntityCoachBody.class);
                    if (entity != null && entity.head.retCode == 0) {
                        String fixedLoc = entity.body.fixed_location_new;
                        String isD2d = "" + entity.body.is_d2d;
                        String d2dLoc = entity.body.d2d_location;

                        // Comparing against the literal "1" treats null and any other value as
                        // unchecked, and a state change triggers the listener that shows or hides
                        // the fee and venue rows.
                        cbSupportFix.setChecked("1".equals(entity.body.enable_fixed));
                        cbFreeSiteFee.setChecked("1".equals(entity.body.free_site_fee));

                        // Saved before rendering so that requestUpdateCoachInfo later sends
                        // exactly the venues loaded here.
                        localDataBase.save("fixed_location", fixedLoc);
                        showNewExpView(fixedLoc);
                        // Integer.parseInt throws on non-numeric text, so is_d2d must arrive as a
                        // number.
                        setIsD2d(Integer.parseInt(isD2d));
                        d2dLoc = d2dLoc.replaceAll("\\|\\|", " ");
                        partArea.setText(d2dLoc);
                        // Returning here skips the shared failure handling below.
                        return;
                    }
                }
                showToast("信息获取失败");
                finish();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgDialog();
                showToast(s);
                finish();
            }
        });
    }

    /**
     * Any nonzero code counts as door-to-door enabled, and a state change runs onCheckedChanged,
     * which updates is_d2d and the area rows.
     */
    private void setIsD2d(int d2dCode) {
        if (d2dCode == 0) {
            cbHomeService.setChecked(false);
        } else {
            cbHomeService.setChecked(true);
        }
    }

    private void unuseSomeViews() {
        addLeftBtn(12);

    }

    private void ifFromSet() {
        if (LPUtils.isFromSetting(this)) {
            addLeftBtn(12);
            btnSaveService.setText("保存");
        }
    }

    /**
     * The flags in areaSelected are matched by position to area_list for the city id held in
     * AppContext's coachInfo.
     */
    private void initAreaData(final boolean[] areaSelected) {
        showProgDialog(5);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("city_id", AppContext.getInstance().coachInfo.city_id);
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.GET, "http://api.coachapp.example/position/getarealist", params,
                new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgDialog();
                LogUtils.i("json:" + responseInfo.result);
                EntityArea entity = GsonQuick.fromJsontoBean(responseInfo.result, EntityArea.class);
                if (entity != null) {
                    if (entity.head.retCode == 0) {

                        showList(entity, areaSelected);

                    } else {
                        showToast(entity.head.retMsg);
                    }
                } else {
                    showToast("信息更新失败");
                }
            }

            @Override
            public void onFailure(HttpException exc, String msg) {
                dismissProgDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Joins the names of flagged areas with single spaces; for example, flags [true,false,true]
     * over [A,B,C] give "A C". areaSelected must be at least as long as area_list, or indexing it
     * throws.
     */
    public void showList(EntityArea entity, boolean[] areaSelected) {

        List<String> listAreaName = new ArrayList<String>();
        List<EntityAreaBody> areaList = entity.body.area_list;
        String areaStr = "";
        for (int i = 0; i < areaList.size(); i++) {
            if (areaSelected[i]) {
                if (!areaStr.isEmpty()) {
                    areaStr += " ";
                }
                areaStr += areaList.get(i).area_name;
            }
        }

        partArea.setText(areaStr);
    }

    private void initView() {
        rlAddNewTrainLoc.setOnClickListener(this);
        cbHomeService.setOnCheckedChangeListener(this);
        btnSaveService.setOnClickListener(this);
        rlSetServiceArea.setOnClickListener(this);
        // The fee option and the venue list appear and disappear together, following the
        // fixed-venue checkbox.
        cbSupportFix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enable) {
                if (enable) {
                    llFreeSiteFee.setVisibility(View.VISIBLE);
                    llPostion.setVisibility(View.VISIBLE);
                } else {
                    llFreeSiteFee.setVisibility(View.GONE);
                    llPostion.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Rereads the user's cid from AppContext; it is called from onCreate, onResume and after a
     * coach-info fetch.
     */
    private void initData() {
        coachId = AppContext.getInstance().userInfo.cid;
    }

    private void getServiceLocation() {

        fixedLocation = localDataBase.get("fixed_location");
        if (!TextUtils.isEmpty(fixedLocation)) {

            // Splits the stored "||"-joined string into one entry per venue.
            String[] fixLocs = fixedLocation.split("\\|\\|");
            initTrainLocSerRagView(llTrainLocs, fixLocs);
        }
        if (!TextUtils.isEmpty(d2dLocation)) {
            String[] fixLocs = fixedLocation.split("\\|\\|");
        }

    }

    /**
     * Clears the group, then inserts each entry at index 0, so the last element ends up first on
     * screen; for example ["A","B"] shows B above A.
     */
    public void initTrainLocSerRagView(ViewGroup vg, String[] locs) {
        vg.removeAllViews();
        View view = null;
        for (int i = 0; i < locs.length; i++) {
            view = LayoutInflater.from(this).inflate(R.layout.add_coach_exp_item, null);
            TextView tvExp = (TextView) ViewHolder.get(view, R.id.coaexp_tv_newexp);
            tvExp.setText(locs[i]);

            vg.addView(view, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child screen is started with request code 0, so only the result code tells them
        // apart: 1 carries an AREA_SELECTED boolean array, and 2 means the venues are reread from
        // the store.
        if (requestCode == 0 && resultCode == 1) {

            boolean[] areaSelected = data.getExtras().getBooleanArray("AREA_SELECTED");

            initAreaData(areaSelected);

        } else if (requestCode == 0 && resultCode == 2) {
            String locsStr = localDataBase.get("fixed_location");
            if (!TextUtils.isEmpty(locsStr)) {
                showNewExpView(locsStr);
            }
        }
    }

    private void showNewExpView(String expStr) {

        // Hiding the tip row is what verifyInput uses as its sign that at least one venue is
        // shown.
        if (rlPostionTip.getVisibility() == View.VISIBLE) {
            rlPostionTip.setVisibility(View.GONE);
        }

        int childCount = llPostion.getChildCount();

        // Removes the child at index 0 childCount minus two times, keeping the last two children;
        // for example, 5 children lose 3. Earlier venue items were inserted at the top, so they
        // are the ones dropped.
        if (childCount >= 2) {
            for (int i = 1; i < childCount; i++) {
                if (i < childCount - 1) {

                    llPostion.removeViewAt(0);
                }
            }
        }

        if (expStr != null) {
            String[] expArr = expStr.split("\\|\\|");

            if (expArr != null) {
                // 在顶部逐条添加常驻场地条目，tag 记录其序号
                for (int i = 0; i < expArr.length; i++) {

                    View view2 = LayoutInflater.from(this).inflate(R.layout.add_coach_exp_item,
                            null);
                    TextView tvExp = (TextView) ViewHolder.get(view2,
                            R.id.coaexp_tv_newexp);
                    tvExp.setText(expArr[i]);
                    llPostion.addView(view2, 0);
                    // The tag is the entry's position in the split string; onClick passes it on as
                    // loc_index. Because items are inserted at the top, tag 0 ends up at the
                    // bottom of the venue items.
                    view2.setTag(Integer.valueOf(i));
                    // Clicks arrive in onClick, which expects the clicked view's id to be
                    // coaexp_layout_addnewexp in order to read this tag.
                    view2.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes coachId each time the screen returns to the foreground.
        initData();
    }

    @Override
    public void onLeftBtnClick(int imgId) {
        super.onLeftBtnClick(imgId);
        finish();
    }

    /**
     * Builds a GET request from the current views; the response is handled by
     * updateCoachInfoCallBack.
     */
    public void requestUpdateCoachInfo() {
        showProgDialog(5);
        RequestParams params = new RequestParams();
        if (cbSupportFix.isChecked()) {
        }
        params.addQueryStringParameter("enable_fixed", cbSupportFix.isChecked() ? "1" : "0");
        // free_site_fee and fixed_location are sent only when fixed venues are enabled, and the
        // venues come from the store, not from the inflated items.
        if (cbSupportFix.isChecked()) {
            params.addQueryStringParameter("free_site_fee", cbFreeSiteFee.isChecked() ? "1" : "0");
            String fixedLocation = localDataBase.get("fixed_location");
            params.addQueryStringParameter("fixed_location", fixedLocation);
        }
        String d2dLoc = partArea.getText().toString();

        // Turns the display form back into the server form, so "A C" becomes "A||C"; "||" is safe
        // as a replacement string because it has no $ or backslash.
        d2dLoc = d2dLoc.replaceAll(" ", "||");
        params.addQueryStringParameter("d2d_location", d2dLoc);

        // is_d2d is sent even when unchecked, and d2d_location is sent in either case.
        params.addQueryStringParameter("is_d2d", is_d2d);

        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.GET, "http://api.coachapp.example/coachinfo/updatecoachinfo", params,
                updateCoachInfoCallBack);
    }

    /**
     * Posts the given coach id; the reply is handled by getCoachInfoCallBack.
     */
    public void requestGetCoachInfo(String coachid) {
        showProgDialog(5);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("coachid", coachid);
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachinfo/getcoachinfo", params,
                getCoachInfoCallBack);
    }

    private RequestCallBack<String> getCoachInfoCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            dismissProgDialog();
            LogUtils.i("====" + responseInfo.result);
            EntityCoachBody coachBody = GsonQuick.fromJsontoBean(
                    responseInfo.result,
                    EntityCoachBody.class);
            // A body that cannot be parsed shows the error layout, while a server error code only
            // shows the server's message.
            if (coachBody != null) {
                if (coachBody.head.retCode == 0) {
                    coachInfo = coachBody.body;
                    initData();
                } else {
                    showToast(coachBody.head.retMsg);
                }
            } else {
                showErrorLayout();
            }
        }

        @Override
        public void onFailure(HttpException exc, String msg) {
            dismissProgDialog();
            showToast(msg);
        }
    };

    private RequestCallBack<String> updateCoachInfoCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            dismissProgDialog();
            LogUtils.i("json:" + responseInfo.result);
            EntityUpdateCoachinfoBody updateCoachBody = GsonQuick
                    .fromJsontoBean(
                            responseInfo.result,
                            EntityUpdateCoachinfoBody.class);
            // On success, the destination depends on how the screen was opened: from settings it
            // goes to SetActivity, otherwise to CoachSetBankCardActivity.
            if (updateCoachBody != null) {
                if (updateCoachBody.head.retCode == 0) {
                    showToast("信息更新成功");
                    boolean isFromSet = LPUtils.isFromSetting(ServiceRangeActivityOld.this);
                    if (isFromSet) {
                        SetActivity.startIntent(ServiceRangeActivityOld.this, null);
                    } else {
                        toActivity(CoachSetBankCardActivity.class, null);
                    }
                } else {
                    showToast(updateCoachBody.head.retMsg);
                }
            } else {
                showToast("信息更新失败");
            }
        }

        @Override
        public void onFailure(HttpException exc, String msg) {
            dismissProgDialog();
            showToast(msg);
        }
    };

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and removes the activities
     * above it; the bundle is optional.
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ServiceRangeActivityOld.class);
        if (bundle != null) {

            intent.putExtras(bundle);
        }

        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the area picker, whose result code 1 is handled in onActivityResult.
            case R.id.coach_rl_set_area:

                Intent intentArea = new Intent(this, SelectServiceAreaActivity.class);
                startActivityForResult(intentArea, 0);
                break;
            case R.id.serrange_layout_add_train_loc:
                Intent intentRange = new Intent(this, AddNewServiceRangeActivity.class);
                startActivityForResult(intentRange, 0);
                break;
            case R.id.coaexp_layout_addnewexp:
                // The tag is the Integer index set in showNewExpView; a view with this id but no
                // tag would fail here.
                int expIndex = (Integer) v.getTag();
                Intent expIntent = new Intent(this, AddNewServiceRangeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("loc_index", expIndex);
                expIntent.putExtras(bundle);
                startActivityForResult(expIntent, 0);

                break;
            // Follows the same validate, convert and send sequence as the title-bar right button.
            case R.id.serrange_btn_save:
                if (verifyInput()) {
                    getD2DLocs();
                    requestUpdateCoachInfo();
                }
                break;
        }
    }

    @Override
    public void onRightBtnClick(int imgId) {
        super.onRightBtnClick(imgId);
        if (verifyInput()) {
            getD2DLocs();
            requestUpdateCoachInfo();
        }
    }

    /**
     * Fails only when the tip row is still visible, meaning no venues have been shown, and the
     * area text is empty; either venues or areas satisfy it.
     */
    private boolean verifyInput() {
        boolean flag = false;
        String errMsg = null;

        if (rlPostionTip.getVisibility() == View.VISIBLE && TextUtils.isEmpty(partArea.getText().toString())) {
            errMsg = "请填写常驻场地或者选择上门服务区域，两者必选一";
        }

        if (errMsg == null) {
            flag = true;
        } else {
            showToast(errMsg);
        }
        return flag;
    }

    /**
     * Kept in step with the conversion in requestUpdateCoachInfo, which reads the area text again
     * on its own.
     */
    private void getD2DLocs() {
        d2dLocation = partArea.getText().toString().replaceAll(" ", "||");
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean checked) {
        // Reads cb.isChecked(), which matches the checked argument, and persists is_d2d to the
        // store along with the field. It also shows or hides both area rows together.
        if (cb.isChecked()) {
            is_d2d = "1";
            localDataBase.save("is_d2d", "1");
            rlSetServiceArea.setVisibility(View.VISIBLE);
            rlShowServiceArea.setVisibility(View.VISIBLE);
        } else {
            is_d2d = "0";
            localDataBase.save("is_d2d", "0");
            rlSetServiceArea.setVisibility(View.GONE);
            rlShowServiceArea.setVisibility(View.GONE);
        }
    }
}
