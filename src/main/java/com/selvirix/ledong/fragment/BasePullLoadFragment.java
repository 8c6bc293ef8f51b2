/*
 * Hosts a pull-to-refresh list that pages through server results inside the error-tip base frame.
 * onCreateView places the subclass layout, wires the list, adapter and this listener, then calls
 * loadData. Subclasses call initCallback with a response type and use getCallback, getPage and
 * getNum when requesting. The callback passes each body to handleSuccess, advances mPage and turns
 * load-more on or off. mPage, mData and mAdapter are shared by the callback, stopLoad and the
 * refresh and load-more handlers; mPage 1 means the response replaces mData instead of extending
 * it.
 */
package com.selvirix.ledong.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.entity.BasicEntityPage;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.views.FixedXListView;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 具有刷新，下拉功能的Fragment
 *
 */
public abstract class BasePullLoadFragment extends ErrorTipNoTitleBaseFragment implements XListView.IXListViewListener {

    protected FixedXListView mListView;
    protected BaseAdapter mAdapter;
    protected List<Object> mData = new ArrayList<Object>();
    protected Controller mController;
    protected Context mContext;
    /**
     * Next page to request. It starts at 1, is reset to 1 by refresh, and is incremented only
     * after a non-null success.
     */
    private int mPage = 1;
    /**
     * Page size exposed through getNum; nothing shown here changes it.
     */
    private int mNum = 10;
    private GenericCallbackForObj mCallback;
    /**
     * Lets the empty view be attached on the first stopLoad rather than at creation, so it does
     * not flash before the first response arrives.
     */
    private boolean isEmptyViewSet = false;

    public int getPage() {
        return mPage;
    }

    public int getNum() {
        return mNum;

    }

    public GenericCallbackForObj getCallback() {
        return mCallback;
    }

    // 子类初始化视图和数据的抽象方法
    protected abstract void initViews();

    protected abstract BaseAdapter initAdapter();

    protected abstract void loadData();

    protected abstract View getEmptyView();
    
    protected abstract int getLayoutResource();

    // 处理Api数据
    protected abstract void handleSuccess(Object obj);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before setContentLayout, because the base call creates the content frame and
        // stores the inflater that setContentLayout uses.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(getLayoutResource());
        mContext = getActivity();
        mController = Controller.getInstant();
        initViews();
        // 处理listview加载的基础配置
        mListView = (FixedXListView) rootView.findViewById(R.id.list);
        mAdapter = initAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        // Load-more stays off until a response shows there are more pages.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        loadData();
        // getEmptyView must already return a view at this point; tapping it reloads from page 1.
        getEmptyView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onXListRefresh();
            }
        });
        return rootView;
    }

    private String prevDate = "0000-00-00 00:00:00";

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns the previous load time and records the current one, so the list shows when data was
     * last loaded; the first call returns the placeholder above.
     */
    public String getPrevTime(){
        String prev = prevDate;
        prevDate = sdf.format(new Date());
        return prev;
    }
    /**
     * Must be called before any request uses getCallback, which otherwise returns null.
     */
    protected void initCallback(Type type) {

        mCallback = new GenericCallbackForObj<Object>(getActivity(), type) {

            @Override
            public synchronized void onSuccessForObj(Object body) throws Exception {

                stopLoad();
                if (body == null) {
                    mListView.setPullLoadEnable(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (mPage == 1) {
                        mData.clear();
                    }
                    handleSuccess(body);

                    BasicEntityPage obj = (BasicEntityPage) body;
                    int page = obj.page;
                    int num = obj.num;
                    int sum = obj.sum;

                    // Incremented after handleSuccess, so handleSuccess still sees the page that
                    // was requested.
                    mPage++;
                    // Example: page 2, num 10, sum 15 gives 15 < 20, so load-more turns off; sum
                    // 20 keeps it on.
                    if (sum < page * num) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) throws Exception {
                stopLoad();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase e) throws Exception {
                stopLoad();
                mListView.setPullLoadEnable(false);
                mAdapter.notifyDataSetChanged();
            }
        };
        mCallback.useTimeStamp = true;
    }

    @Override
    public void onErrorTipClick() {
        onXListRefresh();
    }

    @Override
    public void onXListRefresh() {
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        // Resetting to 1 makes stopLoad and the callback clear mData when the response arrives.
        mPage = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Requests the current mPage without changing it; the callback advances it.
        loadData();
    }

    /*
     * XListView onLoadMore/onRefresh 后修复数据并重新设置按钮状态
     */
    public void stopLoad() {
        mListView.setRefreshTime(getPrevTime());
        if (!isEmptyViewSet) {

            isEmptyViewSet = true;
            // Runs once; a later success or a reply without a success code sets load-more again.
            mListView.setPullLoadEnable(true);
            mListView.setPullRefreshEnable(true);
            mListView.setEmptyView(getEmptyView());
        }
        // Runs for every outcome, including failure and a null body, so a failed refresh leaves an
        // empty list and the empty view shows.
        if (mPage == 1) {
            mData.clear();
        }
        // The same callback serves both refresh and load-more, so both indicators are stopped.
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }

    /**
     * Only valid after onCreateView, because mListView is null before then.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener mListener) {
        // for subclass
        mListView.setOnItemClickListener(mListener);
    }

}
