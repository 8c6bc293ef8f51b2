/*
 * Shows one training with all of its classes, loading them from the server each time the screen
 * comes to the foreground. onCreate binds the views and attaches a CourseAdapter to a list nested
 * inside the scroll view. onResume empties that adapter, then calls initData, which scrolls to the
 * top, reads train_id from the Intent extras and sends the GET request. When the response parses
 * and its retCode is 0, the callback fills the header fields and adds the whole class_list to the
 * adapter. Taps on the back image and the trainee-list text are handled in onClick.
 */
package com.selvirix.ledong.ui.training;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvirix.ledong.adapter.CourseAdapter;
import com.selvirix.ledong.entity.training.EntityCourse;
import com.selvirix.ledong.entity.training.EntityCourseBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.views.InScrollViewListView;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class TrainDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivHomePagePic;
	private ImageView tvTrainType;
	private TextView tvTrainName;
	private TextView tvTraineeList;
	private TextView tvStudentType;
	private ImageView ivBack;
	private TextView tvSignupState;
	private TextView tvSpecailDesc;
	private ScrollView svTrainDetail;

	/**
	 * List of class rows placed inside svTrainDetail, fed by courseAdapter.
	 */
	private InScrollViewListView inScrollViewListView;
	private CourseAdapter courseAdapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Filled from the "train_id" extra; used both for the info request and for opening the trainee
	 * list.
	 */
	private String train_id;
	/**
	 * Price in whole units, from the response value divided by 100.
	 */
	private String price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_train_detail);
		hideTitle();
		initViews();
	}

	private void initData() {
		svTrainDetail.smoothScrollTo(0, 0);
		getTrainIdFromBundle();
		requestTrainInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before each reload stops the classes from being added a second time when the
		// user returns to this screen.
		courseAdapter.clear();
		initData();
	}

	private void requestTrainInfo() {
		showProgDialog(4);
		HttpTools http = HttpTools.getInstance();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("train_id", train_id);
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.training.example/traininfo/GetTrainInfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The class list stays empty because onResume already cleared it, while
						// the header fields keep their earlier text.
						dismissProgDialog();
					}

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgDialog();
						String result = arg0.result;
						LogUtils.d(result);
						if (!TextUtils.isEmpty(result)) { // 不空
							EntityCourse entity = GsonQuick
									.fromJsontoBean(result, EntityCourse.class);

							// If the response does not parse or has any non-zero retCode, only the
							// list, already emptied, changes.
							if (entity != null
									&& entity.head.retCode == 0) {
								EntityCourseBody body = entity.body;
								bitmapUtils.display(ivHomePagePic,
										body.home_page_pic);
								setTrainType(body);
								tvTrainName.setText(body.name);
								// Integer division drops the remainder, so "1999" gives "19"; a
								// non-numeric price throws before the later fields are set.
								price = Integer.parseInt(body.price) / 100 + "";
								tvStudentType.setText(LPUtils
										.getStudentTypeName(
												TrainDetailActivity.this,
												body.student_type));
								int all_person = Integer
										.parseInt(body.student_max);
								int left_person = Integer
										.parseInt(body.student_left);
								// With student_max "20" and student_left "5", the text is the
								// registered label followed by "15/20".
								tvSignupState.setText(UIUtils
										.getString(R.string.registered)
										+ (all_person - left_person
												+ "/"
												+ all_person));
								tvSpecailDesc.setText(body.train_desc);
								// Every class in the response is added to the adapter; an empty
								// class_list leaves the list empty.
								courseAdapter.addAll(body.class_list);
							}
						}
					}
				});
	}

	/**
	 * 设置训练种类
	 */
	private void setTrainType(EntityCourseBody data) {
		int imgId = R.drawable.badminton_white;
		// Maps the numeric train_type to a white sport icon; a value outside the listed cases
		// keeps the badminton icon, and a non-numeric value throws NumberFormatException.
		switch (Integer.parseInt(data.train_type)) {
		case 64: // 跑步
			imgId = R.drawable.running_white;
			break;
		case 32: // 瑜伽
			imgId = R.drawable.yoga_white;
			break;
		case 16: // 游泳
			imgId = R.drawable.swimming_white;
			break;
		case 8: // 健身
			imgId = R.drawable.bodybuiding_white;
			break;
		case 4: // 高尔夫
			imgId = R.drawable.golf_white;
			break;
		case 2: // 网球
			imgId = R.drawable.tennis_white;
			break;
		case 1: // 羽毛球
			imgId = R.drawable.badminton_white;
			break;
		default:
			break;
		}
		tvTrainType.setBackgroundResource(imgId);
	}

	private void getTrainIdFromBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If there are no extras, train_id keeps its previous value, which is null on first
			// launch.
			train_id = bundle.getString("train_id");
		}
	}

	private void initViews() {
		inScrollViewListView = (InScrollViewListView) getView(R.id.lv_course);
		ivHomePagePic = (ImageView) getView(R.id.iv_train_detail);
		tvTrainType = (ImageView) getView(R.id.tv_train_type);
		tvTrainName = (TextView) getView(R.id.tv_train_name);
		tvTraineeList = (TextView) getView(R.id.tv_trainee_list);
		tvStudentType = (TextView) getView(R.id.tv_trainee_type);
		tvSignupState = (TextView) getView(R.id.tv_signup_state);
		tvSpecailDesc = (TextView) getView(R.id.tv_special_desc);
		ivBack = (ImageView) getView(R.id.iv_back);
		svTrainDetail = (ScrollView) getView(R.id.sv_train_detail);

		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		courseAdapter = new CourseAdapter(this);
		inScrollViewListView.setAdapter(courseAdapter);
		ivBack.setOnClickListener(this);
		tvTraineeList.setOnClickListener(this);
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing instance of
		// this screen in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, TrainDetailActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int id) {
		super.onLeftBtnClick(id);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// The trainee list receives the same train_id that this screen requested.
		case R.id.tv_trainee_list:
			Bundle bundle = new Bundle();
			bundle.putString("train_id", train_id);
			TraineeListActivity.startIntent(this, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * 未登陆返回登陆
	 */
	private void toLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, 1);
	}
}
