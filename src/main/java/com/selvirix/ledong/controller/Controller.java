/*
 * Routes page requests to the network Api classes: every interface method builds a fresh Api
 * object and forwards its arguments and BaseCallback unchanged. Results come back only through the
 * callback, so the controller keeps no per-request state. The private constructor means instances
 * come only from the static accessors getInstant or getInstance. The init helpers are inherited
 * from CommonController and the request codes from BaseController.
 */
package com.selvirix.ledong.controller;

import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.api.chatui.GroupNoticeApi;
import com.selvirix.ledong.api.coach.CoachApi;
import com.selvirix.ledong.api.coach.CoachBankStatusApi;
import com.selvirix.ledong.api.coach.CoachEvaluApi;
import com.selvirix.ledong.api.common.SportsCharacterApi;
import com.selvirix.ledong.api.config.Config2Api;
import com.selvirix.ledong.api.config.ConfigApi;
import com.selvirix.ledong.api.deal.ClassCardOrderApi;
import com.selvirix.ledong.api.deal.DealListApi;
import com.selvirix.ledong.api.deal.GetDealApi;
import com.selvirix.ledong.api.deal.RemindDealApi;
import com.selvirix.ledong.api.homefrg.MainPageCoachInfoApi;
import com.selvirix.ledong.api.mypurse.PurseApi;
import com.selvirix.ledong.api.other.FeedbackApi;
import com.selvirix.ledong.api.punch.PunchApi;
import com.selvirix.ledong.interfaces.chatui.IGroupNotice;
import com.selvirix.ledong.interfaces.coach.ICoach;
import com.selvirix.ledong.interfaces.coach.ICoachBankStatus;
import com.selvirix.ledong.interfaces.coach.IGetCoachEval;
import com.selvirix.ledong.interfaces.common.ISportsCharacter;
import com.selvirix.ledong.interfaces.config.ConfigInterface;
import com.selvirix.ledong.interfaces.deal.DealInterface;
import com.selvirix.ledong.interfaces.deal.IClassCardRecord;
import com.selvirix.ledong.interfaces.deal.IDealList;
import com.selvirix.ledong.interfaces.deal.IGetRemindDeal;
import com.selvirix.ledong.interfaces.homefrg.MainPageCoachInfoCtrller;
import com.selvirix.ledong.interfaces.mypurse.PurseCtrller;
import com.selvirix.ledong.interfaces.other.FeedbackInterface;
import com.selvirix.ledong.interfaces.punch.IPunch;

import java.util.Map;

/**
 * 页面元素交互操作总接口
 */
