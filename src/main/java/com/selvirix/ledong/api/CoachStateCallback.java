/*
 * Handles a parsed coach application status in onSuccessForObj: it can dismiss the activity's
 * progress dialog, then maps the numeric state onto flags of the shared AppContext and calls one
 * of five abstract hooks. For states 1, 2, 3 and 5 the coach's profile fields are also written to
 * a LocalDataBase named "coachinfo" when the constructor flag asks for it. After the hook it sets
 * GlobalController.mCityID from city_id and calls onSuccessGettedState, which subclasses may
 * override.
 */
package com.selvirix.ledong.api;

import android.content.Context;

import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.entity.resp.EntityGetApplyCoachProcessBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.AppContext;

import java.lang.reflect.Type;

/**
 * desc:教练各种申请状态
 */
public abstract class CoachStateCallback extends GenericCallbackForObj <EntityGetApplyCoachProcessBody>{
    private LocalDataBase localDataBase;
    /**
     * Defaults to false, so the two-argument constructor never saves profile data.
     */
    private boolean isNeedSaveInfoLocal;
    /**
     * Defaults to false, so the progress dialog is only dismissed when a constructor sets it.
     */
    private boolean shouldDialogDismiss ;
    private AppContext mAppContext = AppContext.getInstance();

    public CoachStateCallback(Context mContext, Type type) {
        super(mContext, type);
        // Each callback instance opens its own LocalDataBase under the "coachinfo" name.
        localDataBase = new LocalDataBase(mContext,"coachinfo");
    }

    public CoachStateCallback(Context mContext, Type type,boolean nedd) {
        this(mContext,type);
        isNeedSaveInfoLocal = nedd ;
    }

    public CoachStateCallback(Context mContext, Type type, boolean isNeedSaveInfoLocal, boolean shouldDialogDismiss) {
        this(mContext, type, isNeedSaveInfoLocal);
        this.shouldDialogDismiss = shouldDialogDismiss;
    }

    @Override
    public void onSuccessForObj(EntityGetApplyCoachProcessBody obj) throws Exception {
        // The dialog is dismissed before any hook runs.
        dismissProgress(shouldDialogDismiss);

        // Hooks run before mCityID is updated, so they still see the previous city.
        dealApplyState(obj.state, obj.state_msg, obj);

        if (obj.city_id != null) {
            // A non-numeric city_id throws NumberFormatException, which leaves onSuccessForObj
            // before onSuccessGettedState.
            GlobalController.mCityID = Integer.parseInt(obj.city_id);
        }

        onSuccessGettedState();
    }

    /**
     * 处理审核状态 0:未提交申请 1 : 正在审核 2:已通过审核，且已上线 3：审核未通过 5 审核通过，但未上线
     */
    private void dealApplyState(String state, String stateMsg, EntityGetApplyCoachProcessBody obj){
        // A null or non-numeric state throws here before any flag changes; any numeric value is
        // stored in applyState, but values such as 4 reach the default branch and call no hook.
        int newApplyState = Integer.parseInt(state);
        mAppContext.applyState = newApplyState;
        switch (newApplyState) {
            case 0:
                //未申请
                mAppContext.isCoach = false;
                mAppContext.isInfoCompleted = false;
                onNotApplyed(obj);
                break;
            case 1:
                //已经申请，正在审核中
                mAppContext.isCoach = false;
                mAppContext.isInfoCompleted = false;
                saveInfoIfNeed(obj);
                onApplyedCheking(obj);
                break;
            case 2:
                //已经申请通过并且上线了
                mAppContext.isCoach = true;
                mAppContext.isInfoCompleted = true;
                // apply_attr must be numeric here, as in state 5.
                mAppContext.applyAttr = Integer.parseInt(obj.apply_attr);
                saveInfoIfNeed(obj);
                onOnLine(obj);
                break;
            case 3:
                //被拒绝
                mAppContext.isCoach = false;
                mAppContext.isInfoCompleted = false;
                // The server's state message is kept as the rejection reason.
                mAppContext.applyFailedReason = stateMsg;
                saveInfoIfNeed(obj);
                onCheckedFailed(obj);
                break;
            case 5:
                // Approved but not online: marked as a coach while the info flag stays false.
                mAppContext.isCoach = true;
                mAppContext.isInfoCompleted = false;
                mAppContext.applyAttr = Integer.parseInt(obj.apply_attr);
                saveInfoIfNeed(obj);
                onCkeckedNotOnLine(obj);
                break;
            default:
                break;
        }
    }

