/*
 * Ties callback outcomes to the layouts of a hosting BaseActivity. On success it shows the success
 * layout before calling the subclass hook. On a non-success code or a failure it runs the
 * superclass handling first and then shows an error tip. Only the two-argument constructor can
 * bind an activity; without one, every show call does nothing.
 */
package com.selvirix.ledong.api.other;

import android.content.Context;

import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.system.BaseActivity;
import com.meldalix.trainee.R;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;

/***
 * @param <T>
 * @describe 调错误提示等
 */
public abstract class ErrorLayoutCallback<T> extends GenericCallbackForObj<T> {

    /**
     * Set only when the context given to the constructor is a BaseActivity, and null otherwise.
     */
    private BaseActivity mActivity;

    public ErrorLayoutCallback(Type type) {
        super(type);
    }

    public ErrorLayoutCallback(Context mContext, Type type) {
        super(mContext, type);
        if (isFromBaseActivity()) {
            mActivity = (BaseActivity) mContext;
        }
    }

    protected boolean isFromBaseActivity() {
        return (mContext instanceof BaseActivity);
    }

    protected void showSuccessLayout() {
        if (mActivity != null)
            mActivity.showSuccessLayout();
    }

    protected void showErrorLayout() {
        if (mActivity != null)
            mActivity.showErrorLayout();
    }


    protected void showErrorLayoutTip(String errorTip) {
        if (mActivity != null) {
            mActivity.showErrorLayoutTip(errorTip);
        }
    }

    @Override
    public void onSuccessForObj(T body) throws Exception {
        showSuccessLayout();
        // A null body still gets the success layout but skips onSuccessAfterShowLayout, so the
        // hook is not called with null here.
        if (body != null) {
            onSuccessAfterShowLayout(body);
        }
    }

    @Override
    public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
        super.onSuccessWithoutSuccessCode(entity);
        // The tip is the retMsg from the entity's head, shown after the superclass has handled the
        // entity.
        showErrorLayoutTip(entity.head.retMsg);
    }

    @Override
    public void onFailure(HttpException error, String msg) throws Exception {
        super.onFailure(error, msg);
        showErrorLayoutTip(mContext.getString(R.string.redo_warn_2));
    }

    public abstract void onSuccessAfterShowLayout(T body);
}
