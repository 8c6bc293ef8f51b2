/*
 * Two linked wheels let the user pick a province and then a city within that province, and report
 * the pair as one string. The constructor stores the province list and the province-to-cities map.
 * initData then fills the province wheel, and fills the city wheel with the first province's
 * cities. A change listener on the province wheel swaps in the cities of the newly chosen
 * province. Tapping tv_ok reads both wheel positions and sends "province;city" through onSelect.
 */
package com.selvirix.ledong.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meldalix.trainee.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SelectBankCityDialog extends BaseDialog {
    private WheelView mProvinceWheel;
    private WheelView mCityWheel;
    private TextView mTVOK;

    private List<String> provinceList;
    private Map<String, ArrayList<String>> cityMap;

    /**
     * provinceList must not be empty, and cityMap must hold a list for every province. initData
     * reads index 0, and each name is looked up without a null check.
     */
    public SelectBankCityDialog(Context context, List<String> provinceList, Map<String, ArrayList<String>> cityMap) {
        super(context, R.layout.dialog_bank_city);
        this.provinceList = provinceList;
        this.cityMap = cityMap;
        initData();
    }

    @Override
    protected void initViews() {
        mTVOK = (TextView) findViewById(R.id.tv_ok);
        mProvinceWheel = (WheelView) findViewById(R.id.province);
        mCityWheel = (WheelView) findViewById(R.id.city);

    }

    /**
     * Runs from the constructor after super, so it depends on initViews having already found both
     * wheels.
     */
    private void initData() {
        ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(mContext, provinceList.toArray(new String[]{}));
        mProvinceWheel.setViewAdapter(provinceAdapter);
        mProvinceWheel.setCyclic(false);
        ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(mContext, cityMap.get(provinceList.get(0)).toArray(new String[]{}));
        mCityWheel.setViewAdapter(cityAdapter);
        mCityWheel.setCyclic(false);

        setAdapterStype(provinceAdapter);

        setAdapterStype(cityAdapter);

        // 省份变化时刷新城市列表
        OnWheelChangedListener pronvinceListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Rebuilding the adapter and resetting to item 0 keeps the city index inside the
                // new, possibly shorter list; city item 5, for example, does not exist for a
                // province with three cities.
                ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(mContext, cityMap.get(provinceList.get(newValue)).toArray(new String[]{}));
                mCityWheel.setViewAdapter(cityAdapter);
                mCityWheel.setCyclic(false);
                mCityWheel.setCurrentItem(0);
                setAdapterStype(cityAdapter);
            }
        };

        mProvinceWheel.addChangingListener(pronvinceListener);
    }

    /**
     * Every wheel adapter here gets text size 18 and the support_text colour, including each city
     * adapter rebuilt after a province change.
     */
    private void setAdapterStype(ArrayWheelAdapter<String> adapter) {
        adapter.setTextSize(18);
        adapter.setTextColor(mContext.getResources().getColor(com.selvirix.ledong.lib.R.color.support_text));
    }

    @Override
    protected void initListener() {
        setListener(mTVOK);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_ok:
                String province = provinceList.get(mProvinceWheel.getCurrentItem());
                // The city is found by indexing the current province's list with the city wheel
                // position; for province "A" and city "B", onSelect receives tag 0 and "A;B".
                String city = cityMap.get(provinceList.get(mProvinceWheel.getCurrentItem())).toArray(new String[]{})[mCityWheel.getCurrentItem()];
                mIBaseSelect.onSelect(0, province+";"+city);
                break;
        }
    }
}
