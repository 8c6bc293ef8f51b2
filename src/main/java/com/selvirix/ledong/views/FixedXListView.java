package com.selvirix.ledong.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the paged fragments (BasePullLoadFragment). Besides XListView's own
 * listener it takes the XListView library's listener, whose refresh callback is onXListRefresh.
 */
public class FixedXListView extends XListView {

    public FixedXListView(Context context) {
        super(context);
    }

    public FixedXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setXListViewListener(final me.maxwin.view.XListView.IXListViewListener l) {
        setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                l.onXListRefresh();
            }

            @Override
            public void onLoadMore() {
                l.onLoadMore();
            }
        });
    }
}
