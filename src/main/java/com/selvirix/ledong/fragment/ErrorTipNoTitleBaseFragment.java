/*
 * Provides a title-less base fragment that switches one content frame between subclass content, a
 * clickable error tip and a blank view. onCreateView inflates frg_errortip and keeps the inflater;
 * setContentLayout places a subclass layout. showErrorLayout replaces the content with the tip,
 * and tapping the tip calls the abstract onErrorTipClick.
 */
package com.selvirix.ledong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.ui.AppContext;
import com.meldalix.trainee.R;

public abstract class ErrorTipNoTitleBaseFragment extends BaseFragment
        implements View.OnClickListener {

    
    /**
     * 内容栏
     */
    private FrameLayout mFLContent;
    protected Controller mController;

    protected View rootView;

    /**
     * Kept for setContentLayout.
     */
    private LayoutInflater mInflater;
    
    protected AppContext mappcontext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 使用base作为视图View，子类在各自重写的onCreateView中将子视图添加到此base视图上
        mInflater = inflater;
        rootView = inflater.inflate(R.layout.frg_errortip, container, false);
        mappcontext = AppContext.getInstance();
        mController = Controller.getInstance();
        initBaseView();
        return rootView;
    }

    private void initBaseView() {
        
        mFLContent = (FrameLayout) getView(rootView, R.id.fl_content);

        initBaseListener();
    }

    private void initBaseListener() {
        
    }

    public FrameLayout getmFLContent() {
        return mFLContent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // The whole tip layout is the click target, not just its text.
        case R.id.ll_errortip:
            onErrorTipClick();
            break;
        default:
            break;
        }
    }

    private LinearLayout mLLErrorTip;
    private TextView mTVErrorTip;


    /**
     * Called when the user taps the error tip, so a subclass can retry there.
     */
    public abstract void onErrorTipClick();

    /**
     * Requires onCreateView first. Inflating with a null parent and then setting MATCH_PARENT
     * params makes the view fill the frame, and removeAllViews makes repeated calls replace the
     * content.
     */
    public void setContentLayout(int resId) {
        showSuccessLayout();
        View view = mInflater
                .inflate(resId, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FrameLayout容器中去除原有视图，添加新视图
        mFLContent.removeAllViews();
        mFLContent.addView(view);
    }

    public void showSuccessLayout() {
        mFLContent.setVisibility(View.VISIBLE);
        if (mLLErrorTip != null)
            mLLErrorTip.setVisibility(View.GONE);
    }

    public void showErrorLayout() {
        // Lazy one-time lookup, so the click listener is registered only once.
        if (mLLErrorTip == null) {
            mLLErrorTip = (LinearLayout) getView(rootView, R.id.ll_errortip);
            mTVErrorTip = (TextView) getView(rootView, R.id.tv_errortip);
            mLLErrorTip.setOnClickListener(this);
        }

        mFLContent.setVisibility(View.GONE);
        mLLErrorTip.setVisibility(View.VISIBLE);
    }

    public void showErrorLayout(String errorTip) {
        showErrorLayout();
        // Safe to dereference because the call above has just performed the lookup.
        mTVErrorTip.setText(errorTip);
    }
    
    /**
     * Hides both views; the tip needs a null check because it may never have been shown.
     */
    public void showBlackLayout(){
        mFLContent.setVisibility(View.GONE);
        if (mLLErrorTip != null)
            mLLErrorTip.setVisibility(View.GONE);
    }

}
