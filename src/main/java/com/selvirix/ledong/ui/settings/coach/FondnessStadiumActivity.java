/*
 * Lets the user type a keyword, runs a Baidu nearby place search around the location held in
 * AppContext, and shows the results page by page in an XListView. Each keystroke resets paging to
 * page 0, and onGetPoiResult either replaces the list or appends to it while tracking the next
 * page in baiduIndex. Tapping a row opens StadiumMapActivity for a result. When that activity
 * answers with code 2, a subset of its extras is returned to this activity's caller as result 1
 * and this screen finishes.
 */
package com.selvirix.ledong.ui.settings.coach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.selvirix.ledong.adapter.StadiumAdapter;
import com.selvirix.ledong.entity.EntityStadiumInfo;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.views.XListView;
import com.meldalix.trainee.R;

import java.util.HashMap;
import java.util.Map;

public class FondnessStadiumActivity extends Activity implements TextWatcher, XListView.IXListViewListener,
        View.OnClickListener, OnGetPoiSearchResultListener {

    private EditText etStadium;
    private XListView lvStadium;

    private ImageView ivBack;
    private TextView tvCancel;

    private String searchKey;

    private StadiumAdapter adapter;

    /**
     * Kept in step with baiduIndex under the "page" key and with m_iPageSize under "num"; it is
     * passed to initData(Map) on every search.
     */
    private Map<String, String> params = new HashMap<String, String>();

    private Toast toast;

    /**
     * Zero-based page to request next: reset to 0 on text change and refresh, and set to the
     * returned page plus one after each successful result.
     */
    private int baiduIndex = 0;
    private int m_iPageSize = 10;
    private PoiSearch mPoiSearch;
    private PoiNearbySearchOption poiNearbySearchOption;
    /**
     * Total page count, taken only from a page-0 result and compared with baiduIndex to decide
     * whether load-more stays enabled.
     */
    private int m_iPageCount;
    /**
     * Starts false and is set true on each text change; it is handed to the adapter through
     * setFromBaidu before rows are added.
     */
    private boolean isUsingBaiduApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised with the application context before the PoiSearch instance below
        // is created.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_stadium);

        mPoiSearch = PoiSearch.newInstance();
        // Search results come back asynchronously to onGetPoiResult on this activity.
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        params.put("page", baiduIndex + "");
        params.put("num", m_iPageSize + "");
        initViews();
        initData();
    }

    private void initViews() {
        etStadium = (EditText) findViewById(R.id.et_stadium);
        lvStadium = (XListView) findViewById(R.id.lv_stadium);

        ivBack = (ImageView) findViewById(R.id.base_iv_left);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);

        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        adapter = new StadiumAdapter(this);
        lvStadium.setAdapter(adapter);
        // Both pull gestures start off; only a successful search result turns load-more on.
        lvStadium.setPullLoadEnable(false);
        lvStadium.setPullRefreshEnable(false);
        lvStadium.setXListViewListener(this);
        etStadium.addTextChangedListener(this);

        lvStadium.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Positions are read as position - 1, so nothing is looked up while the adapter is
                // empty.
                if (adapter.getCount() != 0) {
                    // the list has a header view, so item positions are shifted by one
                    Object obj = adapter.getItem(position - 1);
                    // Rows are either EntityStadiumInfo, whose fields are forwarded as they are
                    // including stadium_id, or PoiInfo, whose coordinates are turned into strings
                    // by concatenation and which carries no stadium_id; request code 1 is matched
                    // in onActivityResult.
                    if (obj instanceof EntityStadiumInfo) {
                        EntityStadiumInfo mInfo = (EntityStadiumInfo) adapter.getItem(position - 1);
                        Intent intent = new Intent(FondnessStadiumActivity.this, StadiumMapActivity.class);
                        intent.putExtra("lon", mInfo.lon);
                        intent.putExtra("lat", mInfo.lat);
                        intent.putExtra("stadium_name", mInfo.stadium_name);
                        intent.putExtra("address", mInfo.address);
                        intent.putExtra("stadium_id", mInfo.stadium_id);
                        startActivityForResult(intent, 1);
                    } else {
                        PoiInfo mInfo = (PoiInfo) adapter.getItem(position - 1);
                        Intent intent = new Intent(FondnessStadiumActivity.this, StadiumMapActivity.class);
                        intent.putExtra("lon", mInfo.location.longitude + "");
                        intent.putExtra("lat", mInfo.location.latitude + "");
                        intent.putExtra("stadium_name", mInfo.name);
                        intent.putExtra("address", mInfo.address);
                        startActivityForResult(intent, 1);
                    }
                }
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 2 is handled; any other pair is ignored, and in this branch
        // data is read without a null check.
        if (requestCode == 1 && resultCode == 2) {
            // This intent is never started; it only carries the result extras handed back through
            // setResult below.
            Intent intent = new Intent(FondnessStadiumActivity.this, ServiceRangeActivity.class);

            boolean isUsingBaiduAPI = data.getBooleanExtra("isUsingBaiduAPI", false);
            String stadium_name = data.getStringExtra("stadium_name");
            // Rows not from Baidu are identified by stadium_id, while Baidu rows are identified by
            // their lat and lon strings.
            if (!isUsingBaiduAPI) {
                String stadium_id = data.getStringExtra("stadium_id");
                intent.putExtra("stadium_id", stadium_id);
            } else {
                String lat = data.getStringExtra("lat");
                String lon = data.getStringExtra("lon");
                data.getStringExtra("address");
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);
            }
            intent.putExtra("isUsingBaiduAPI", isUsingBaiduAPI);
            intent.putExtra("stadium_name", stadium_name);

            setResult(1, intent);
            finish();
        }
    }

    private void initData() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        searchKey = text;
        // Each edit restarts at page 0, so the first result of the new search clears the old rows.
        baiduIndex = 0;
        params.put("page",baiduIndex+"");
        isUsingBaiduApi = true;
        adapter.setFromBaidu(isUsingBaiduApi);
        // Empty text clears the list and turns off load-more without starting a search.
        if (TextUtils.isEmpty(text)) {
            adapter.clear();
            lvStadium.setPullLoadEnable(false);
        } else {
            initData(params);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    private void initData(Map<String, String> param) {
        adapter.setFromBaidu(isUsingBaiduApi);
        double Latitude = AppContext.getInstance().Latitude;
        double Longitude = AppContext.getInstance().Longitude;
        // The search is centred on the coordinates stored in AppContext, uses the current
        // searchKey and baiduIndex, and sets a radius of 2,000,000 metres.
        poiNearbySearchOption = new PoiNearbySearchOption().keyword(searchKey).location(new LatLng(Latitude, Longitude)).pageNum(baiduIndex).radius(2000000);
        mPoiSearch.searchNearby(poiNearbySearchOption);
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Spinners are stopped before the error check, so they also stop when the search fails.
        stopLoad();
        if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            lvStadium.setPullLoadEnable(false);
            showToast(UIUtils.getString(R.string.not_found_retrieval_result));
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // A page-0 result marks a new search: it records the total page count and clears the
            // previous rows, while later pages are appended.
            if (result.getCurrentPageNum() <= 0) {
                m_iPageCount = result.getTotalPageNum();
                adapter.clear();
            }
            adapter.addAllUseBaidu(result.getAllPoi());
            lvStadium.setPullLoadEnable(true);
            // For example, with 3 pages a result for page 1 sets baiduIndex to 2, and 3 > 3 is
            // false, so load-more stays on; page 2 sets it to 3, and 4 > 3 turns load-more off.
            baiduIndex = result.getCurrentPageNum() + 1;
            if (baiduIndex + 1 > m_iPageCount) {
                lvStadium.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onRefresh() {
        // Refresh repeats the current keyword from page 0.
        baiduIndex = 0;
        params.put("page", baiduIndex + "");
        params.put("num", m_iPageSize + "");

        initData(params);
    }

    @Override
    public void onLoadMore() {

        // Requests the page that the last successful result stored in baiduIndex.
        params.put("page", baiduIndex + "");
        params.put("num", m_iPageSize + "");

        initData(params);
    }

    private void stopLoad() {
        lvStadium.stopLoadMore();
        lvStadium.stopRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Clearing the field fires onTextChanged with empty text, which empties the list.
                etStadium.setText("");
                break;
            case R.id.base_iv_left:
                finish();
                break;
        }
    }

    public void showToast(String msg) {
        // A single Toast, built on the application context, is reused so a new message replaces
        // the text on screen instead of queueing another toast.
        if (toast == null) {
            toast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Starts this screen with CLEAR_TOP, copying any given extras, through startActivity rather
     * than for a result.
     */
    public static void startIntent(Context mContext, Bundle extras) {
        Intent mIntent = new Intent();
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.setClass(mContext, FondnessStadiumActivity.class);
        if (extras != null) {
            mIntent.putExtras(extras);
        }
        mContext.startActivity(mIntent);
    }

}
