/*
 * Builds a screen with a title bar, a content frame and a coach-application tip from
 * frg_coachstate_base. Subclasses fill the title through addLeft, addCenter and addRight, put
 * their own layout into the frame with setContentLayout, and call showErrorLayout to swap the
 * content for a message driven by AppContext.applyState. Taps on the title texts reach the
 * onLeftClick and onRightClick hooks, and a tap on the tip's action starts the apply or
 * complete-profile screen. setContentLayout needs onCreateView to have run first, because it uses
 * the stored inflater and content frame.
 */
package com.selvirix.ledong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.applybecoach.ApplyBeCoachActivity;
import com.selvirix.ledong.ui.mine.teachset.TeachSetActivity;
import com.meldalix.trainee.R;

public class CoachStateBaseFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Only these type values make addLeft and addRight show anything.
     */
    public static final int TITLE_LEFT_TEXT = 1;
    public static final int TITLE_RIGHT_TV = 20;
    /**
     * 标题栏
     */
    private RelativeLayout    mRLTitle;
    private TextView          mTVTitleLeft;
    private TextView          mTVTitleCenter;
    protected TextView          mTVTitleRight;
    /**
     * 内容栏
     */
    private FrameLayout       mFLContent;

    protected View              rootView;
    protected AppContext mAppContext;

    /**
     * Kept for setContentLayout, which inflates subclass layouts later.
     */
    private LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 使用base作为视图View，子类在各自重写的onCreateView中将子视图添加到此base视图上
        mInflater = inflater;
        rootView = inflater.inflate(R.layout.frg_coachstate_base, container,
                false);
        initBaseView();
        return rootView;
    }

    private void initBaseView() {
        mAppContext = AppContext.getInstance();
        mRLTitle = (RelativeLayout) getView(rootView, R.id.rl_title);
        mTVTitleLeft = (TextView) getView(rootView, R.id.base_tv_left);
        mTVTitleCenter = (TextView) getView(rootView, R.id.base_tv_center);
        mTVTitleRight = (TextView) getView(rootView, R.id.base_tv_right);

        mFLContent = (FrameLayout) getView(rootView, R.id.fl_content);

        initBaseListener();
    }

    /**
     * Any type other than TITLE_LEFT_TEXT is ignored, and this method never hides the view.
     */
    protected void addLeft(int title_type, String title) {
        switch (title_type) {
        case TITLE_LEFT_TEXT:
            mTVTitleLeft.setVisibility(View.VISIBLE);
            mTVTitleLeft.setText(title);
            break;

        default:
            break;
        }
    }

    protected void addCenter(String title) {
        mTVTitleCenter.setVisibility(View.VISIBLE);
        mTVTitleCenter.setText(title);
    }

    /**
     * Only TITLE_RIGHT_TV shows the right text; other types leave it unchanged.
     */
    protected void addRight(int title_type, String title) {
        switch (title_type) {

        case TITLE_RIGHT_TV:
            mTVTitleRight.setVisibility(View.VISIBLE);
            mTVTitleRight.setText(title);
            break;
        default:
            break;
        }
    }

    /**
     * Hides the whole bar; nothing shown here makes it visible again.
     */
    protected void removeTitle() {
        mRLTitle.setVisibility(View.GONE);
    }

    public FrameLayout getmFLContent() {
        return mFLContent;
    }

    /**
     * Both title texts report to onClick, which forwards them to the overridable hooks.
     */
    private void initBaseListener() {
        mTVTitleLeft.setOnClickListener(this);
        mTVTitleRight.setOnClickListener(this);
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // This view is wired only by showErrorLayout. Only applyState 5, 0 and 3 start a screen;
        // other states do nothing on click.
        case R.id.tv_apply_action:
            if (AppContext.getInstance().applyState == 5){
                //点击完善信息
                TeachSetActivity.startIntent(getActivity(), null);
            }else if (AppContext.getInstance().applyState == 0 || AppContext.getInstance().applyState == 3){
                //申请成为教练
                ApplyBeCoachActivity.startIntent(getActivity(), null);
            }
            break;
        case R.id.base_tv_left:
            onLeftClick();
            break;
        case R.id.base_tv_right:
            onRightClick();
            break;
        default:
            break;
        }
    }

    /**
     * Empty by default; subclasses override it to react to the title texts.
     */
    protected void onRightClick() {

    }

    protected void onLeftClick() {

    }

    /**
     * Looked up lazily on the first showErrorLayout and null until then.
     */
    private LinearLayout mLLErrorTip;
    private TextView mTVMessage;
    private TextView mTVAction;

    /**
     * Inflates with no parent, then sets MATCH_PARENT params so the view fills the frame. Removing
     * old views first makes repeated calls replace the content.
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

    private void showSuccessLayout() {
        mFLContent.setVisibility(View.VISIBLE);
        // The tip views may not be looked up yet, hence the null check.
        if (mLLErrorTip != null)
            mLLErrorTip.setVisibility(View.GONE);
    }

    public void showErrorLayout() {
        // The lookup and click wiring happen once; later calls only refresh the state text.
        if (mLLErrorTip == null) {
            mLLErrorTip = (LinearLayout) getView(rootView, R.id.ll_errortip);
            mTVMessage = (TextView) getView(rootView, R.id.tv_state_message);
            mTVAction = (TextView) getView(rootView, R.id.tv_apply_action);
            mTVAction.setOnClickListener(this);
        }
        dealApplyState(AppContext.getInstance().applyState);
    }

    /**
     * State 1 shows a message and hides the action. State 3 shows the stored failure reason plus
     * "apply again". State 5 shows a not-online message plus "complete now". Any other state, such
     * as 0, still hides the content and shows the tip but leaves its texts as they were.
     */
    private void dealApplyState(int state) {
        mFLContent.setVisibility(View.GONE);
        mLLErrorTip.setVisibility(View.VISIBLE);
        switch (state) {
        case 1:
            mTVMessage.setText(getResources().getString(R.string.applying));
            mTVAction.setVisibility(View.GONE);
            break;
        
        case 3:
            mTVMessage.setText(AppContext.getInstance().applyFailedReason);
            mTVAction.setText(getResources().getString(R.string.apply_again));
            mTVAction.setVisibility(View.VISIBLE);
            break;
        case 5:
            mTVMessage.setText(getResources().getString(R.string.appled_not_online));
            mTVAction.setText(getResources().getString(R.string.complete_now));
            mTVAction.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

}
