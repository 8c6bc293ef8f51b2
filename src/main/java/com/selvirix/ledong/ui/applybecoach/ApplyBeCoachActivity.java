/*
 * Screen where a user puts together an application to become a coach, backed by a key-value
 * LocalDataBase named "coachinfo". On start it asks the Controller for the current application
 * state. It then sets the three section tips (coach info, identity, teaching experience) to match,
 * and may lock editing. Each section row opens a sub-screen for a result and passes the current
 * allCanEditable flag. A returned section's "Y" flag in the store updates its tip. Submitting
 * checks the three flags in order, then posts every stored field to one of two endpoints chosen by
 * AppContext.isCoach. Leaving after any returned edit asks whether to submit first.
 */
package com.selvirix.ledong.ui.applybecoach;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.api.CoachStateCallback;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityApplyBeCoach;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.resp.EntityGetApplyCoachProcessBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.DialogUtil;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.system.OnDialogClickListener;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.common.message.Log;

import java.lang.reflect.Type;

public class ApplyBeCoachActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llCoachInfo;
	private LinearLayout llTeaExp;
	private LinearLayout llIdentityConfirm;
	private LinearLayout llMarjorSpec;
	private TextView tvApplyOrOk;
	private TextView tvReferrer;
	private ImageView ivMarjorProf;
	private TextView mTVToptTip;
	private TextView mTVCoachInfoTip;
	private TextView mTVIndentifyTip;
	private TextView mTVCoachExpTip;
	/**
	 * Set in onClick just before requestApplyBeCoach, which sends to whatever value it holds at
	 * that moment.
	 */
	private String requestURL;
	private AppContext mAppContext;

	private Controller mCtrller;
	/**
	 * Starts true and is cleared only when the server state is under review or apply_attr is 1.
	 * Every section tap passes its current value to the opened screen.
	 */
	private boolean allCanEditable = true;
	/**
	 * Becomes true on any RESULT_OK return from a section screen and decides whether the back
	 * button shows the submit-or-discard dialog.
	 */
	private boolean isAlreadyModified = false;

	/**
	 * Source of the three section flags that verifyInput checks and of every field that
	 * requestApplyBeCoach posts.
	 */
	private LocalDataBase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_applybecoach);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.my_auth));
		addRightBtn(23, "");
		mCtrller = Controller.getInstance();
		mAppContext = AppContext.getInstance();
		initViews();
		initData();
	}

	private void initViews() {
		// The store is created before any listener is attached, so click and result handlers can
		// always read it.
		db = new LocalDataBase(this, "coachinfo");
		llCoachInfo = (LinearLayout) getView(R.id.appbecoa_layout_coachinfo);
		llTeaExp = (LinearLayout) getView(R.id.appbecoa_layout_teaexp);
		llIdentityConfirm = (LinearLayout) getView(R.id.appbecoa_layout_identityconfirm);
		llMarjorSpec = (LinearLayout) getView(R.id.appbecoa_layout_marjorspecialty);
		tvApplyOrOk = (TextView) getView(R.id.appbecoa_tv_applyorok);
		tvReferrer = (TextView) getView(R.id.tv_apply);
		ivMarjorProf = (ImageView) getView(R.id.appbecoa_iv_marjor_prof);
		mTVToptTip = (TextView) getView(R.id.top_tip);
		mTVCoachInfoTip = (TextView) getView(R.id.tv_coachinfo_tip);
		mTVIndentifyTip = (TextView) getView(R.id.tv_identify_tip);
		mTVCoachExpTip = (TextView) getView(R.id.tv_coachexp_tip);

		llCoachInfo.setOnClickListener(this);
		llTeaExp.setOnClickListener(this);
		llIdentityConfirm.setOnClickListener(this);
		llMarjorSpec.setOnClickListener(this);
		tvApplyOrOk.setOnClickListener(this);
		tvReferrer.setOnClickListener(this);
	}

	public void initData() {
		getCoachState();
	}

	@SuppressWarnings("serial")
	private void getCoachState() {
		// The TypeToken keeps the generic response type at runtime so the callback can parse the
		// body into EntityGetApplyCoachProcessBody.
		Type type = new TypeToken<BaseEntityBody<EntityGetApplyCoachProcessBody>>() {
		}.getType();
		// CoachStateCallback passes the parsed state to one of the on* hooks below. These hooks
		// only change the views and the editable flag.
		CoachStateCallback callback = new CoachStateCallback(this, type, true, true) {

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase obj) throws Exception {
				super.onSuccessWithoutSuccessCode(obj);
				// Closes the progress dialog that was opened before the request, on this path.
				dismissProgDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) throws Exception {
				super.onFailure(error, msg);
				dismissProgDialog();
			}

			@Override
			public void onNotApplyed(EntityGetApplyCoachProcessBody obj) {
				// The right button becomes referee entry. onRightBtnClick then opens
				// AddReferrerActivity because the user is not a coach.
				addRightBtn(25, UIUtils.getString(R.string.input_referee));
				setTopTip(getString(R.string.not_apply));
				setFillTip(R.string.not_writted);
			}

			@Override
			public void onApplyedCheking(EntityGetApplyCoachProcessBody obj) {
				// 阻挡用户修改信息，只能查看信息。
				allCanEditable = false;
				// 将按钮修改为不可点击。
				setBottomTip();
				// Under review: the screen stays view-only and every section tip reads as
				// checking.
				setTopTip(getResources().getString(R.string.applying));
				setFillTip(R.string.checking);
			}

			@Override
			public void onCkeckedNotOnLine(EntityGetApplyCoachProcessBody obj) {
				// This state and the online state both branch on apply_attr instead of on the
				// state itself.
				checkApplyAttr(obj);
			}

			@Override
			public void onCheckedFailed(EntityGetApplyCoachProcessBody obj) {
				setUIOnFailed(obj);
			}

			@Override
			public void onOnLine(EntityGetApplyCoachProcessBody obj) {
				checkApplyAttr(obj);
			}

			// Turns the submit button into a grey, non-clickable notice that the application
			// cannot be edited.
			private void setBottomTip() {
				tvApplyOrOk.setText(R.string.cannot_edit_apply);
				tvApplyOrOk.setTextColor(getResources().getColor(R.color.main_color));
				tvApplyOrOk.setBackgroundColor(getResources().getColor(R.color.content_bg));
				tvApplyOrOk.setClickable(false);
			}

			private void setTopTip(String topTip) {
				mTVToptTip.setVisibility(View.VISIBLE);
				mTVToptTip.setText(topTip);
			}

			// Shows the server's state_msg on a red top bar and marks every section as to_apply.
			private void setUIOnFailed(EntityGetApplyCoachProcessBody obj) {
				setTopTip(obj.state_msg);
				mTVToptTip.setBackgroundColor(getResources().getColor(com.selvirix.ledong.lib.R.color.text_red));
				setFillTip(R.string.to_apply);
			}

			private void checkApplyAttr(EntityGetApplyCoachProcessBody obj) {
				// apply_attr must be a decimal integer string, or parseInt throws. A value of 1
				// locks the screen the same way as the under-review state, 2 sets every tip to
				// success, 3 shows the failure UI, and any other value leaves the views as they
				// are.
				switch (Integer.parseInt(obj.apply_attr)) {
				case 1:
					allCanEditable = false;
					setTopTip(getResources().getString(R.string.applying));
					setFillTip(R.string.checking);
					setBottomTip();
					break;
				case 2:
					setFillTip(R.string.checked_success);
					break;
				case 3:
					setUIOnFailed(obj);
					break;
				default:
					break;
				}
			}
		};
		// Shown before the request goes out; the callback's success-without-code and failure paths
		// close it.
		showProgDialog(4);
		mCtrller.getCoachApplyProcess(callback);
	}

	/**
	 * Writes one string to all three section tips; the major specialty row has no tip here.
	 */
	private void setFillTip(int resid) {
		mTVCoachInfoTip.setText(resid);
		mTVIndentifyTip.setText(resid);
		mTVCoachExpTip.setText(resid);
	}

	/**
	 * CLEAR_TOP clears any activities above an existing instance in the task. A null bundle simply
	 * sends no extras.
	 */
	public static void startIntent(Context mContext, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(mContext, ApplyBeCoachActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// A fresh bundle is built on every tap, so each sub-screen gets the lock state current at
		// that moment.
		Bundle bundle = new Bundle();
		bundle.putBoolean("allCanEditable", allCanEditable);
		switch (v.getId()) {
		case R.id.appbecoa_layout_coachinfo:
			Intent infoIntent = new Intent(this, CoachInfoActivity.class);
			infoIntent.putExtras(bundle);
			// Request codes 0, 1 and 2 match the cases in onActivityResult for info, experience
			// and identity.
			startActivityForResult(infoIntent, 0);
			break;
		case R.id.appbecoa_layout_teaexp:
			Intent expIntent = new Intent(this, CoachExpActivity.class);
			expIntent.putExtras(bundle);
			startActivityForResult(expIntent, 1);
			break;
		case R.id.appbecoa_layout_identityconfirm:
			Intent identityIntent = new Intent(this, IdentityConfirmActivity.class);
			identityIntent.putExtras(bundle);
			startActivityForResult(identityIntent, 2);
			break;
		case R.id.appbecoa_layout_marjorspecialty:
			// Opened without a result or the editable flag, so this row never changes tips or
			// isAlreadyModified.
			MarjorProfActivity.startIntent(ApplyBeCoachActivity.this, null);
			break;
		case R.id.appbecoa_tv_applyorok:

			String errMsg = verifyInput();
			if (errMsg == null) {
				// A non-coach gets the apply endpoint; a user already flagged as coach gets the
				// update endpoint.
				if (!mAppContext.isCoach) {
					requestURL = "https://api.sportsapp.example/coachinfo/applytocoach";
				} else {
					requestURL = "https://api.sportsapp.example/coachinfo/UpdateCoachApplyInfo";
				}
				requestApplyBeCoach();
			} else {
				showToast(errMsg);
			}
			break;
		}
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		if (!mAppContext.isCoach) {
			AddReferrerActivity.startIntent(ApplyBeCoachActivity.this, null);
		} else {
			// 拨打客服热线号码
			String phoneNo = getResources().getString(R.string.custom_service_number);
			LPUtils.callPhone(ApplyBeCoachActivity.this, phoneNo);
		}

	}

	/**
	 * user_id is added as a query parameter only when both userInfo and its uid are non-null.
	 * Every body field is read from the store by key; note that "head_pic" comes from
	 * "head_pic_url" and "charact" from "teach_charact". The response goes to
	 * applyBeCoachCallback.
	 */
	public void requestApplyBeCoach() {
		showProgDialog(5);
		RequestParams params = new RequestParams();
		if (AppContext.getInstance().userInfo != null && AppContext.getInstance().userInfo.uid != null) {
			params.addQueryStringParameter("user_id", AppContext.getInstance().userInfo.uid);
		}
		String head_pic = db.get("head_pic_url");
		params.addBodyParameter("head_pic", head_pic);
		params.addBodyParameter("name", db.get("name"));
		params.addBodyParameter("gender", db.get("gender"));
		params.addBodyParameter("age", db.get("age"));
		params.addBodyParameter("height", db.get("height"));
		params.addBodyParameter("weight", db.get("weight"));
		params.addBodyParameter("city_id", db.get("city_id"));
		params.addBodyParameter("desc", db.get("desc"));
		params.addBodyParameter("signature", db.get("signature"));
		params.addBodyParameter("edu", db.get("edu"));
		params.addBodyParameter("college", db.get("college"));
		params.addBodyParameter("major", db.get("major"));
		params.addBodyParameter("coach_level", db.get("coach_level"));
		params.addBodyParameter("train_flag", db.get("train_flag"));
		params.addBodyParameter("train_age", db.get("train_age"));
		params.addBodyParameter("experience", db.get("experience"));
		params.addBodyParameter("idcard_pic", db.get("idcard_pic"));
		params.addBodyParameter("idcard", db.get("idcard"));
		params.addBodyParameter("referrer", db.get("referrer"));
		params.addBodyParameter("charact", db.get("teach_charact"));
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.POST, requestURL, params, applyBeCoachCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			isAlreadyModified = true;
			switch (requestCode) {
			case 0:
				if ("Y".equals(db.get("CoachInfo_Flag"))) {
					setTvTipAndColor(mTVCoachInfoTip, UIUtils.getString(R.string.to_apply), getResources().getColor(com.selvirix.ledong.lib.R.color.text_red));
				}
				break;
			case 1:
				if ("Y".equals(db.get("CoachExp_Flag"))) {
					setTvTipAndColor(mTVCoachExpTip, UIUtils.getString(R.string.to_apply), getResources().getColor(com.selvirix.ledong.lib.R.color.text_red));
				}
				break;
			case 2:
				if ("Y".equals(db.get("IdentityConfirm_Flag"))) {
					setTvTipAndColor(mTVIndentifyTip, UIUtils.getString(R.string.to_apply), getResources().getColor(com.selvirix.ledong.lib.R.color.text_red));
				}
				break;
			}
		}
	}

	/**
	 * 验证输入的合法性
	 * 
	 * @return 返回null，则合法，否则显示返回值的错误信息
	 */
	public String verifyInput() {
		// The checks run in the order info, identity, experience, and only the first failing
		// message is returned. For example, with info "Y" and identity missing, the result is
		// complete_id_auth even if experience is also missing.
		String errMsg = null;
		if (!"Y".equals(db.get("CoachInfo_Flag"))) { // 资料信息必须通过
			errMsg = UIUtils.getString(R.string.complete_info);
		}

		else if (!"Y".equals(db.get("IdentityConfirm_Flag"))) { // 身份认证必须通过
			errMsg = UIUtils.getString(R.string.complete_id_auth);
		}

		else if (!"Y".equals(db.get("CoachExp_Flag"))) { // 教学经验必须通过
			errMsg = UIUtils.getString(R.string.complete_teach_expr);
		}

		return errMsg;
	}

	private void setTvTipAndColor(TextView textView, String tip, int color) {
		textView.setText(tip);
		textView.setTextColor(color);
	}

	/**
	 * retCode 0 updates the tips, returns RESULT_OK with a HomeActivity intent and finishes.
	 * 110000 shows a relogin toast and opens login while this screen stays. Any other code toasts
	 * the server's retMsg. An unparsable body toasts apply_fail.
	 */
	private RequestCallBack<String> applyBeCoachCallback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			dismissProgDialog();
			EntityApplyBeCoach retData = GsonQuick.fromJsontoBean(responseInfo.result, EntityApplyBeCoach.class);
			Log.e("result", responseInfo.result);
			if (retData != null) {
				if (retData.head.retCode == 0) { // 申请教练成功
					setFillTip(R.string.checking);
					mTVToptTip.setBackgroundColor(getResources().getColor(R.color.main_color));
					mTVToptTip.setText(R.string.applying);
					Intent intent = new Intent(ApplyBeCoachActivity.this, HomeActivity.class);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					if (retData.head.retCode == 110000) {
						showToast(UIUtils.getString(R.string.relogin));
						LoginActivity.startIntent(ApplyBeCoachActivity.this, null);
					} else
						showToast(retData.head.retMsg);

				}
			} else {
				showToast(UIUtils.getString(R.string.apply_fail));
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure closes the progress dialog and shows the library's message.
			dismissProgDialog();
			showToast(msg);
		}

	};

	@Override
	public void onLeftBtnClick(int type) {
		// Both dialog buttons dismiss all dialogs first. Positive runs the submit path, so
		// verifyInput still applies; negative leaves without submitting. With no returned edits
		// the screen just finishes.
		if (isAlreadyModified) {
			DialogUtil.newInstance(this, 1, true, UIUtils.getString(R.string.meldalix),
					UIUtils.getString(R.string.save_warn_2), UIUtils.getString(R.string.not_commit), UIUtils.getString(R.string.commit),
					new OnDialogClickListener() {

						@Override
						public void onDialogClick(View view, Dialog dialog) {
							DialogUtil.cancelAllDialog();
							if (view.getId() == R.id.dialog_btn_positive) {
								tvApplyOrOk.performClick();
							} else if (view.getId() == R.id.dialog_btn_negative) {
								finish();
							}
						}
					}, null);

			DialogUtil.showNorDialog();
		} else {
			finish();
		}
	}

}
