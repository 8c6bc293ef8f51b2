// Replacement written for this app for the XListView library (me.maxwin.view): a ListView with a
// pull-to-refresh header and a load-more footer, both built in code, that call its IXListViewListener.
// Pull down at the top past the header's height and let go to refresh; tap the footer, or pull up
// at the bottom, to load more. The header takes list position 0.
package me.maxwin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class XListView extends ListView {

    /** Callbacks of the list, on the main thread. */
    public interface IXListViewListener {
        void onXListRefresh();

        void onLoadMore();
    }

    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    private final int headerHeight;
    private final int pullUpThreshold;
    private final LinearLayout headerView;
    private final LinearLayout headerContent;
    private final ProgressBar headerProgress;
    private final TextView headerHint;
    private final TextView headerTime;
    private final LinearLayout footerView;
    private final LinearLayout footerContent;
    private final TextView footerHint;
    private final ProgressBar footerProgress;

    private float lastY = -1;
    private float pulledUp;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerHeight = dp(60);
        pullUpThreshold = dp(50);

        headerView = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        headerContent.addView(headerProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setPadding(dp(10), 0, 0, 0);
        headerHint = text(context, 14, Color.DKGRAY);
        headerTime = text(context, 12, Color.GRAY);
        headerTime.setVisibility(View.GONE);
        texts.addView(headerHint);
        texts.addView(headerTime);
        headerContent.addView(texts);
        headerView.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(0, dp(12), 0, dp(12));
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(View.GONE);
        footerContent.addView(footerProgress);
        footerHint = text(context, 14, Color.DKGRAY);
        footerHint.setPadding(dp(10), 0, 0, 0);
        footerContent.addView(footerHint);
        footerView.addView(footerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        showFooterState();
        showHeaderState();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static TextView text(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    /** Shows the "load more" footer, or hides it when false. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!enable) {
            loadingMore = false;
        }
        showFooterState();
    }

    public void setRefreshTime(String time) {
        headerTime.setText("上次更新时间：" + time);
        headerTime.setVisibility(time == null ? View.GONE : View.VISIBLE);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
        }
        setHeaderHeight(0);
        showHeaderState();
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            showFooterState();
        }
    }

    private int getHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        height = Math.max(0, height);
        if (lp.height != height) {
            lp.height = height;
            headerContent.setLayoutParams(lp);
        }
        showHeaderState();
    }

    private void showHeaderState() {
        if (refreshing) {
            headerProgress.setVisibility(View.VISIBLE);
            headerHint.setText("正在加载...");
        } else {
            headerProgress.setVisibility(View.GONE);
            headerHint.setText(getHeaderHeight() >= headerHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    private void showFooterState() {
        // The footer row stays in the list; only its content goes, leaving it 0 high.
        if (!pullLoadEnabled) {
            footerContent.setVisibility(View.GONE);
            return;
        }
        footerContent.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        footerHint.setText(loadingMore ? "正在加载..." : (pulledUp >= pullUpThreshold ? "松开载入更多" : "查看更多"));
    }

    private void startRefresh() {
        if (refreshing || !pullRefreshEnabled) {
            return;
        }
        refreshing = true;
        setHeaderHeight(headerHeight);
        if (listener != null) {
            listener.onXListRefresh();
        }
    }

    private void startLoadMore() {
        if (loadingMore || !pullLoadEnabled) {
            return;
        }
        loadingMore = true;
        showFooterState();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean atBottom() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        return getChildCount() > 0 && getLastVisiblePosition() == count - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulledUp = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && !refreshing && atTop() && (dy > 0 || getHeaderHeight() > 0)) {
                    // The header grows with the pull (and shrinks back when pushed up).
                    setHeaderHeight(getHeaderHeight() + (int) (dy / PULL_RATIO));
                    setSelection(0);
                    return true;
                }
                if (pullLoadEnabled && !loadingMore && atBottom() && (dy < 0 || pulledUp > 0)) {
                    pulledUp = Math.max(0, pulledUp - dy / PULL_RATIO);
                    showFooterState();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && getHeaderHeight() > 0) {
                    if (pullRefreshEnabled && getHeaderHeight() >= headerHeight
                            && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (pulledUp >= pullUpThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    pulledUp = 0;
                    startLoadMore();
                } else {
                    pulledUp = 0;
                    showFooterState();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