    /**
     * 判断状态是否已经改变
     */
    private boolean isApplyStateChanged(int newApplyState){
        return mAppContext.applyState != 0 && mAppContext.applyState != newApplyState;
    }

    /**
     * dismiss progress bar
     */
    public void dismissProgress(boolean shouldDialogDismiss) {
        // Does nothing unless the flag is true and the context is a BaseActivity.
        if (shouldDialogDismiss && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dismissProgDialog();
        }
    }

    private void saveInfoIfNeed(EntityGetApplyCoachProcessBody obj){
        if (isNeedSaveInfoLocal) saveApplyCoachInfo(obj);
    }

    /**
     * 获取申请状态成功
     */
    public void onSuccessGettedState(){}

    /**
     * 未申请
     */
    public abstract void onNotApplyed(EntityGetApplyCoachProcessBody obj);

    /**
     * 审核通过，但未上线
     */
    public abstract void onCkeckedNotOnLine(EntityGetApplyCoachProcessBody obj) ;

    /**
     * 申请审核中
     */
    public abstract void onApplyedCheking(EntityGetApplyCoachProcessBody obj);

    /**
     * 申请上线
     */
    public abstract void onOnLine(EntityGetApplyCoachProcessBody obj);

    /**
     * 申请审核不通过
     */
    public abstract void onCheckedFailed(EntityGetApplyCoachProcessBody obj);

    /**
     * desc:保存教练关键信息
     */
    private void saveApplyCoachInfo(EntityGetApplyCoachProcessBody entity){
        // Each field is stored under its own key with the same name.
        localDataBase.save("apply_id",entity.apply_id);
        localDataBase.save("user_id",entity.user_id);
        localDataBase.save("head_pic_url",entity.head_pic_url);
        localDataBase.save("head_pic_url_full_path",entity.head_pic_url_full_path);
        localDataBase.save("name",entity.name);
        localDataBase.save("gender",entity.gender);
        localDataBase.save("age",entity.age);
        localDataBase.save("height",entity.height);
        localDataBase.save("weight",entity.weight);
        localDataBase.save("city_id",entity.city_id);
        localDataBase.save("city_name",entity.city_name);
        localDataBase.save("phone",entity.phone);

        localDataBase.save("edu",entity.edu);
        localDataBase.save("college",entity.college);
        localDataBase.save("major",entity.major);
        localDataBase.save("coach_level",entity.coach_level);
        localDataBase.save("train_flag",entity.train_flag);
        localDataBase.save("train_age",entity.train_age);
        localDataBase.save("experience",entity.experience);
        localDataBase.save("teach_charact",entity.teach_charact);
        localDataBase.save("award_pic_list",entity.award_pic_list);
        localDataBase.save("idcard_pic",entity.idcard_pic);

        localDataBase.save("idcard",entity.idcard);
        localDataBase.save("idcard_name",entity.idcard_name);

        localDataBase.save("train_record_pic",entity.train_record_pic);

        // These four markers are set to "Y" whenever the profile is saved.
        localDataBase.save("CoachInfo_Flag","Y");
        localDataBase.save("IdentityConfirm_Flag","Y");
        localDataBase.save("CoachExp_Flag","Y");
        localDataBase.save("APPLY_AGAIN_FLAG","Y");
    }
}
