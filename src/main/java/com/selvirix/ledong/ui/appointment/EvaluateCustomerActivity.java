/*
 * Lets the user write an evaluation of one trainee's deal and publish it. The launching bundle
 * supplies the course name, class time, deal id and a serialized user, which initViews shows in
 * the header and the detail rows. The right title button checks the typed text and sends it with
 * setDealEval, keyed by deal_id. On success it returns RESULT_OK to the caller and finishes.
 */
package com.selvirix.ledong.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.training.EntityUserList;
import com.selvirix.ledong.lib.ui.BasicItem;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;

import java.lang.reflect.Type;

/**
 * 学员评价
 * 
 */
public class EvaluateCustomerActivity extends BaseActivity {

	private EntityUserList user;
	private EditText et_msg;
	private BasicItem mbiCourseName;
	private BasicItem mbiTime;
	private String course_name;
	private String class_time;
	private String deal_id;
	private BitmapUtils mBitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_evaluate_customer);
		addLeftBtn(12);
		addCenter(31, "学员评价");
		addRightBtn(25, "发布");
		handleIntent();
		initViews();
		initData();
	}

	private void handleIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			course_name = bundle.getString("course_name");
			class_time = bundle.getString("class_time");
			deal_id = bundle.getString("deal_id");
			// Each extra is null when absent; a null user skips the whole trainee header below.
			user = (EntityUserList) bundle.getSerializable("user");

		}
	}

	private void initViews() {
		mBitmapUtils = BitmapHelp.getNewBitmapUtils(this,
				R.drawable.default_banner);
		addLeftBtn(12);
		addCenter(31, getString(R.string.student_evaluation));
		addRightBtn(25, getString(R.string.deploy));

		ImageView ivHeadPic = (ImageView) findViewById(com.selvirix.ledong.lib.R.id.iv_trainee_head);
		TextView tvTraineeName = (TextView) findViewById(com.selvirix.ledong.lib.R.id.tv_trainee_name);
		TextView tvGender = (TextView) findViewById(com.selvirix.ledong.lib.R.id.tv_trainee_gender);
		TextView tvAge = (TextView) findViewById(com.selvirix.ledong.lib.R.id.tv_trainee_age);

		mbiCourseName = (BasicItem) findViewById(R.id.bi_course_name);
		mbiTime = (BasicItem) findViewById(R.id.bi_time);
		et_msg = (EditText) findViewById(R.id.et_msg);
		mbiCourseName.setValue(course_name);
		mbiTime.setValue(class_time);

		if (user != null) {
			mBitmapUtils.display(ivHeadPic, user.head_pic_url);
			tvTraineeName.setText(user.user_name);
			// The gender must be numeric or parseInt throws. Only 1 and 2 index into the gender
			// array, so a gender of "2" shows array element 2, while any other value leaves the
			// gender view untouched.
			switch (Integer.parseInt(user.gender)) {
			case 1:
			case 2:
				tvGender.setText(UIUtils
						.getStringArray(com.selvirix.ledong.lib.R.array.gender)[Integer
								.parseInt(user.gender)]);
				break;
			default:
				break;
			}
			// The age value is joined directly with the localized "years old" suffix.
			tvAge.setText(user.age + getString(R.string.yearsold));
		}

	}

	private void initData() {

	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		String msg = et_msg.getText().toString().trim();
		// Because the text is trimmed, a message of only spaces is refused with a toast and
		// nothing is sent.
		if (TextUtils.isEmpty(msg)) {
			showToast("评价不能为空");
		} else {
			Type newtype = new TypeToken<BaseEntityBody>() {
			}.getType();
			// deal_id from the bundle identifies the deal being evaluated; if that extra was
			// absent it is passed as null.
			mController.setDealEval(1, deal_id, msg, "",
					new GenericCallbackForObj<BaseEntityBody>(this, newtype) {

						@Override
						public void onSuccessForObj(BaseEntityBody body)
								throws Exception {
							showToast("评价成功");
							// The intent carries ClassCardOrderDetailActivity as its class, but
							// setResult only hands it back to whichever activity started this one
							// for a result.
							Intent intent = new Intent(
									EvaluateCustomerActivity.this,
									ClassCardOrderDetailActivity.class);
							setResult(RESULT_OK, intent);
							finish();
						}
					});
		}
	}

	public static void startIntent(Context context, Bundle bundle,
			Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		// cls chooses the screen to open, so callers can reuse this launcher. NEW_TASK allows
		// starting it from a non-activity Context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}
