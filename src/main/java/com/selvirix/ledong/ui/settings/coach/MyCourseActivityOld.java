/*
 * Loads a coach's default weekly schedule over HTTP, turns each weekday's number into per-hour
 * booking flags, and shows them in a fixed-header grid the coach can edit and save back. onCreate
 * sets up views and starts the request; on success dealBookData fills m_mapBooks and initTableDate
 * builds the grid cells. The save button reads the adapter's edited map, encodes each day with
 * LeDongUtils.bookToLong and sends week1..week7 as query parameters. The FROM_SETTING extra
 * changes the header buttons, the button label, where a successful save navigates and how back
 * presses behave.
 */
package com.selvirix.ledong.ui.settings.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.selvirix.ledong.R;
import com.selvirix.ledong.adapter.MyCourseAdapter;
import com.selvirix.ledong.entity.TableEntity;
import com.selvirix.ledong.entity.resp.EntityCourseBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppManager;
import com.selvirix.ledong.ui.mineledong.MineLeDongActivity;
import com.selvirix.ledong.ui.mineledong.SetActivity;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.LeDongUtils;
import com.selvirix.ledong.utils.LogUtils;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCourseActivityOld extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.table)
	private TableFixHeaders tableFixHeaders;
	private ScrollView sv;
	private long m_lExitTime;
	/**
	 * The 14 rows are hours starting at 8 o'clock and the 7 columns are the weekdays in datas,
	 * Monday first.
	 */
	private int m_iRow = 14, m_iColumn = 7;
	private String[] datas;
	/**
	 * Keys are "row-column", with -1 marking the header row or header column, so the corner cell
	 * is "-1--1".
	 */
	private Map<String, TableEntity> tableData = new HashMap<String, TableEntity>();
	private MyCourseAdapter m_adapterCourse;
	private Button btnNext;

	private boolean isFromSet;
	/**
	 * Keyed by day index 0..6; initTableDate reads each list at index hour of day (8..21), so each
	 * list needs at least 22 entries.
	 */
	private Map<Integer, List<Boolean>> m_mapBooks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_course);
		ViewUtils.inject(this);
		datas = new String[] { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		addCenter(31, "我的课程");
		addRightBtn(25, "跳过");

		initViews();

		initData();

		isFromSet = isFromSetting();

		// Runs after initViews because unuseSomeViews relabels btnNext.
		if (isFromSet) {
			unuseSomeViews();
		}

	}

	private boolean isFromSetting() {
		boolean result = false;
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			// getBoolean yields false when the key is absent.
			result = bun.getBoolean("FROM_SETTING") ? true : false;
		}
		return result;

	}

	private void unuseSomeViews() {
		addLeftBtn(12);
		removeRightBtn();
		btnNext.setText("保存");
	}

	private void initData() {
		postData();
	}

	private void setCourseDate() {

		// Prints the formatted dates returned by LPUtils.dateToWeek for today to standard output.
		SimpleDateFormat dateFormater = new SimpleDateFormat("MM月dd日");
		Date date = new Date();
		List<Date> weeks = LPUtils.dateToWeek(date);
		for (Date d : weeks) {
			System.out.println(dateFormater.format(d));
		}

	}

	private void initViews() {
		m_adapterCourse = new MyCourseAdapter(this);
		btnNext = (Button) getView(R.id.trapri_tv_settingstate);
		sv = (ScrollView) getView(R.id.scrollview);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		MineLeDongActivity.startIntent(this, null);
	}

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}

	private void initTableDate() {
		// Starting both loops at -1 adds the header row and header column. For example, i=0, j=-1
		// gives "8-9点", and i=2, j=3 reads m_mapBooks.get(3).get(10), Thursday at 10, stored under
		// "2-3".
		for (int i = -1; i < m_iRow; i++) {
			for (int j = -1; j < m_iColumn; j++) {
				TableEntity entity = new TableEntity();
				if (i == -1) {
					if (j == -1) {
						entity.isHeader = true;
						entity.text = "";
					} else {
						entity.isHeader = true;
						entity.text = datas[j];
					}
				} else {
					if (j == -1) {
						// Row header: hour range starting at 8 o'clock
						entity.text = (i + 8) + "-" + (i + 8 + 1) + "点";
						entity.isHeader = true;
					} else {
						entity.isBook = m_mapBooks.get(j).get(i + 8);
						// A cell is checked exactly when that hour is not booked.
						entity.isChecked = !entity.isBook;
					}
				}
				tableData.put(i + "-" + j, entity);
			}
		}
		m_adapterCourse.add(tableData);
		m_adapterCourse.isLook(false);
		tableFixHeaders.setAdapter(m_adapterCourse);
		m_adapterCourse.notifyDataSetChanged();
	}

	public static void startIntent(Context context, Bundle argBundle) {
		Intent intent = new Intent();
		// With CLEAR_TOP, an instance of this activity already in the task is brought forward and
		// activities above it are finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, MyCourseActivityOld.class);
		if (argBundle != null) {
			intent.putExtras(argBundle);
		}
		context.startActivity(intent);
	}

	private void postData() {
		HttpTools http = HttpTools.getInstance();
		String url = "http://api.app.example/coachinfo/GetCoachScheduleDefault";
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d(msg);
				Toast.makeText(MyCourseActivityOld.this, "课程加载失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				EntityCourseBody bean = GsonQuick
						.fromJsontoBean(result, EntityCourseBody.class);
				// The grid is only built when a body arrives; otherwise m_mapBooks stays null, and
				// onClick then shows the load-failure toast.
				if (bean.body != null) {
					LogUtils.d(bean.body.coach_id + "-----------");
					LogUtils.d(result);
					m_mapBooks = dealBookData(bean.body);
					initTableDate();
				}
			}
		});
	}

	// Reads the fields week1..week7 by reflection and expands each into per-hour booking flags
	private Map<Integer, List<Boolean>> dealBookData(Object object) {
		List<Boolean> listBooks;
		Map<Integer, List<Boolean>> mapBooks = new HashMap<Integer, List<Boolean>>();
		// Index i reads public field week(i+1), so 0 is week1. If a field is missing or its value
		// can't be read as a long, the exception is printed and that day gets no entry, so
		// m_mapBooks.get(j) returns null for it.
		for (int i = 0; i <= 6; i++) {

			Field field1;
			try {
				field1 = object.getClass().getField("week" + (i + 1));
				long vals = field1.getLong(object);
				listBooks = LeDongUtils.isHourforBook(vals);
				mapBooks.put(i, listBooks);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return mapBooks;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.trapri_tv_settingstate:
			// Saving is refused until a schedule has loaded.
			if (m_mapBooks == null) {
				Toast.makeText(this, "课程加载失败", Toast.LENGTH_SHORT).show();
				break;
			}

			m_adapterCourse.notifyDataSetChanged();
			showProgDialog(4);
			HttpTools http = HttpTools.getInstance();
			String url = "http://api.app.example/coachinfo/UpdateCoachScheduleDefault";
			RequestParams params = new RequestParams();
			Map<Integer, List<Boolean>> maps = m_adapterCourse.getMapBook();
			// Each day's flag list from the adapter is packed into one long and sent as weekN,
			// mirroring the week1..week7 fields read by dealBookData.
			for (int i = 0; i < 7; i++) {
				List<Boolean> list = maps.get(i);
				LogUtils.d("week" + (i + 1) + ","
						+ LeDongUtils.bookToLong(list));
				params.addQueryStringParameter("week" + (i + 1), ""
						+ LeDongUtils.bookToLong(list));
			}
			http.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgDialog();
							Toast.makeText(MyCourseActivityOld.this, "保存失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissProgDialog();
							String result = responseInfo.result;
							LogUtils.d(result);
							// The next screen is chosen by where this screen was opened from:
							// settings returns to SetActivity, otherwise MineLeDongActivity.
							if (isFromSet) {
								SetActivity.startIntent(
										MyCourseActivityOld.this, null);
							} else {
								MineLeDongActivity.startIntent(
										MyCourseActivityOld.this, null);
							}
						}
					});

			break;
		}

	}

	@Override
	public void onBackPressed() {
		if (!isFromSet) {
			// Outside settings, back needs two presses within 2000 ms to exit the app; the first
			// press only shows a toast and records its time.
			if (System.currentTimeMillis() - m_lExitTime > 2000) {
				Toast.makeText(this, R.string.click_again_exit,
						Toast.LENGTH_SHORT).show();
				m_lExitTime = System.currentTimeMillis();
			} else {
				AppManager.getInstance().appExit(this);
			}
		} else {
			super.onBackPressed();
		}
	}
}