public class Controller extends CommonController implements MainPageCoachInfoCtrller, PurseCtrller,
		ICoach, ICoachBankStatus, FeedbackInterface, ConfigInterface, DealInterface, IGetRemindDeal, IGetCoachEval, ISportsCharacter,
		IGroupNotice, IDealList, IClassCardRecord, IPunch {

	/**
	 * Backing field for getInstant only; set on its first call and then reused.
	 */
	private static Controller mController;

	/**
	 * Private, so the only instances are the ones made in getInstant and in the ControllerHolder
	 * initializer.
	 */
	private Controller() {

	}

	/**
	 * synchronized makes the null check and the assignment one step, so concurrent first calls
	 * cannot each create a Controller.
	 */
	public static synchronized Controller getInstant() {
		if (mController == null) {
			mController = new Controller();
		}
		return mController;
	}

	/**
	 * Like every method below, it builds a new Api object per call and hands cb to it, so no Api
	 * state carries over between requests.
	 */
	@Override
	public void getMainPageCoachInfo(BaseCallback cb) {
		new MainPageCoachInfoApi().getMainPageCoachInfo(cb);
	}

	/**
	 * only_sum is passed through as a String with no check or parsing here.
	 */
	@Override
	public void getNewTrends(String only_sum, BaseCallback cb) {
		new MainPageCoachInfoApi().getNewTrends(only_sum, cb);
	}

	@Override
	public void getBatchList(BaseCallback cb) {
		new PurseApi().getBatchList(cb);
	}

	@Override
	public void getCoachBankStatus(BaseCallback cb) {
		new CoachBankStatusApi().getCoachBankStatus(cb);
	}

	/**
	 * getCoachMainPageInfo, getCoachBanner and getShoppingZone share ConfigApi, while getProtocol
	 * below goes to Config2Api.
	 */
	@Override
	public void getCoachMainPageInfo(BaseCallback cb) {
		new ConfigApi().getCoachMainPageInfo(cb);
	}

	@Override
	public void getCoachBanner(BaseCallback cb) {
		new ConfigApi().getCoachBanner(cb);
	}

	@Override
	public void getShoppingZone(String city_id, BaseCallback cb) {
		new ConfigApi().getShoppingZone(city_id,cb);
	}

	@Override
	public void getProtocol(BaseCallback cb) {
		new Config2Api().getProtocol(cb);
	}

	/**
	 * This no-argument getDealList goes to GetDealApi; the paged overload further down goes to
	 * DealListApi, so the two are separate requests despite the shared name.
	 */
	@Override
	public void getDealList(BaseCallback cb) {
		new GetDealApi().getDealList(cb);
	}

	@Override
	public void getDealCount(BaseCallback cb) {
		new GetDealApi().getDealCount(cb);
	}

	@Override
	public void getRemindDeal(String lastTimeStamp, BaseCallback cb) {
		new RemindDealApi().getRemindDeal(lastTimeStamp, cb);
	}

	/**
	 * page, num and coach_id are passed straight through with no range check, so zero or negative
	 * values reach CoachEvaluApi as given.
	 */
	@Override
	public void getCoachEval(int page, int num, int coach_id, BaseCallback cb) {
		new CoachEvaluApi().getCoachEval(page, num, coach_id, cb);
	}

	@Override
	public void getTraineeInfo(int page, int num, String user_id, int user_type, BaseCallback cb) {
		new CoachEvaluApi().getTraineeInfo(page, num, user_id, user_type, cb);
	}

	@Override
	public void setDealEval(int is_coach, String deal_id, String msg, String ext_msg, BaseCallback cb) {
		new CoachEvaluApi().setDealEval(is_coach, deal_id, msg, ext_msg, cb);

	}

	@Override
	public void getDealEvalInfo(String deal_id, BaseCallback cb) {
		new CoachEvaluApi().getDealEvalInfo(deal_id, cb);

	}

	@Override
	public void getCharacterLabel(String coach_type, final BaseCallback cb) {
		new SportsCharacterApi().getCharacterLabel(coach_type, cb);
	}

	/**
	 * getNotice, updateNotice and getGroupMembers all go to GroupNoticeApi, keyed by the same
	 * group_id string.
	 */
	@Override
	public void getNotice(String group_id, BaseCallback cb) {
		new GroupNoticeApi().getNotice(group_id, cb);
	}

	@Override
	public void updateNotice(String group_id, String notice, String name, BaseCallback cb) {
		new GroupNoticeApi().updateNotice(group_id, notice, name, cb);

	}

	@Override
	public void getMainDealList(BaseCallback cb) {
		new DealListApi().getMainDealList(cb);
	}

	/**
	 * The four paged list calls here, getUserList, getTodoList and getCoachSkuList, all go to
	 * DealListApi with page and num first.
	 */
	@Override
	public void getDealList(int page, int num, int deal_state, int deal_type, BaseCallback cb) {
		new DealListApi().getDealList(page, num, deal_state, deal_type, cb);
	}

	@Override
	public void getUserList(int page, int num, int user_type, BaseCallback cb) {
		new DealListApi().getUserList(page, num, user_type, cb);
	}

	@Override
	public void getTodoList(int page, int num, BaseCallback cb) {
		new DealListApi().getTodoList(page, num, cb);
	}

	@Override
	public void getCoachSkuList(int page, int num, BaseCallback cb) {
		new DealListApi().getCoachSkuList(page, num, cb);
	}

	@Override
	public void getClassCardRecord(String voucher_id, BaseCallback cb) {
		new ClassCardOrderApi().getClassCardRecord(voucher_id, cb);
	}

	/**
	 * getPunchList, sendTrend and updateTrend go to PunchApi; updateTrend adds punch_id to the
	 * fields sendTrend takes, and punch_pic_list is a single String in both.
	 */
	@Override
	public void getPunchList(BaseCallback cb) {
		new PunchApi().getPunchList(cb);

	}

	@Override
	public void sendTrend(String punch_content, String punch_pic_list, String label_name, BaseCallback cb) {
		new PunchApi().sendTrend(punch_content, punch_pic_list, label_name, cb);

	}

	@Override
	public void updateTrend(String punch_content, String punch_pic_list, String punch_id, String label_name, BaseCallback cb) {
		new PunchApi().updateTrend(punch_content, punch_pic_list, punch_id, label_name, cb);

	}

	/**
	 * Returns the instance ControllerHolder builds when its class is first initialized, so this
	 * accessor needs no lock.
	 */
	public static Controller getInstance() {
		return ControllerHolder.instance;
	}

	/**
	 * Loaded only when getInstance first reads it, which delays creating that Controller until
	 * then through class initialization.
	 */
	private static class ControllerHolder {
		private static Controller instance = new Controller();
	}

	/**
	 * Coach calls all go to CoachApi; the ones that take coachid pass it as a String.
	 */
	@Override
	public void getCoachInfo(String coachid, BaseCallback cb) {
		new CoachApi().getCoachInfo(coachid, cb);

	}

	@Override
	public void getCoachApplyProcess(BaseCallback cb) {
		new CoachApi().getCoachApplyProcess(cb);
	}

	/**
	 * The params map is handed to CoachApi as is; nothing here copies or checks it.
	 */
	@Override
	public void updateCoachInfo(Map<String, String> params, BaseCallback cb) {
		new CoachApi().updateCoachInfo(params, cb);
	}

	@Override
	public void getTrainTime(String coachid, BaseCallback cb) {
		new CoachApi().getTrainTime(coachid, cb);
	}

	@Override
	public void getCoachShareInfo(BaseCallback cb) {
		new CoachApi().getCoachShareInfo(cb);
	}

	@Override
	public void getCoachSchedule(String coachid, BaseCallback cb) {
		new CoachApi().getCoachSchedule(coachid, cb);
	}

	@Override
	public void getD2DStatus(BaseCallback cb) {
		new CoachApi().getD2DStatus(cb);
	}

	/**
	 * content and pic_list reach FeedbackApi unchanged.
	 */
	@Override
	public void addFeedBack(String content, String pic_list, BaseCallback cb) {
		new FeedbackApi().addFeedBack(content, pic_list, cb);
	}

	@Override
	public void getGroupMembers(String group_id, BaseCallback cb) {
		new GroupNoticeApi().getGroupMembers(group_id, cb);

	}
}
