/*
 * Shows whether the coach's service range and training price are filled in, and lets the coach
 * toggle equipment supply, which is saved only when the save button is pressed. On create it
 * fetches coach info into the shared AppContext and derives two "set" flags from it. These flags
 * drive the tip labels and decide whether the editor screens are opened for a result. An OK result
 * from an editor flips its flag, and once both flags are true the app-wide isInfoCompleted is set.
 * If info was incomplete when the screen opened, leaving by back or the left title button then
 * returns RESULT_OK to the caller.
 */
package com.selvirix.ledong.ui.mine.teachset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.resp.EntityCoachBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.settings.coach.ServiceRangeActivity;
import com.selvirix.ledong.ui.settings.coach.TrainPriceActivity;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class TeachSetActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mRLServiceRange;
	private RelativeLayout mRLPrice;
	private TextView mTVRangeTip;
	private TextView mTVPriceTip;
	private CheckBox mCKEqup;
	private AppContext mAppContext;
	/**
	 * True when fixed-venue or door-to-door service holds a value; onClick also uses it to choose
	 * how the range editor is launched.
	 */
	private boolean isServiceSetted;
	private boolean isPriceSetted;
	/**
	 * Snapshot of AppContext.isInfoCompleted taken in initData before the request, compared with
	 * nowInfoCompleted on exit so RESULT_OK is returned only when this visit completed the info.
	 */
	private boolean beforeIsInfoCompleted;
	/**
	 * Becomes true only in onActivityResult, once both flags are true.
	 */
	private boolean nowInfoCompleted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_teachset);
		
		addCenter(31, UIUtils.getString(R.string.teach_setting));
		addLeftBtn(12);
		addRightBtn(25,
				UIUtils.getString(com.selvirix.ledong.lib.R.string.save));
		// initViews must run first, because it assigns mAppContext and the views that the fetch
		// callback reads and writes.
		initViews();
		initData();
	}

	private void initViews() {
		mAppContext = AppContext.getInstance();
		mRLServiceRange = (RelativeLayout) findViewById(R.id.rl_service_range);
		mRLPrice = (RelativeLayout) findViewById(R.id.rl_train_price);
		mCKEqup = (CheckBox) findViewById(R.id.cb_supply_equipment);
		mTVRangeTip = (TextView) findViewById(R.id.tv_service_range_tip);
		mTVPriceTip = (TextView) findViewById(R.id.tv_service_price_tip);
		mRLServiceRange.setOnClickListener(this);
		mRLPrice.setOnClickListener(this);

		// The listener only logs an analytics event; the checked state reaches the server only
		// when the save button calls updateEquipInfo.
		mCKEqup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				MobclickAgent.onEvent(TeachSetActivity.this, "22008003");
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData() {
		// Read before the request so the snapshot reflects the state on entry, not anything a
		// callback changes later.
		beforeIsInfoCompleted = mAppContext.isInfoCompleted;
		mController.getCoachInfo(AppContext.getInstance().userInfo.cid,
				new BaseCallback() {
					@Override
					public void onSuccess(String response) throws Exception {
						EntityCoachBody entity = GsonQuick.fromJsontoBean(
								response, EntityCoachBody.class);
						// Replaces the shared coach info so updateEquipInfo and other screens see
						// it; a null body leaves the layout's default tips and both flags false.
						mAppContext.coachInfo = entity.body;
						if (mAppContext.coachInfo != null) {
							initServiceTip();
							initD2DTip();
							initEquipCheckbox();
						}
					}

				});
	}

	private void initServiceTip() {
		// Either field counts, e.g. enable_fixed "0" with is_d2d "1" gives true.
		isServiceSetted = isSetted(mAppContext.coachInfo.enable_fixed)
				|| isSetted(mAppContext.coachInfo.is_d2d);
		if (isServiceSetted) {
			setServiceTipYes();
		} else {
			mTVRangeTip.setText(UIUtils.getString(R.string.not_set));
			mTVRangeTip.setTextColor(getResources().getColor(R.color.main_color));
		}
	}

	private void setServiceTipYes() {
		mTVRangeTip.setText(UIUtils.getString(R.string.filled));
		mTVRangeTip.setTextColor(getResources()
				.getColor(com.selvirix.ledong.lib.R.color.support_text));
	}

	private void initD2DTip() {
		// Depends only on price_1v1; an empty value or "0" shows the not-set tip in the main
		// colour.
		isPriceSetted = isSetted(mAppContext.coachInfo.price_1v1);
		if (isPriceSetted) {
			setPriceTipYes();
		} else {
			mTVPriceTip.setText(UIUtils.getString(R.string.not_set));
			mTVPriceTip.setTextColor(getResources().getColor(R.color.main_color));
		}
	}

	private void setPriceTipYes() {
		mTVPriceTip.setText(UIUtils.getString(R.string.filled));
		mTVPriceTip.setTextColor(getResources()
				.getColor(com.selvirix.ledong.lib.R.color.support_text));
	}

	/**
	 * Null, "" and "0" count as unset; any other string, such as "150" or even "0.0", counts as
	 * set.
	 */
	private boolean isSetted(String str) {
		return !TextUtils.isEmpty(str) && !"0".equals(str);
	}

	private void initEquipCheckbox() {
		// Only the exact string "1" checks the box; null, empty, "0" or any other value clears it.
		if (!TextUtils.isEmpty(mAppContext.coachInfo.supply_equipment)
				&& "1".equals(mAppContext.coachInfo.supply_equipment)) {
			mCKEqup.setChecked(true);
		} else {
			mCKEqup.setChecked(false);
		}
	}

	/**
	 * 界面跳转
	 * 
	 * @param context
	 * @param extras
	 */
	public static void startIntent(Context context, Bundle extras) {
		Intent intent = new Intent();
		// With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task has the activities above
		// it cleared; extras are optional.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, TeachSetActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_service_range:// 服务范围
			MobclickAgent.onEvent(TeachSetActivity.this, "22008001");
			// An already-set range opens the editor with a plain startActivity, so no result comes
			// back. An unset one uses request code 0 so onActivityResult can mark the tip filled.
			if (isServiceSetted) {
				ServiceRangeActivity.startIntent(TeachSetActivity.this, null);
			} else {
				Intent intent = new Intent(TeachSetActivity.this,
						ServiceRangeActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.rl_train_price:// 培训价格
			MobclickAgent.onEvent(TeachSetActivity.this, "22008002");
			// Same pattern as the range editor, with request code 1 for the price editor.
			if (isPriceSetted) {
				TrainPriceActivity.startIntent(TeachSetActivity.this, null);
			} else {
				Intent intent = new Intent(TeachSetActivity.this,
						TrainPriceActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 0 and 1 match those used in onClick; any other code, or a result other than OK,
		// leaves both flags unchanged.
		if (requestCode == 0 && resultCode == RESULT_OK) {// 服务范围
			isServiceSetted = true;
			setServiceTipYes();
		} else if (requestCode == 1 && resultCode == RESULT_OK) {// 价格设置
			isPriceSetted = true;
			setPriceTipYes();
		}

		// Checked after every result. For example, a price already set from the fetch plus an OK
		// from the range editor makes both flags true and marks the app-wide info complete.
		if (isServiceSetted && isPriceSetted) {
			mAppContext.isInfoCompleted = nowInfoCompleted = true;
		}

	}

	@Override
	public void onLeftBtnClick(int type) {
		// Sets RESULT_OK with a HomeActivity intent only on the change from incomplete to
		// complete; otherwise it finishes with no result set.
		if (nowInfoCompleted && !beforeIsInfoCompleted) {
			Intent intent = new Intent(TeachSetActivity.this,
					HomeActivity.class);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Same rule as the left button; in every other case the default back handling runs.
		if (nowInfoCompleted && !beforeIsInfoCompleted) {
			Intent intent = new Intent(TeachSetActivity.this,
					HomeActivity.class);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		MobclickAgent.onEvent(TeachSetActivity.this, "22008004");
		updateEquipInfo();
	}

	private void updateEquipInfo() {
		showProgDialog(4);
		HttpTools http = HttpTools.getInstance();
		RequestParams params = new RequestParams();
		// The checkbox maps to "1" or "0"; the value is final so the callback can copy it into the
		// cached coach info.
		final String supply_equipment = mCKEqup.isChecked() ? "1" : "0";
		// Sent as a query-string parameter even though the request method is POST.
		params.addQueryStringParameter("supply_equipment", supply_equipment);
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.sportapp.example/coachinfo/updatecoachinfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgDialog();
						showToast("保存失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgDialog();
						EntityBase base = GsonQuick.fromJsontoBean(responseInfo.result, EntityBase.class);
						// retCode 0 means saved. The cached coachInfo is then updated, so a later
						// initEquipCheckbox reads the saved value. If the response cannot be
						// parsed into an object, no toast is shown.
						if(null != base && base.head.retCode == 0) {
							if (AppContext.getInstance().coachInfo != null) {
								AppContext.getInstance().coachInfo.supply_equipment = supply_equipment;
							}
							showToast("保存成功");
						} else if (null != base) {
							showToast(base.head.retMsg);
						}
					}

				});
	}

}
