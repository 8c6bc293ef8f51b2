/*
 * Shows one training and the first class in it, loading both from the server each time the screen
 * comes to the foreground. onCreate binds the views once. onResume then calls initData, which
 * scrolls to the top, reads train_id from the launching Intent and sends a GET request with it.
 * The success callback parses the JSON into EntityCourse and acts only when the head's retCode is
 * 0: it fills the training header, then the class, coach and tap listeners from the first entry of
 * class_list. A failed request only closes the progress dialog, so earlier content stays on
 * screen.
 */
package com.selvirix.ledong.ui.training;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvirix.ledong.entity.training.EntityClass;
import com.selvirix.ledong.entity.training.EntityCourse;
import com.selvirix.ledong.entity.training.EntityCourseBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.ui.appointment.CoachDetailActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.DateUtil;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;

public class CourseDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivHomePagePic;
	private ImageView tvTrainType;
	private TextView tvTrainName;
	private TextView tvPrice;
	private TextView tvStudentType;
	private ImageView ivBack;
	private TextView tvSignupState;
	private TextView tvSpecailDesc;
	private ScrollView svTrainDetail;

	private TextView tvCourseName;
	private TextView tvWeekday;
	private TextView tvTime;
	private TextView tvPlace;
	private TextView tvCourseDesc;
	private ImageView ivHeadPic;
	private TextView tvCoachName;
	private TextView tvCoachLevel;
	private TextView tvTrainAge;
	/**
	 * Image loader from BitmapHelp, used for both the home page picture and the coach head picture
	 * in the response.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Filled from the "train_id" extra, then sent as the query parameter and passed on to the
	 * trainee list; it stays null if the Intent carries no extras.
	 */
	private String train_id;
	/**
	 * Price in whole units, from the response value divided by 100.
	 */
	private String price;
	private LinearLayout llCoachInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_course_detail);
		hideTitle();
		initViews();
	}

	private void initData() {
		// This runs on every resume, so the page returns to the top before the fresh data arrives.
		svTrainDetail.smoothScrollTo(0, 0);
		getTrainIdFromBundle();
		requestTrainInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refetches the training each time the user comes
		// back from another screen, such as coach detail or the trainee list.
		initData();
	}

	private void requestTrainInfo() {
		// Both callbacks close this dialog with dismissProgDialog.
		showProgDialog(4);
		HttpTools http = HttpTools.getInstance();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("train_id", train_id);
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.training.example/traininfo/GetTrainInfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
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

							// If the response does not parse or has any non-zero retCode, nothing
							// on screen changes.
							if (entity != null
									&& entity.head.retCode == 0) {
								EntityCourseBody body = entity.body;
								// Only the first class is shown. An empty class_list leaves the
								// screen as it was.
								if (body.class_list.isEmpty()) {
									return;
								}
								final EntityClass aClass = body.class_list.get(0);

								bitmapUtils.display(ivHomePagePic,
										body.home_page_pic);
								setTrainType(body);
								tvTrainName.setText(body.name);
								// Integer division drops the remainder, so a price of "1999" gives
								// "19"; a non-numeric price throws NumberFormatException partway
								// through the update.
								price = Integer.parseInt(body.price) / 100 + "";
								tvStudentType.setText(LPUtils
										.getStudentTypeName(
												CourseDetailActivity.this,
												body.student_type));
								int all_person = Integer
										.parseInt(body.student_max);
								int left_person = Integer
										.parseInt(body.student_left);
								// Shows enrolled over capacity: with student_max "20" and
								// student_left "5", the text is the registered label followed by
								// "15/20".
								tvSignupState.setText(UIUtils
										.getString(R.string.registered)
										+ (all_person - left_person
												+ "/"
												+ all_person));
								tvSpecailDesc.setText(body.train_desc);

								tvCourseName.setText(aClass.name);
								// start_time and end_time are in seconds; multiplying by 1000
								// gives the milliseconds that Date and DateUtil expect, so 3600
								// becomes 3600000.
								tvWeekday.setText(DateUtil
										.getWeekOfDate(new Date(Long
												.parseLong(aClass.start_time) * 1000)));
								// The DateUtil helpers take the millisecond value as a string,
								// hence the "" + concatenation.
								String startHour = DateUtil
										.gethhmm(""
												+ Long.parseLong(aClass.start_time)
												* 1000);
								String endHour = DateUtil.gethhmm(""
										+ Long.parseLong(aClass.end_time) * 1000);
								String yyyyMMdd = DateUtil
										.getyyyyMMdd(""
												+ (Long.parseLong(aClass.start_time) * 1000));
								// The result is the date, two spaces, then the start and end times
								// joined by a hyphen.
								tvTime.setText(yyyyMMdd + "  " + startHour
										+ "-" + endHour);
								tvPlace.setText(aClass.location_desc);
								tvCourseDesc.setText(aClass.class_desc);
								bitmapUtils.display(ivHeadPic,
										aClass.coach_head_pic);
								tvCoachName.setText(aClass.coach_name);
								tvCoachLevel.setText(LPUtils.getCoachLevel(aClass.coach_level));
								tvTrainAge.setText(aClass.getTrainAge());
								// Each successful load sets these listeners again, replacing the
								// old ones, so they always use the class from the latest response.
								tvCourseDesc
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// 在两行摘要和完整描述之间切换
												int lines = tvCourseDesc
														.getMaxLines();
												// Only a value of exactly 2 counts as collapsed and
												// expands to 100 lines; any other value, including
												// whatever the layout starts with, collapses back to
												// 2.
												if (lines == 2) {
													tvCourseDesc
															.setMaxLines(100);
												} else {
													tvCourseDesc.setMaxLines(2);
												}
											}
										});
								llCoachInfo
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Bundle bundle = new Bundle();
												// coach_id is parsed only at tap time, and
												// CoachDetailActivity receives COACH_DETAIL as
												// false.
												bundle.putInt("COACH_ID", Integer.parseInt(aClass.coach_id));
												bundle.putBoolean("COACH_DETAIL", false);
												CoachDetailActivity.startIntent(
														CourseDetailActivity.this,
														bundle);
											}
										});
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
		// The icon is set as the view's background, not as its image source.
		tvTrainType.setBackgroundResource(imgId);
	}

	private void getTrainIdFromBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			train_id = bundle.getString("train_id");
		}
	}

	private void initViews() {
		ivHomePagePic = (ImageView) getView(R.id.iv_train_detail);
		tvTrainType = (ImageView) getView(R.id.tv_train_type);
		tvTrainName = (TextView) getView(R.id.tv_train_name);
		tvPrice = (TextView) getView(R.id.tv_trainee_list);
		tvStudentType = (TextView) getView(R.id.tv_trainee_type);
		tvSignupState = (TextView) getView(R.id.tv_signup_state);
		tvSpecailDesc = (TextView) getView(R.id.tv_special_desc);
		ivBack = (ImageView) getView(R.id.iv_back);
		svTrainDetail = (ScrollView) getView(R.id.sv_train_detail);

		tvCourseName = (TextView) getView(R.id.tv_course_name);
		tvWeekday = (TextView) getView(R.id.tv_weekday);
		tvTime = (TextView) getView(R.id.tv_train_time);
		tvPlace = (TextView) getView(R.id.tv_train_place);
		tvCourseDesc = (TextView) getView(R.id.tv_course_desc);
		ivHeadPic = (ImageView) getView(R.id.iv_item_coach_headpic);
		tvCoachName = (TextView) getView(R.id.tv_item_coach_name);
		tvCoachLevel = (TextView) getView(R.id.tv_item_coach_level);
		tvTrainAge = (TextView) getView(R.id.tv_item_train_age);
		llCoachInfo = (LinearLayout) getView(R.id.ll_coach_info);

		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		ivBack.setOnClickListener(this);
		tvPrice.setOnClickListener(this);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing instance of this
	 * screen in the task; a null bundle starts the screen without extras, so train_id stays null.
	 */
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, CourseDetailActivity.class);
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
		// tvPrice is bound to this id, so tapping it opens the trainee list for the same train_id.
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
