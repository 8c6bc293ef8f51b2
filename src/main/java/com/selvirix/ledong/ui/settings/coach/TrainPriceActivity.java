/*
 * Lets a coach view and change the prices for one-to-one and one-to-two training. It loads the
 * coach record and shows each price's allowed range and current value, all divided by 100 for
 * display. On save it checks each entry against its range, then sends the new prices multiplied by
 * 100. The range bounds kept by the load are read again at save time, so saving does nothing until
 * a load has succeeded. The one-to-two row is hidden when coach_level is "1".
 */
package com.selvirix.ledong.ui.settings.coach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.api.other.ErrorLayoutCallback;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityCoach;
import com.selvirix.ledong.interfaces.coach.ICoach;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.mine.teachset.TeachSetActivity;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TrainPriceActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.trapri_et_onetoone_price_detail)
	private EditText etOnetoonePrice;	
	
	@ViewInject(R.id.trapri_et_onetotwo_price_detail)
	private EditText etOnetotwoPrice;	
	
	@ViewInject(R.id.trapri_tv_onetoone_price)
	private TextView tvOneToOnePrice;	
	
	@ViewInject(R.id.trapri_tv_onetotwo_price)
	private TextView tvOneToTwoPerce;

	@ViewInject(R.id.ll_1v2price)
	private LinearLayout ll1V2Price;
	
	@ViewInject(R.id.trapri_tv_settingstate)
	private Button btnSettingstate;
	
	
	private ICoach mController;
	
	/**
	 * These four bounds are kept in the server's units, before the division by 100. They stay null
	 * until a load succeeds, and setPrice reads price1V1Start as the "loaded" check.
	 */
	private String price1V1Start;
	private String price1V1End;
	private String price1V2Start;
	private String price1V2End;
	
	private AppContext mAppContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_trainprice);

		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.train_price));
		addRightBtn(25, UIUtils.getString(com.selvirix.ledong.lib.R.string.save));

		ViewUtils.inject(this);

		mController = Controller.getInstance();
		mAppContext = AppContext.getInstance();
		initViews();
		initData();

		// Reads the cached coach info right away, without waiting for the request started by
		// initData.
		isPartner();

	}

	private void isPartner() {
		if (AppContext.getInstance().coachInfo != null
				&& String.valueOf(1).equals(AppContext.getInstance().coachInfo.coach_level)) {
			ll1V2Price.setVisibility(View.GONE);
		}
	}

	public void initData() {
		// The anonymous TypeToken keeps the generic type, so Gson can build
		// BaseEntityBody<EntityCoach>.
		Type entityType = new TypeToken<BaseEntityBody<EntityCoach>>(){}.getType();
		ErrorLayoutCallback<EntityCoach> callback = new ErrorLayoutCallback<EntityCoach>(
				TrainPriceActivity.this, entityType) {

			@Override
			public void onSuccessAfterShowLayout(EntityCoach body) {
				dismissProgDialog();
				price1V1Start = String
						.valueOf(body.price_1v1_start);
				price1V1End = String.valueOf(body.price_1v1_end);
				price1V2Start = String
						.valueOf(body.price_1v2_start);
				price1V2End = String.valueOf(body.price_1v2_end);

				// Integer division truncates: bounds 5000 and 20000 show as "50-200", and 5050
				// would also show as 50.
				tvOneToOnePrice.setText(Integer.parseInt(price1V1Start) / 100
						+ "-" + Integer.parseInt(price1V1End) / 100
						+ UIUtils.getString(R.string.yuan_hour_2));
				
				tvOneToTwoPerce.setText(Integer.parseInt(price1V2Start) / 100
						+ "-" + Integer.parseInt(price1V2End) / 100
						+ UIUtils.getString(R.string.yuan_hour_2));
				
					// A current price of "12000" fills the field with 120.
					etOnetoonePrice.setText(Integer.parseInt(body.price_1v1) / 100 + "");
				etOnetoonePrice.setHint(UIUtils.getString(R.string.pls_input)
						+ Integer.parseInt(price1V1Start) / 100+UIUtils.getString(R.string.to)
						+ Integer.parseInt(price1V1End) / 100+UIUtils.getString(R.string.between));

				etOnetotwoPrice.setText(Integer.parseInt(body.price_1v2) / 100 + "");
				etOnetotwoPrice.setHint(UIUtils.getString(R.string.pls_input)
						+ Integer.parseInt(price1V2Start) / 100+UIUtils.getString(R.string.to)
						+ Integer.parseInt(price1V2End) / 100+UIUtils.getString(R.string.between));

			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase base)
					throws Exception {
				// The parent class handles the non-success code first; this override only adds
				// closing the dialog.
				super.onSuccessWithoutSuccessCode(base);
				dismissProgDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg)
					throws Exception {
				super.onFailure(error, msg);
				dismissProgDialog();
			}
		};
		// Without cached coach info no request is made and no progress dialog is shown.
		if (mAppContext.coachInfo != null) {
			mController.getCoachInfo(mAppContext.coachInfo.coach_id, callback);
			// Shown after the request is queued; each callback path closes it.
			showProgDialog(5);
		}
	}

	@Override
	public void onErrorClick(View v) {
		super.onErrorClick(v);
		initData();
	}

	private void initViews() {
		btnSettingstate.setOnClickListener(this);
	
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, TrainPriceActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int type) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setbc_btn_skip:
			finish();
			HomeActivity.startIntent(this, null);
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order: 1v1 empty, 1v1 range, 1v2 empty, 1v2 range. The first failure shows a
	 * toast and stops. Bounds are inclusive: with a range of 5000 to 20000, 49 is rejected and
	 * both 50 and 200 pass.
	 */
	private void setPrice() {
		String oneToOnePrice = etOnetoonePrice.getText().toString().trim();
		String oneToTwoPrice = etOnetotwoPrice.getText().toString().trim();
		// Nothing loaded yet, so the save is silently ignored.
		if (price1V1Start == null) {
			return;
		}
		
		if (TextUtils.isEmpty(oneToOnePrice)) {
			showToast(UIUtils.getString(R.string.pls_set_one_to_one_price));
		} else if (strToInt(oneToOnePrice) < strToInt(price1V1Start) / 100
				|| strToInt(oneToOnePrice) > strToInt(price1V1End) / 100) {
			showToast(UIUtils.getString(R.string.price_warn1));
		} else if (TextUtils.isEmpty(oneToTwoPrice)) {
			showToast(UIUtils.getString(R.string.pls_set_one_to_two_price));
		} else if ( strToInt(oneToTwoPrice) < strToInt(price1V2Start) / 100
				|| strToInt(oneToTwoPrice) > strToInt(price1V2End) / 100) {
			showToast(UIUtils.getString(R.string.price_warn1));
		} else {
			updateCoachInfo();
		}
	}

	/**
	 * Sends the entered whole-unit prices scaled back up: an entry of 120 goes out as "12000".
	 */
	private void updateCoachInfo() {

		BaseCallback baseCallback = new BaseCallback(TrainPriceActivity.this) {
			
			@Override
			public void onSuccessWithoutSuccessCode(EntityBase head) {
				// A non-success code shows the server's message and keeps the screen open for
				// another try.
				showToast(head.head.retMsg);
				dismissProgDialog();
			}
			
			@Override
			public void onSuccess(String json) throws Exception {
				dismissProgDialog();

				showToast(UIUtils.getString(R.string.train_price_set_success));
				Intent data = new Intent(TrainPriceActivity.this,
						TeachSetActivity.class);
				// RESULT_OK tells the caller the prices changed; finish() delivers the result.
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			
			@Override
			public void onFailure(HttpException exception, String value) throws Exception {
				showToast(getString(R.string.redo_warn_2));
				dismissProgDialog();
			}
		};
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("price_1v1", Integer.parseInt(etOnetoonePrice.getText()
				.toString()) * 100 + "");
		params.put("price_1v2", Integer.parseInt(etOnetotwoPrice.getText()
				.toString()) * 100 + "");
		mController.updateCoachInfo(params, baseCallback);
		showProgDialog(5);
	}

	private int strToInt(String str) {
		return Integer.parseInt(str);
	}

	private boolean canPriceChanged(String lastPriceUpdateTime) {
		boolean boo = false;

		// Treats lastPriceUpdateTime as epoch seconds and takes the difference from the current
		// time in seconds.
		long secondsFromLastSet = (System.currentTimeMillis() / 1000)
				- Integer.parseInt(lastPriceUpdateTime);

		if (secondsFromLastSet >= 2592000) { // 30天=2592000秒
			boo = true;
		}

		return boo;
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		// Saving goes through validation; updateCoachInfo is only reached when every check passes.
		setPrice();
	}

}
