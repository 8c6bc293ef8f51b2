/*
 * Shows one customer's profile and a paged list of their course usage records, plus an optional
 * health-report row. onCreateView reads the customer and the private flag from the arguments, and
 * initViews fills the profile and wires the list. loadData fetches one page, and handleSuccess
 * flattens the result into adapter rows. page is shared state: onLoadMore raises it before a
 * request, the failure callbacks lower it again, and page 1 clears the adapter before rows are
 * added. Clicks on the log row, the report row and the phone row are routed through onClick.
 */
package com.selvirix.ledong.fragment.customer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.adapter.customer.CustomerCourseRecordAdapter;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.customer.EntityCustomer;
import com.selvirix.ledong.entity.customer.EntityCustomerCourseRecord;
import com.selvirix.ledong.fragment.ErrorTipNoTitleBaseFragment;
import com.selvirix.ledong.lib.ui.BasicItem;
import com.selvirix.ledong.ui.h5.H5Activity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.views.CircleImageView;
import com.selvirix.ledong.views.XListView;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomerDetailFragment extends ErrorTipNoTitleBaseFragment implements XListView.IXListViewListener {

    /**
     * Page size sent with every record request, and the num side of the end-of-list check.
     */
    protected static final int NUMBER = 5;
    /**
     * Chooses the request type code in loadData: 1 when true, 2 otherwise.
     */
    private boolean is_private = false;
    CircleImageView mCVHead;
    private TextView tvName;
    private TextView tvGender;
    private TextView tvAge;
    private TextView tvPhone;
    private RelativeLayout rlUserPhone;
    private BitmapUtils bitmapUtils;
    private XListView mLVRecord;
    //data
    private EntityCustomer.EntityCustomerItem mData;
    protected CustomerCourseRecordAdapter adapter;
    /**
     * One-based page index; 1 means the adapter is cleared before adding rows.
     */
    protected int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.frg_customer_detail);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The customer passed under "data"; it may stay null if the key is missing.
            mData = (EntityCustomer.EntityCustomerItem) bundle.get("data");
            is_private = bundle.getBoolean("is_private", false);
        }
        initViews();
        return rootView;
    }

    /**
     * Restarts paging from the first page with an empty list and fetches it again.
     */
    public void actAsResume() {
        page = 1;
        adapter.clear();
        loadData();
    }

    public final <E extends View> E getView(int id) {
        try {
            // The cast is unchecked, so callers still cast the result to the concrete view type.
            return (E) rootView.findViewById(id);
        } catch (ClassCastException ex) {
            Log.e("View", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    private void initViews() {
        bitmapUtils = BitmapHelp.getNewBitmapUtils(getActivity(), com.selvirix.ledong.lib.R.drawable.pic_default_head);
        mCVHead = (CircleImageView) getView(R.id.orddel_coach_iv_headpic);
        tvPhone = (TextView) getView(R.id.orddel_coach_tv_coachphone);
        tvName = (TextView) getView(R.id.orddel_coach_tv_name);
        tvGender = (TextView) getView(R.id.orddel_coach_tv_gender);
        tvAge = (TextView) getView(R.id.orddel_coach_tv_age);
        rlUserPhone = (RelativeLayout) getView(R.id.orddel_coach_layout_userphone);
        mLVRecord = (XListView) getView(R.id.lv_use_record);
        adapter = new CustomerCourseRecordAdapter(getActivity());
        // The adapter gets the customer and the flag before being attached to the list.
        adapter.init(mData, is_private);
        // Only load-more paging is enabled, so the empty onRefresh is never reached from a pull.
        mLVRecord.setPullLoadEnable(true);
        mLVRecord.setPullRefreshEnable(false);
        mLVRecord.setXListViewListener(this);
        mLVRecord.setAdapter(adapter);
        // Without a customer the profile fields stay blank and no click listeners are set.
        if (mData != null) {
            bitmapUtils.display(mCVHead, mData.head_pic_url);
            tvName.setText(mData.user_name);
            tvGender.setText(mData.getGender());
            tvAge.setText(mData.age + this.getString(R.string.yearsold));
            // The log URL is stored as the row's tag so onClick can read it back; with no URL the
            // log entry is hidden instead.
            if (!TextUtils.isEmpty(mData.sport_log_url)) {
                getView(R.id.orddel_coach_layout_userinfo).setTag(mData.sport_log_url);
                getView(R.id.orddel_coach_layout_userinfo).setOnClickListener(this);
            } else {
                getView(R.id.view_log).setVisibility(View.GONE);
            }
            tvPhone.setText(mData.user_tel);
            // The phone row has no case of its own in onClick and is matched by reference in the
            // default branch.
            rlUserPhone.setOnClickListener(this);
        }
    }

    protected void loadData() {
        Type _type = new TypeToken<BaseEntityBody<EntityCustomerCourseRecord>>() {
        }.getType();
        // Reads mData.user_id, so a customer must have been passed in before any load.
        mController.getTraineeInfo(page, NUMBER, mData.user_id, is_private ? 1 : 2,
                new GenericCallbackForObj<EntityCustomerCourseRecord>(getActivity(), _type) {

                    @Override
                    public void onSuccessForObj(EntityCustomerCourseRecord body) throws Exception {
                        showSuccessLayout();
                        mLVRecord.stopLoadMore();
                        // Stops load-more once every record has been fetched, for example sum 12
                        // and num 5: page 2 covers 10 and keeps paging, page 3 covers 15 and
                        // disables it.
                        if (body == null || body.sum <= body.page * body.num) {
                            mLVRecord.setPullLoadEnable(false);
                        }
                        // Exceptions from row building are only printed, so the visibility updates
                        // below still run.
                        try {
                            handleSuccess(body);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The header and the list are hidden together while the adapter has no
                        // rows.
                        getView(R.id.item_hour).setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
                        mLVRecord.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) throws Exception {
                        super.onFailure(arg0, arg1);
                        // Undoes the increment from onLoadMore so the next attempt asks for the
                        // same page.
                        page--;
                    }

                    @Override
                    public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                        super.onSuccessWithoutSuccessCode(entity);
                        page--;
                    }
                });
    }

    /**
     * Flattens each voucher's records into rows in order; for vouchers with 3 and 2 records this
     * gives 5 rows, with the voucher hour totals only on rows 0 and 3.
     */
    public synchronized void handleSuccess(EntityCustomerCourseRecord body) throws Exception {
        List<EntityCustomerCourseRecord.ListEntityHelper> data = new ArrayList<>();
        for (EntityCustomerCourseRecord.VoucherListEntity vItem : body.voucher_list) {
            for (int i = 0; i < vItem.list.size(); i++) {
                EntityCustomerCourseRecord.ListEntityHelper tmp = new EntityCustomerCourseRecord.ListEntityHelper(vItem.list.get(i));
                if (i == 0) {
                    tmp.left_hour = vItem.left_hour;
                    tmp.use_hour = vItem.use_hour;
                }
                data.add(tmp);
            }
        }
        if (page == 1) {
            adapter.clear();
        }
        adapter.addAll(data);
        // A flag of 1 fills the report row with weight and fat percent and shows its parent, while
        // any other value hides the parent.
        if (body.show_health_report == 1) {
            String bodyTestFmt = String.format(getString(R.string.recent_data_detail), body.health_report.recent.weight, body.health_report.recent.fat_percent);
            ((BasicItem) getView(R.id.recent_data)).setValue(bodyTestFmt);
            ((BasicItem) getView(R.id.recent_data)).setTag(body.health_report.report_url);
            ((BasicItem) getView(R.id.recent_data)).setOnClickListener(this);
            ((View) getView(R.id.recent_data).getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) getView(R.id.recent_data).getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void onErrorTipClick() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Raises page before fetching, and failures lower it again.
     */
    @Override
    public void onLoadMore() {
        page++;
        loadData();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.orddel_coach_layout_userinfo: //sport_log_url
                Bundle bundle = new Bundle();
                bundle.putString("name", getString(R.string.view_log));
                // The tag holds the URL set in initViews, and it opens under the log title.
                bundle.putString("url", (String) v.getTag());
                H5Activity.startIntent(getActivity(), bundle);
                break;
            case R.id.recent_data:
                bundle = new Bundle();
                bundle.putString("name", getString(R.string.heath_report));
                // The tag holds the report URL set in handleSuccess.
                bundle.putString("url", (String) v.getTag());
                H5Activity.startIntent(getActivity(), bundle);
                break;
            default:
                if (v == rlUserPhone) {
                    // Dials whatever number is currently shown in tvPhone.
                    LPUtils.callPhone(getActivity(), tvPhone.getText().toString());
                }
        }
    }
}
