/*
 * Shows one coach's profile, photo album, review count and a seven-day booking grid, and lets a
 * logged-in user pick a run of consecutive hours on one day. onCreate reads the coach id from the
 * intent; getData then fetches the coach, fills the views, turns the schedule into per-day hourly
 * availability, builds the date radio buttons and finally requests the review count, whose
 * callback closes the progress dialog. Checking a day resets the fourteen hour check boxes and
 * greys out the hours that cannot be booked. Checking hours keeps orderHourList consecutive and
 * rewrites the time line at the bottom. The order button turns the chosen hours into booking
 * values, and other clicks handle back, sharing, reviews and full-screen pictures.
 */
package com.selvirix.ledong.ui.appointment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityCoach;
import com.selvirix.ledong.entity.EntityDate;
import com.selvirix.ledong.entity.coach.EntityCoachShareInfo;
import com.selvirix.ledong.entity.resp.EntityCoachBody;
import com.selvirix.ledong.entity.resp.EntityEvaluate;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.DateUtil;
import com.selvirix.ledong.utils.DimenUtils;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LeDongUtils;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.views.CircleImageView;
import com.selvirix.ledong.views.flowlayout.FlowLayout;
import com.meldalix.trainee.R;
import com.meldalix.trainee.share.ShareDialog;
import com.google.gson.reflect.TypeToken;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class CoachDetailActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Cell map keyed by string; nothing in this class reads or writes it.
	 */
	private Map<String, TableEntity> tableData = new HashMap<String, TableEntity>();
	private int m_iRow = 15;
	/**
	 * Number of days shown: initDateHeader creates this many date buttons, and dealBookData reads
	 * this many dayN fields (day0 to day6).
	 */
	private int m_iColumn = 7;

	private int m_iCoachId;
	private boolean m_bIsOther = false;
	/**
	 * Timestamp of the currently checked day, set by MyDayRadioButtonCheckedListener and formatted
	 * into the bottom time text.
	 */
	private long m_lTime;
	private EntityCoachBody m_EntityCoachBody;
	private List<EntityDate> m_listDates;
	/**
	 * Day index (0 to 6) mapped to hourly availability flags, where index h means hour h of the
	 * day; a day is missing when its field could not be read.
	 */
	private Map<Integer, List<Boolean>> m_mapBooks;
	private BitmapUtils bitmapUtils;
	private ViewPager vpCoachPic;
	/**
	 * 教练徽章
	 */
	private FlowLayout flCoachMark;
	private MyPagerAdapter myPagerAdapter;
	private ImageView mShare;// 分享
	@ViewInject(R.id.tv_evaluate_sum)
	private TextView tvEvaluateSum;
	private String evaluateSum;
	/**
	 * Page currently shown in the album pager, kept up to date by onPageSelected and used as the
	 * starting page of the full-screen gallery.
	 */
	private int itemPosition;
	private CircleImageView ivHeadPic;
	@ViewInject(R.id.rg_date_header)
	private RadioGroup rgDateHeader;
	@ViewInject(R.id.table)
	private TableFixHeaders tableFixHeaders;
	/**
	 * Guard for MyHourRadioButtonCheckedListener: it is cleared while code changes check boxes
	 * itself, so those changes do not count as user picks.
	 */
	private boolean isUserCheckedHour;
	@ViewInject(R.id.ll_table)
	private TableLayout ll_table;
	@ViewInject(R.id.coach_iv_left)
	private ImageView m_ivBack;
	@ViewInject(R.id.ll_evaluation)
	private LinearLayout llEvaluation;
	// 教练相册
	private List<View> picList = new ArrayList<View>();
	@ViewInject(R.id.ll_fixed_locs)
	private LinearLayout llFixedLocs;// 固定场馆
	@ViewInject(R.id.tv_fixed_location)
	private TextView tvFixedLocation;
	@ViewInject(R.id.is_d2d)
	private LinearLayout llIsD2d;
	@ViewInject(R.id.tv_d2d_location)
	private TextView tvD2dLocation;
	@ViewInject(R.id.tv_sex)
	private TextView tvSex;// 性别
	@ViewInject(R.id.tv_coach_level)
	private TextView tvCoachLevel;// 教练级别
	@ViewInject(R.id.tv_coach_name)
	private TextView tvCoachName;// 教练名字
	@ViewInject(com.selvirix.ledong.lib.R.id.view_line)
	private View lineView;
	@ViewInject(R.id.ll_stu_num)
	private LinearLayout llStuNum;
	@ViewInject(R.id.view_stu_num)
	private View viewStuNum;
	@ViewInject(R.id.iv_vp_default_pic)
	private ImageView ivVpDefaultPic;// 教练相册默认图片
	@ViewInject(R.id.tv_age)
	private TextView tvAge;// 教练年龄
	@ViewInject(R.id.tv_height_weight)
	private TextView tvHeightWeight;// 教练身高体重
	@ViewInject(R.id.tv_price_lv)
	private TextView tvPriceLv;// 价格等级
	@ViewInject(R.id.tv_desc)
	private TextView tvDesc;// 个人描述
	@ViewInject(R.id.tv_experience)
	private TextView tvExperience;// 教学经验
	@ViewInject(R.id.tv_signature)
	private TextView tvSignature;// 个性签名
	@ViewInject(R.id.tv_train_flag)
	private TextView tvTrainFlag;// 教学项目
	@ViewInject(R.id.tv_coach_trainage)
	private TextView tvTrainAge;// 教龄
	@ViewInject(R.id.coach_detail_tvauth)
	private TextView m_tvAuth;
	@ViewInject(R.id.coach_detail_tvnum)
	private TextView m_tvNum;// 学员数
	@ViewInject(R.id.coach_detail_tvteachnum)
	private TextView m_tvTeachNum;// 授课时长
	@ViewInject(R.id.coach_detail_tvevaluate)
	private TextView m_tvEvaluate;
	@ViewInject(R.id.coachDetail_tv_time)
	private TextView m_tvTime;
	@ViewInject(R.id.coachDetail_btn_order)
	private Button m_btnOrder;
	/**
	 * Album image URLs, split from the coach's full-path list; the index lines up with picList.
	 */
	List<String> picLength = new ArrayList<String>();
	/**
	 * Table cells chosen for booking, kept sorted by row by addOrderData; row 0 stands for 8:00.
	 */
	private List<ChooseEntity> m_listOrderDatas = new ArrayList<ChooseEntity>();// 选中数据 预约时间用户选择的信息
	/**
	 * Hour check boxes in order: the box at index i stands for hour i + 8, so the 14 boxes cover
	 * 8:00 to 22:00.
	 */
	private List<CheckBox> dayCheckBoxList = new ArrayList<CheckBox>();
	/**
	 * Selected hours; the listeners keep it to a run of consecutive hours, and it is sorted before
	 * its first and last entries are read.
	 */
	private List<Integer> orderHourList = new ArrayList<Integer>();
	@ViewInject(R.id.checkbox1)
	private CheckBox checkbox1;
	@ViewInject(R.id.checkbox2)
	private CheckBox checkbox2;
	@ViewInject(R.id.checkbox3)
	private CheckBox checkbox3;
	@ViewInject(R.id.checkbox4)
	private CheckBox checkbox4;
	@ViewInject(R.id.checkbox5)
	private CheckBox checkbox5;
	@ViewInject(R.id.checkbox6)
	private CheckBox checkbox6;
	@ViewInject(R.id.checkbox7)
	private CheckBox checkbox7;
	@ViewInject(R.id.checkbox8)
	private CheckBox checkbox8;
	@ViewInject(R.id.checkbox9)
	private CheckBox checkbox9;
	@ViewInject(R.id.checkbox10)
	private CheckBox checkbox10;
	@ViewInject(R.id.checkbox11)
	private CheckBox checkbox11;
	@ViewInject(R.id.checkbox12)
	private CheckBox checkbox12;
	@ViewInject(R.id.checkbox13)
	private CheckBox checkbox13;
	@ViewInject(R.id.checkbox14)
	private CheckBox checkbox14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_coach_detail_new_new);
		// Injection has to run before initViews, because that method attaches listeners to the
		// injected fields.
		ViewUtils.inject(this);
		ivHeadPic = (CircleImageView) findViewById(R.id.mld_iv_headPic);
		flCoachMark = (FlowLayout) findViewById(R.id.fl_coach_mark);
		// The coach id has to be read before getData, which puts it into the request URL.
		handleIntent();
		initViews();
		getData();
	}

	private void initViews() {
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.detail_header_default);
		bitmapUtils
				.configDefaultLoadFailedImage(R.drawable.detail_header_default);
		vpCoachPic = (ViewPager) getView(R.id.coach_detail_viewpager);
		myPagerAdapter = new MyPagerAdapter();
		vpCoachPic.setAdapter(myPagerAdapter);
		mShare = (ImageView) getView(R.id.share);
		// The indicator takes over the pager's page-change callbacks, so this activity's
		// onPageSelected is registered through it.
		PageIndicator titleIndicator = (CirclePageIndicator) findViewById(com.selvirix.ledong.lib.R.id.indicator);
		titleIndicator.setViewPager(vpCoachPic);
		titleIndicator.setOnPageChangeListener(this);
		m_btnOrder.setOnClickListener(this);
		m_ivBack.setOnClickListener(this);
		llEvaluation.setOnClickListener(this);
		ivHeadPic.setOnClickListener(this);
		mShare.setOnClickListener(this);
		// The list has to be filled before the loop below, or no hour box would get a listener.
		getOrderDayList();
		// A single shared listener serves every hour box; it finds the hour from the box's text,
		// not from which box fired.
		MyHourRadioButtonCheckedListener myHourRadioButtonCheckedListener = new MyHourRadioButtonCheckedListener();
		for (int i = 0; i < dayCheckBoxList.size(); i++) {
			dayCheckBoxList.get(i).setOnCheckedChangeListener(
					myHourRadioButtonCheckedListener);
		}
	}

	private void getOrderDayList() {
		dayCheckBoxList.add(checkbox1);
		dayCheckBoxList.add(checkbox2);
		dayCheckBoxList.add(checkbox3);
		dayCheckBoxList.add(checkbox4);
		dayCheckBoxList.add(checkbox5);
		dayCheckBoxList.add(checkbox6);
		dayCheckBoxList.add(checkbox7);
		dayCheckBoxList.add(checkbox8);
		dayCheckBoxList.add(checkbox9);
		dayCheckBoxList.add(checkbox10);
		dayCheckBoxList.add(checkbox11);
		dayCheckBoxList.add(checkbox12);
		dayCheckBoxList.add(checkbox13);
		dayCheckBoxList.add(checkbox14);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		itemPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 设置预约时间和金额信息--新加
	 */
	private void setBottomTimeText() {
		// Requires orderHourList to be non-empty and sorted. Example: [9, 10, 11] gives start 9
		// and end 12, shown as the date followed by 9:00-12:00.
		int startHour = orderHourList.get(0);
		// 预约最后一个选中的小时＋1
		int endHour = orderHourList.get(orderHourList.size() - 1) + 1;
		String date = DateUtil.getMMdd(m_lTime + "");
		String strTime = date + "  " + startHour + ":00" + "-" + endHour + ":00";
		m_tvTime.setText(strTime);
	}

	private void handleIntent() {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null) {
			// Without extras the id stays 0 and the request below is still sent.
			m_iCoachId = b.getInt("COACH_ID");
			m_bIsOther = b.getBoolean("COACH_DETAIL", false);
		}
	}

	private void getData() {
		// The dialog stays open through both requests; the success path closes it in
		// getEvaluateSum, and every other path closes it here.
		showProgDialog(4);
		HttpTools http = HttpTools.getInstance();
		String url = "http://api.sportsapp.example/coachinfo/GetCoachInfo?coachid="
				+ m_iCoachId;
		LogUtils.d("url:" + url);
		http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.d(result);
				if (result != null) {
					m_EntityCoachBody = GsonQuick
							.fromJsontoBean(result, EntityCoachBody.class);
					if (m_EntityCoachBody != null
							&& m_EntityCoachBody.body != null) {
						setDataToView(m_EntityCoachBody.body);
						// Availability and dates must be ready before initDateHeader, because
						// checking the first date button there at once runs the day listener,
						// which reads m_listDates, m_mapBooks and the coach prices.
						m_mapBooks = dealBookData(m_EntityCoachBody.body.coachschedule);
						m_listDates = LeDongUtils.format7Data();
						initDateHeader();
						// The second request starts only after the coach has loaded, so the review
						// count is never asked for on a failed load.
						getEvaluateSum();
					} else {
						dismissProgDialog();
					}
				} else {
					dismissProgDialog();
				}
			}
		});
	}

	private void initDateHeader() {
		// Expects m_listDates to hold at least m_iColumn entries; the label is the date followed
		// by its weekday in brackets.
		for (int j = 0; j < m_iColumn; j++) {
			RadioButton rbDate = (RadioButton) LayoutInflater.from(this)
					.inflate(R.layout.radio_without_button, null);
			rgDateHeader.addView(rbDate);
			// The listener is attached before setChecked, so checking button 0 loads that day's
			// hours right away.
			rbDate.setOnCheckedChangeListener(new MyDayRadioButtonCheckedListener(j));
			String text;
			if (j == 0) {
				EntityDate date = m_listDates.get(0);
				text = date.strDate + "(" + date.strWeek + ")";
				rbDate.setChecked(true);
			} else {
				EntityDate date = m_listDates.get(j);
				text = date.strDate + "(" + date.strWeek + ")";
			}
			rbDate.setText(text);
		}
	}

	private void getEvaluateSum() {
		HttpTools http = HttpTools.getInstance();
		RequestParams params = new RequestParams();
		// Only the first page of ten reviews is asked for; the code uses only the total in
		// body.sum.
		params.addQueryStringParameter("page", "1");
		params.addQueryStringParameter("num", "10");
		params.addQueryStringParameter("coach_id", m_iCoachId + "");
		http.send(HttpRequest.HttpMethod.GET, "http://api.sportsapp.example/evaluation/queryCoachHistoryEval",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgDialog();
						String result = responseInfo.result;
						LogUtils.d(result);
						if (!TextUtils.isEmpty(result)) {
							EntityEvaluate entity = GsonQuick.fromJsontoBean(
									result, EntityEvaluate.class);
							// With no body the whole review row is hidden; with a body whose sum
							// is empty or "0", the heading keeps its layout text and onClick will
							// not open the review list.
							if (entity.body != null) {
								evaluateSum = entity.body.sum;
								if (!TextUtils.isEmpty(evaluateSum)
										&& !"0".equals(evaluateSum)) {
									tvEvaluateSum.setText(UIUtils
											.getString(R.string.student_eval)
											+ "(" + evaluateSum + ")");
								}
							} else {
								llEvaluation.setVisibility(View.GONE);
							}
						}
					}
				});
	}

	/**
	 * Reads the public long fields day0 to day6 of the schedule object by reflection and lets
	 * LeDongUtils.isHourforBook expand each into per-hour flags. A field that is missing or
	 * unreadable, or a null object, is logged and skipped, so that day has no entry and the day
	 * listener treats all of its hours as not bookable.
	 */
	private Map<Integer, List<Boolean>> dealBookData(Object obj) {
		Map<Integer, List<Boolean>> maps = new HashMap<Integer, List<Boolean>>();
		for (int i = 0; i < m_iColumn; i++) {
			try {
				Field field = obj.getClass().getField("day" + i);
				long param = field.getLong(obj);
				List<Boolean> lists = LeDongUtils.isHourforBook(param);
				maps.put(i, lists);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return maps;
	}

	/**
	 * 显示图片大图
	 */
	private void showBigPicView(List<String> picUrlList, int itemPosition) {
		// An empty list opens nothing; otherwise a full-screen dialog pages through the URLs
		// starting at itemPosition.
		if ((picUrlList.size()) != 0) {
			Dialog dialog = new Dialog(this, R.style.FullScrennDialog);
			GalleryViewPager galleryViewPager = (GalleryViewPager) LayoutInflater
					.from(this).inflate(R.layout.layout_big_pic, null);
			UrlPagerAdapter urlPagerAdapter = new UrlPagerAdapter(this,
					picUrlList);
			galleryViewPager.setAdapter(urlPagerAdapter);
			galleryViewPager.setCurrentItem(itemPosition);
			dialog.setContentView(galleryViewPager);
			dialog.show();
		}
	}

	private void setDataToView(EntityCoach body) {
		// The numeric fields read by parseInt here and below must hold integer strings, or
		// NumberFormatException is thrown inside the HTTP callback.
		if (1 == Integer.parseInt(body.coach_level)) {
			// Level 1 coaches get no teaching-age line and no student-count block.
			tvTrainAge.setVisibility(View.GONE);
			llStuNum.setVisibility(View.GONE);
			viewStuNum.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(body.pic_list)) {
			//解析小、大图
			picLength = Arrays.asList((body.pic_list_full_path).split("\\|\\|"));
		}
		if (picLength.size() == 0) {
			vpCoachPic.setVisibility(View.INVISIBLE);
			ivVpDefaultPic.setVisibility(View.VISIBLE);
		} else {
			for (int i = 0; i < picLength.size(); i++) {
				View img = LayoutInflater.from(this).inflate(
						R.layout.layout_coachdetail_pic, null);
				picList.add(img);
			}
		}
		// Needed because picList was filled after the adapter was attached; getCount reads its
		// size.
		myPagerAdapter.notifyDataSetChanged();
		bitmapUtils.display(ivHeadPic, body.head_pic_url_full_path);
		tvCoachName.setText(body.name);
		// Gender 1 takes item 1 of the gender array and every other value takes item 2.
		String sex = UIUtils.getStringArray(com.selvirix.ledong.lib.R.array.gender)[2];
		if (Integer.parseInt(body.gender) == 1) {
			sex = UIUtils.getStringArray(com.selvirix.ledong.lib.R.array.gender)[1];
		}
		tvSex.setText(sex);
		tvAge.setText(body.age);
		// Example: height "180" and weight "75" give "180 cm|75 kg".
		tvHeightWeight.setText(String.format("%d cm|%d kg",
				Integer.parseInt(body.height), Integer.parseInt(body.weight)));
		tvCoachLevel.setText(body.getCoachLevel());
		tvTrainAge.setText(body.getTrainAge(this));
		tvTrainFlag.setText(GlobalController.SportTypes
				.getSportTypeFromId(Integer.parseInt(body.train_flag)));
		if (!TextUtils.isEmpty(body.desc)) {
			String[] descs = body.desc.split("\\|\\|");
			StringBuffer sb = new StringBuffer();
			for (String desc : descs) {
				// Each "||"-separated part is trimmed and put on its own line.
				sb.append(String.format("%s\n", desc.trim()));
			}
			tvDesc.setText(sb.toString());
		}
		if (!TextUtils.isEmpty(body.experience)) {
			// "0" alone means no experience; inside a longer list, parts equal to "0" are dropped.
			if ("0".equals(body.experience)) {
				tvExperience.setText(UIUtils.getString(R.string.no_teach_expr));
			} else {
				String[] experiences = body.experience.split("\\|\\|");
				StringBuffer sb = new StringBuffer();
				for (String experience : experiences) {
					if (!"0".equals(experience)) {
						sb.append(String.format("%s\n", experience));
					}
				}
				tvExperience.setText(sb.toString());
			}
		}
		tvSignature.setText(body.signature);
		// Prices arrive in hundredths and are cut down by integer division: "15000" becomes 150
		// and "15050" also becomes 150.
		String priceStr = String.format(UIUtils.getString(R.string.service_price), 
				Integer.parseInt(body.price_1v1) / 100, Integer.parseInt(body.price_1v2) / 100);
		tvPriceLv.setText(Html.fromHtml(priceStr));
		// The door-to-door row is shown only when a location is given and is_d2d is 1; with a
		// location but another is_d2d value its visibility is left as the layout sets it.
		if (!"0".equals(body.d2d_location)
				&& !TextUtils.isEmpty(body.d2d_location) ) {
			if (Integer.parseInt(body.is_d2d) == 1) {
				llIsD2d.setVisibility(View.VISIBLE);
				// 多个地点用空格隔开显示
				String strD2d = body.d2d_location.replaceAll("\\|\\|","    ");
				tvD2dLocation.setText(strD2d);
			}
		} else {
			llIsD2d.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(body.fixed_location)) {
			llFixedLocs.setVisibility(View.GONE);
		} else {
			String strFix = "";
			for (String s : body.fixed_location.split("\\|\\|")) {
				strFix += s + "\n";
			}
			if (!TextUtils.isEmpty(strFix)) {
				tvFixedLocation.setText(strFix);
			}
		}

		if (!TextUtils.isEmpty(body.coach_mark)) {
			String[] marks = body.coach_mark.split("\\|\\|");
			for (String mark : marks) {
				if (!TextUtils.isEmpty(mark)) {
					TextView text = new TextView(this);
					// Each non-empty mark becomes a gray pill tag with 8 dp side and 2 dp
					// top/bottom padding; the 5/3 margins below are raw pixels, not dp.
					text.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.half_round_gray_bg));
					text.setPadding(
							DimenUtils.dipToPixel(getApplicationContext(), 8),
							DimenUtils.dipToPixel(getApplicationContext(), 2),
							DimenUtils.dipToPixel(getApplicationContext(), 8),
							DimenUtils.dipToPixel(getApplicationContext(), 2));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 3, 5, 3);
					text.setGravity(Gravity.CENTER);
					text.setLayoutParams(lp);
					text.setTextColor(getResources().getColor(
							R.color.body_text));
					text.setText(mark);
					flCoachMark.addView(text);
				}
			}
		} else {
			// With no marks, the divider is hidden along with the tag area.
			lineView.setVisibility(View.GONE);
			flCoachMark.setVisibility(View.GONE);
		}
		// data_confirmed is used directly as an index into the auth status array, so it must be
		// within that array's range.
		m_tvAuth.setText(UIUtils.getStringArray(com.selvirix.ledong.lib.R.array.auth_status)[Integer.parseInt(body.data_confirmed)]);
		// Student count, teaching hours and star rating are written only when they are nonzero;
		// otherwise the layout text stays.
		if (!"0".equals(body.student_count)) {
			m_tvNum.setText(body.student_count
					+ UIUtils.getString(R.string.person));
		}
		if (!"0".equals(body.trian_hour)) {
			m_tvTeachNum.setText(body.trian_hour
					+ UIUtils.getString(R.string.hour));
		}
		
		if(Float.parseFloat(body.star)!=0)
			m_tvEvaluate.setText(""+body.star);
		// Until hours are picked, the bottom line shows the 1v1 to 1v2 price range per hour.
		m_tvTime.setText(Integer.parseInt(body.price_1v1) / 100
				+ UIUtils.getString(R.string.yuan) + " - "
				+ Integer.parseInt(body.price_1v2) / 100
				+ UIUtils.getString(R.string.yuan_hour));
	}

    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        // CLEAR_TOP means an instance already in the task comes back to the top instead of a new
        // one being stacked on it; the bundle is optional.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, CoachDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

	@Override
	public void onClick(View v) {
		if (v.equals(m_btnOrder)) {
			// A user who is not logged in is sent to login instead, whatever hours are chosen.
			if (Constant.ISLOGIN) {
				if (isHourChecked()) {//选中了小时
					// Sorted so that the first and last entries are the start and end hours.
					Collections.sort(orderHourList);
					// 用户选择的小时数
					int hour = orderHourList.size();
					int startHour = orderHourList.get(0);
					// 预约最后一个选中的小时＋1
					int endHour = orderHourList.get(orderHourList.size() - 1) + 1;
					String date = DateUtil.getMMdd(m_lTime + "");
					String strTime = date + "  " + startHour + ":00" + "-"
							+ endHour + ":00" + " "
							+ UIUtils.getString(R.string.total) + hour + UIUtils.getString(R.string.hour);
					Bundle b = new Bundle();
					b.putBoolean("FROM_COACHDETAIL_ACTIVITY", true);
					b.putSerializable("COACH_OBJ", m_EntityCoachBody.body);
					
					b.putString("COACH_TIME", strTime);
					b.putLong("COACH_TIME_LONG", m_lTime);
					b.putInt("COACH_START", startHour);
					b.putInt("COACH_END", endHour);
					// Totals are the per-hour price in whole units times the hour count, e.g.
					// "15000" over 3 hours gives 150 * 3 = 450.
					b.putInt("COACH_1V1_PRICE", Integer.parseInt(m_EntityCoachBody.body.price_1v1)/100*hour);
					b.putInt("COACH_1V2_PRICE", Integer.parseInt(m_EntityCoachBody.body.price_1v2)/100*hour);
				} else {
					Toast.makeText(getApplicationContext(),UIUtils.getString(R.string.not_select_order_time),Toast.LENGTH_SHORT).show();
				}
			} else {
				LoginActivity.startIntent(this, null);
			}
		} else if (v.equals(m_ivBack)) {
			finish();
		} else if (v.equals(mShare)) {
			// Logs an analytics event before the share info request.
			MobclickAgent.onEvent(this, "22010001");
			Type type = new TypeToken<BaseEntityBody<EntityCoachShareInfo>>() {
			}.getType();
			mController
					.getCoachShareInfo(new GenericCallbackForObj<EntityCoachShareInfo>(
							CoachDetailActivity.this, type) {

						@Override
						public void onSuccessForObj(EntityCoachShareInfo body)
								throws Exception {
							Map<String, String> map = new HashMap<String, String>();
							// The share dialog takes its link, title, description and image from
							// the server's share info.
							map.put("webUrl", body.url);
							map.put("title", body.title);
							map.put("desc", body.detail);
							map.put("imageUrl", body.head_pic_url);
							ShareDialog shareDialog = new ShareDialog(
									CoachDetailActivity.this, map);
							shareDialog.show();
						}

						@Override
						public void onFailure(HttpException e, String s)
								throws Exception {
							showToast(UIUtils.getString(R.string.get_share_info_fail));
						}

						@Override
						public void onSuccessWithoutSuccessCode(EntityBase entity) {
							showToast(UIUtils.getString(R.string.get_share_info_fail));
						}
					});
		} else if (v.equals(llEvaluation)) {
			// Opens the review list only when the review count loaded and is not "0".
			if (!TextUtils.isEmpty(evaluateSum) && !evaluateSum.equals("0")) {
				Bundle bundle = new Bundle();
				bundle.putInt("COACH_ID", Integer.parseInt(m_EntityCoachBody.body.coach_id));
				EvaluateActivity.startIntent(this, bundle);
			}
		} else if (v.equals(ivHeadPic)) {
			try {
				String smallPicUrl = m_EntityCoachBody.body.head_pic_url_full_path;
				// The full-size image URL is the head picture URL cut before its first "@"; a URL
				// with no "@" opens nothing.
				if (smallPicUrl.contains("@")) {
					List<String> headPicList = new ArrayList<String>();
					if (!TextUtils.isEmpty(smallPicUrl)) {
						String bigPicUrl = smallPicUrl.substring(0, smallPicUrl.indexOf("@"));
						headPicList.add(bigPicUrl);
						showBigPicView(headPicList, 0);
					}
				}
			} catch (NullPointerException e) {

			}
		}

	}

	/**
	 * 判断用户是否选中小时
	 */
	private boolean isHourChecked() {
		if (orderHourList.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Plain holder for one table cell: header flag, label, checked state and booked state.
	 */
	public static class TableEntity {
		public boolean isHeader;
		public String text;
		public boolean isChecked;
		public boolean isBook;
	}

	/**
	 * Expects m_listOrderDatas sorted by row; rows count from 8:00, so rows 1 to 3 give
	 * "9:00-12:00" after the first cell's date. An empty selection restores the price range.
	 */
	private void initBottomText() {

		int length = m_listOrderDatas.size();
		if (length > 0) {
			String strTime = m_listOrderDatas.get(0).strDate;
			int startHour = m_listOrderDatas.get(0).row + 8;
			int endHour = m_listOrderDatas.get(length - 1).row + 8 + 1;
			int i = endHour - startHour;
			strTime = strTime + " " + startHour + ":00" + "-" + endHour
					+ ":00 ";
			m_tvTime.setText(Html.fromHtml(strTime));
		} else {
			m_tvTime.setText(Integer.parseInt(m_EntityCoachBody.body.price_1v1) / 100
					+ UIUtils.getString(R.string.yuan) + " - "
					+ Integer.parseInt(m_EntityCoachBody.body.price_1v2) / 100
					+ UIUtils.getString(R.string.yuan_hour));
		}
	}

	/**
	 * Adds a chosen cell unless the same row and column are already present, in which case it
	 * returns false and nothing changes; after an add the list is re-sorted by row and the bottom
	 * text is redrawn.
	 */
	private boolean addOrderData(int row, int column, long date, String strDate) {
		boolean bResult = false;
		if (m_listOrderDatas.size() == 0) {
			ChooseEntity ce = new ChooseEntity();
			ce.row = row;
			ce.column = column;
			ce.date = date;
			ce.strDate = strDate;
			bResult = true;
			m_listOrderDatas.add(ce);
		} else {
			int length = m_listOrderDatas.size();
			for (ChooseEntity entity : m_listOrderDatas) {
				if (entity.row == row && entity.column == column) {
					return false;
				}
			}
			ChooseEntity ce = new ChooseEntity();
			ce.row = row;
			ce.column = column;
			ce.date = date;
			ce.strDate = strDate;
			bResult = true;
			m_listOrderDatas.add(ce);
		}
		if (bResult) {
			ComparatorUser comparator = new ComparatorUser();
			Collections.sort(m_listOrderDatas, comparator);
			initBottomText();
		}
		return bResult;
	}

	private void remove(int row, int column) {
		for (ChooseEntity entity : m_listOrderDatas) {
			if (entity.row == row && entity.column == column) {
				// The break right after the removal is needed: going on with the for-each loop
				// after removing would throw ConcurrentModificationException.
				m_listOrderDatas.remove(entity);
				initBottomText();
				break;
			}
		}
	}

	/**
	 * One chosen table cell: its row (hour offset from 8:00), column (day), date value and date
	 * label.
	 */
	public class ChooseEntity {
		public int row;
		public int column;
		public long date;
		public String strDate;
	}

	/**
	 * True only when at least one cell is chosen, all cells share the first cell's column, and the
	 * rows rise by exactly one each. Example: rows 2, 3, 4 in column 1 pass; rows 2, 4 fail.
	 */
	private boolean isVild() {
		int i = 0;
		if (m_listOrderDatas.size() == 0) {
			return false;
		} else {
			int length = m_listOrderDatas.size();
			if (length == 1) {
				return true;
			} else {
				int row = m_listOrderDatas.get(0).row;
				int column = m_listOrderDatas.get(0).column;
				for (i = 1; i < length; i++) {
					ChooseEntity entity = m_listOrderDatas.get(i);
					if (row + 1 != entity.row || column != entity.column) {
						return false;
					}
					row += 1;
				}
			}
		}
		return true;
	}

	/**
	 * Orders cells by row, ascending; column is not compared, and the method never returns 0.
	 */
	public class ComparatorUser implements Comparator {
		public int compare(Object arg0, Object arg1) {
			ChooseEntity user0 = (ChooseEntity) arg0;
			ChooseEntity user1 = (ChooseEntity) arg1;
			int flag = 0;
			if (user0.row < user1.row) {
				flag = -1;
			} else {
				flag = 1;
			}
			return flag;
		}
	}

	// 教练相册adapter
	private class MyPagerAdapter extends PagerAdapter implements View.OnClickListener{

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public int getCount() {
			// One page for each inflated view, set up in setDataToView.
			return picList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Loads the URL for this position into the page's image each time the page is created,
			// then attaches the same pre-inflated view.
			ImageView iv = (ImageView) picList.get(position).findViewById(R.id.coach_detail_pic);
			bitmapUtils.display(iv, picLength.get(position));
			iv.setOnClickListener(this);
			container.addView(picList.get(position));
			return picList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(picList.get(position));
		}

		@Override
		public void onClick(View v) {
			// Any tap on a page opens the gallery at the page last reported by onPageSelected, not
			// at the tapped view.
			List<String> bigPicList = new ArrayList<String>();
			setBigPickList(bigPicList);
			showBigPicView(bigPicList, itemPosition);
		}

		/**
		 * 设置大图list
		 */
		private void setBigPickList(List<String> bigPicList) {
			for (int i = 0; i < picLength.size(); i++) {
				String picUrl = picLength.get(i);
				// Full-size URLs are the album URLs cut before "@"; URLs without "@" are left out
				// of the gallery.
				if (picUrl.contains("@")) {
					String bigPicUrl = picUrl.substring(0,
							picUrl.indexOf("@"));
					bigPicList.add(bigPicUrl);
				}
			}
		}
	}

	/**
	 * 选择日期监听
	 *
	 */
	private class MyDayRadioButtonCheckedListener implements CompoundButton.OnCheckedChangeListener {

		/**
		 * Index into m_listDates and m_mapBooks for the day this button stands for.
		 */
		private int dayIndex;

		public MyDayRadioButtonCheckedListener(int dayIndex)
		{
			this.dayIndex = dayIndex;
		}
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			//每次点击初始化
			m_tvTime.setText(Integer.parseInt(m_EntityCoachBody.body.price_1v1) / 100
					+ UIUtils.getString(R.string.yuan) + " - "
					+ Integer.parseInt(m_EntityCoachBody.body.price_1v2) / 100
					+ UIUtils.getString(R.string.yuan_hour));
			isUserCheckedHour = false;
			orderHourList.clear();
			if (b)
			{
				//重置所有数据，让所有的选择时间都可以点击
				for (int i = 0; i < dayCheckBoxList.size(); i++)
				{
					CheckBox checkBox = dayCheckBoxList.get(i);
					checkBox.setBackgroundResource(R.color.white);
					checkBox.setChecked(false);
					checkBox.setClickable(true);
				}

				//寻找该天对应的时间戳
				m_lTime = m_listDates.get(dayIndex).longDate;
				List<Boolean> lBooks = m_mapBooks.get(dayIndex);
				//重新设置数据
			  	for (int i = 0; i < dayCheckBoxList.size(); i++)
				{
					CheckBox checkBox = dayCheckBoxList.get(i);
				  	//如果该时间段不能被预约则变为灰色，不能点击
					if (lBooks == null || !lBooks.get(i + 8))
					{
						checkBox.setBackgroundResource(R.color.content_bg);
						checkBox.setClickable(false);
					}
				}
			}
			isUserCheckedHour = true;
		}
	}

	private class MyHourRadioButtonCheckedListener implements CompoundButton.OnCheckedChangeListener  {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			// Changes made by code while the flag is false are ignored here.
			if (isUserCheckedHour)
			{
				//获取选择时的小时点集合
				boolean clearAllHour = false;//是否清除所有选择的小时
				// The hour comes from the box label before ":", e.g. "9:00" gives 9, so labels
				// must start with the hour number.
				String[] strs = compoundButton.getText().toString().split(":");
				int hour = Integer.parseInt(strs[0]);
				if (b)
				{
					if (orderHourList.size() == 0)
					{
						orderHourList.add(hour);
					}

					else
					{
						// The new hour is added and sorted first so that its neighbours can be
						// found by index.
						orderHourList.add(hour);//需要添加进去，才知道顺序
						Collections.sort(orderHourList);
						int index = orderHourList.indexOf(hour);
						// After the add the list has at least two entries, so the neighbour at
						// index + 1 or index - 1 exists in each branch.
						if (index == 0)
							if (orderHourList.get(index + 1) -orderHourList.get(index) > 1)
							{
								clearAllHour = true;
							}
							else
							{
								;
							}
						else if (index == orderHourList.size() - 1)
						{
							if (orderHourList.get(index) - orderHourList.get(index - 1) > 1)
							{
								clearAllHour = true;
							}
							else
							{
								;
							}
						}
						else
						{
							if (orderHourList.get(index + 1) - orderHourList.get(index) > 1||
									orderHourList.get(index) - orderHourList.get(index - 1) > 1)
							{
								clearAllHour = true;
							}
							else
							{
								;
							}
						}
						// A hour that is not next to the current run starts a new selection.
						// Example: [9, 10], then checking 12 gives [9, 10, 12]; 12 - 10 = 2, so
						// the list becomes [12] and every other box is unchecked.
						if (clearAllHour)//不连续选择，全部消除
						{
							orderHourList.clear();
							orderHourList.add(hour);
							for (int i = 0; i < dayCheckBoxList.size(); i++)
							{
								// The flag is dropped around each setChecked(false) so those
								// unchecks do not run the removal path below; box hour - 8 is the
								// one just checked and is kept.
								isUserCheckedHour = false;
								if (i == hour -8)
								{
									;
								}
								else
									dayCheckBoxList.get(i).setChecked(false);
								isUserCheckedHour = true;
							}
						}

					}
					//小时选择时的逻辑
					//设置预约底部时间、价格
					setBottomTimeText();
				}
				else
				{
					//小时取消时的逻辑
					if (orderHourList.size() == 1)
					{
						orderHourList.clear();
						//设置预约底部时间、价格
						m_tvTime.setText(Integer.parseInt(m_EntityCoachBody.body.price_1v1) / 100
								+ UIUtils.getString(R.string.yuan) + " - "
								+ Integer.parseInt(m_EntityCoachBody.body.price_1v2) / 100
								+ UIUtils.getString(R.string.yuan_hour));
					}
					else
					{
						Collections.sort(orderHourList);
						int index = orderHourList.indexOf(hour);
						// Taking off the first or last hour leaves a run that is still
						// consecutive, so only that hour is removed.
						if (index == 0 || index == orderHourList.size() - 1)//取消一个首位的选择
						{
							orderHourList.remove(index);
							//设置预约底部时间、价格
							setBottomTimeText();
						}
						else
						{
							// Taking a hour out of the middle would split the run, so every chosen
							// box is unchecked, mapped back with hour - 8, and the whole selection
							// is cleared.
							isUserCheckedHour = false;
							for (int i = 0; i < orderHourList.size(); i++)
							{
								int hourindex = orderHourList.get(i) - 8;
								dayCheckBoxList.get(hourindex).setChecked(false);
							}
							isUserCheckedHour = true;
							orderHourList.clear();
							//设置预约底部时间、价格
							m_tvTime.setText(Integer.parseInt(m_EntityCoachBody.body.price_1v1) / 100
									+ UIUtils.getString(R.string.yuan) + " - "
									+ Integer.parseInt(m_EntityCoachBody.body.price_1v2) / 100
									+ UIUtils.getString(R.string.yuan_hour));
						}

					}
				}
			}
		}
	}
}
