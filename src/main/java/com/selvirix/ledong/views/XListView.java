package com.selvirix.ledong.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer, both built in code.
 * <p/>
 * Pulling down at the top shows the header; letting go once it is fully shown calls
 * {@link IXListViewListener#onRefresh()} and keeps it shown until {@link #stopRefresh()}. Tapping
 * the footer, or pulling up at the bottom and letting go, calls {@link IXListViewListener#onLoadMore()}
 * until {@link #stopLoadMore()}. The header is list position 0, so adapter rows start at 1.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Finger travel for each pixel the header or footer grows, so pulling feels heavy. */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = true;
    private boolean mPullLoading = false;

    /** Wrapper row whose height is the part of the header shown; the content sits at its bottom. */
    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContent;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private int mHeaderContentHeight;

    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;
    private boolean mFooterAdded = false;
    /** How far the footer is pulled up, shown as its bottom padding. */
    private int mFooterPull = 0;
    private int mFooterPullLoad;

    private float mLastY = -1;
    /** Whether the gesture under way moved the header or footer, so its end is no tap. */
    private boolean mPulled;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mHeaderContentHeight = dip(60);
        mFooterPullLoad = dip(50);

        // header: progress and two lines of text, shown from the bottom up as the wrapper grows
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.BOTTOM);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(dip(8), 0, 0, 0);
        mHeaderHint = newText(context, 14);
        mHeaderTime = newText(context, 12);
        mHeaderTime.setVisibility(View.GONE);
        texts.addView(mHeaderHint);
        texts.addView(mHeaderTime);
        mHeaderContent.addView(texts);
        mHeaderView.addView(mHeaderContent,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderContentHeight));
        // not selectable, so taps on it never reach the item click listener
        addHeaderView(mHeaderView, null, false);

        // footer: added with the adapter, so it comes after the rows
        mFooterView = new LinearLayout(context);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        mFooterContent.addView(mFooterProgress);
        mFooterHint = newText(context, 14);
        mFooterHint.setPadding(dip(8), 0, 0, 0);
        mFooterContent.addView(mFooterHint);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip(50)));
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setHeaderHeight(0);
        updateFooter();
    }

    private int dip(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView newText(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * Turns pull-to-refresh on or off; when off the header is never shown.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable && !mPullRefreshing) {
            setHeaderHeight(0);
        }
    }

    /**
     * Shows the load-more footer, or hides it when off. Either way a load in progress is over.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mPullLoading = false;
        mFooterPull = 0;
        updateFooter();
    }

    /**
     * Time of the last refresh, shown under the header's hint.
     */
    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新：" + time);
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the refresh and hides the header.
     */
    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderHeight(0);
    }

    /**
     * Ends the load; the footer offers more again.
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            updateFooter();
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        lp.height = Math.max(0, height);
        // ListView measures a row of height 0 by its content, so a hidden header also hides its
        // content.
        mHeaderContent.setVisibility(lp.height > 0 ? View.VISIBLE : View.GONE);
        mHeaderView.setLayoutParams(lp);
        updateHeader();
    }

    private void updateHeader() {
        if (mPullRefreshing) {
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderHint.setText("正在加载...");
        } else {
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText(getHeaderHeight() >= mHeaderContentHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    private void updateFooter() {
        mFooterView.setPadding(0, 0, 0, mFooterPull);
        if (!mEnablePullLoad) {
            // The footer row stays in the list with no content, 0 high.
            mFooterContent.setVisibility(View.GONE);
            return;
        }
        mFooterContent.setVisibility(View.VISIBLE);
        mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
        if (mPullLoading) {
            mFooterHint.setText("正在加载...");
        } else {
            mFooterHint.setText(mFooterPull >= mFooterPullLoad ? "松开载入更多" : "查看更多");
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderHeight(mHeaderContentHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterPull = 0;
        updateFooter();
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isAtBottom() {
        return getChildCount() > 0 && getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            mPulled = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mLastY == -1) {
                mLastY = ev.getRawY();
            }
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            if (mEnablePullRefresh && !mPullRefreshing && isAtTop() && (deltaY > 0 || getHeaderHeight() > 0)) {
                setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                setSelection(0);
                mPulled = true;
                return true;
            }
            if (mEnablePullLoad && !mPullLoading && isAtBottom() && (deltaY < 0 || mFooterPull > 0)) {
                mFooterPull = Math.max(0, mFooterPull - (int) (deltaY / OFFSET_RADIO));
                updateFooter();
                setSelection(getCount() - 1);
                mPulled = true;
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
            if (mPulled) {
                ev.setAction(MotionEvent.ACTION_CANCEL);   // ListView would take the pull's end for a tap
            }
            if (!mPullRefreshing && getHeaderHeight() > 0) {
                if (released && mEnablePullRefresh && getHeaderHeight() >= mHeaderContentHeight) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
            }
            if (mFooterPull > 0) {
                boolean load = released && mFooterPull >= mFooterPullLoad;
                mFooterPull = 0;
                if (load) {
                    startLoadMore();
                } else {
                    updateFooter();
                }
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }
}
