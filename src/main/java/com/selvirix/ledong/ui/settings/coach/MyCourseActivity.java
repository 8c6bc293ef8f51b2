/*
 * Shows a coach's weekly teaching timetable as a grid of hourly slots, lets the coach mark slots
 * open or closed, and saves the result to the server. On create, getData fetches the schedule and
 * turns each day's packed value into per-hour flags through dealBookData. initTableDate then fills
 * tableData with one TableEntity per cell, and MyAdapter draws the grid from that map and writes
 * check changes back into it. Saving sends the schedule first, then the equipment flag, and only
 * then moves on to MineLeDongActivity.
 */
package com.selvirix.ledong.ui.settings.coach;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Toast;

import com.selvirix.ledong.R;
import com.selvirix.ledong.adapter.SampleTableAdapter;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityDate;
import com.selvirix.ledong.entity.resp.EntityCourseBody;
import com.selvirix.ledong.entity.resp.EntityCourseNew;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.AppManager;
import com.selvirix.ledong.ui.mineledong.MineLeDongActivity;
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
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Opened either as a step after login or from settings (extra FROM_SETTING), and the two modes
 * differ in title-bar buttons, save button text and back handling.
 */
public class MyCourseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Fourteen body rows, one per hour, with row i standing for hour i+8: row 0 is 8-9点 and row 13
	 * is 21-22点.
	 */
	private int m_iRow = 14;
	/**
	 * One column per day; column j reads field "day" + j of the response.
	 */
	private int m_iColumn = 7;
	/**
	 * Keyed "row-column", with -1 for header positions: "-1--1" is the corner, "-1-3" the date
	 * header of column 3, "5--1" the hour label of row 5.
	 */
	private Map<String, TableEntity> tableData = new HashMap<String, TableEntity>();
	private MyAdapter m_adapterTable;
	private String[] datas;
	@ViewInject(R.id.table)
	private TableFixHeaders tableFixHeaders;

	/**
	 * When true, every cell is disabled so the grid is read-only.
	 */
	private boolean m_bIsOther = false;

	private Button btnNext;
	private ScrollView sv;
	private CheckBox cbEquip;

	// 选中的下单的数据行
	private List<ChooseEntity> m_listOrderDatas = new ArrayList<ChooseEntity>();
	private EntityCourseNew m_EntityCoachBody;

	/**
	 * Per-day column index to per-hour flags, where true means the slot is still free and false
	 * means it is already booked.
	 */
	private Map<Integer, List<Boolean>> m_mapBooks;

	private List<EntityDate> m_listDates;

	/**
	 * Same shape as m_mapBooks, taken from the coach's default schedule; false marks an hour that
	 * has no class by default.
	 */
	private Map<Integer, List<Boolean>> m_mapDefaultBooks;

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
		// Read after initViews so that btnNext exists when unuseSomeViews relabels it.
		isFromSet = isFromSetting();
		if (isFromSet) {
			unuseSomeViews();
		}

	}

	private boolean isFromSetting() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			return bundle.getBoolean("FROM_SETTING");
		}
		return false;
	}

	private void unuseSomeViews() {
		addLeftBtn(12);
		removeRightBtn();
		btnNext.setText("保存");
	}

	private void initData() {
		// Preloads the checkbox from the cached coach profile, which updateEquipInfo refreshes
		// after a successful save.
		if ("1".equals(AppContext.getInstance().coachInfo.supply_equipment)) {// 如果已提供健身器材
			cbEquip.setChecked(true);
		}
		// 获取教练的空课
		getData();

	}

	private void setCourseDate() {

		// Only prints the dates LPUtils.dateToWeek returns to standard output; the grid's dates
		// come from m_listDates instead.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		// 定义被转换的日期
		Date date = new Date();
		List<Date> listDates = LPUtils.dateToWeek(date);
		for (Date d : listDates) {
			System.out.println(sdf.format(d));
		}

	}

	private void initViews() {
		btnNext = (Button) getView(R.id.trapri_tv_settingstate);
		sv = (ScrollView) getView(R.id.scrollview);
		cbEquip = (CheckBox) getView(R.id.cb_supply_equipment);
		btnNext.setOnClickListener(this);
		cbEquip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Only records an analytics event; the checkbox state is read later, in
				// updateEquipInfo.
				MobclickAgent.onEvent(MyCourseActivity.this, "22003001");// 我的课程页面点击健身器材
			}
		});

	}

	@Override
	public void onRightBtnClick(int resId) {
		super.onRightBtnClick(resId);
		MineLeDongActivity.startIntent(this, null);
	}

	@Override
	public void onLeftBtnClick(int resId) {
		super.onLeftBtnClick(resId);
		finish();
	}

	/**
	 * Requires m_listDates, m_mapBooks and m_mapDefaultBooks to be filled, so it is called from
	 * the schedule response handlers.
	 */
	private void initTableDate() {

		// Starts at -1 so the header row and the hour-label column are built in the same pass as
		// the body cells.
		for (int i = -1; i < m_iRow; i++) {
			for (int j = -1; j < m_iColumn; j++) {
				TableEntity entity = new TableEntity();
				if (i == -1) {
					if (j == -1) {
						// The corner cell shows the month of the first date in the list.
						EntityDate data = m_listDates.get(0);
						entity.isHeader = true;
						entity.text = data.strMonth + "";
					} else {
						EntityDate data = m_listDates.get(j);
						entity.isHeader = true;
						entity.text = (data.strDay + "\n" + data.strWeek);
					}

				} else if (j == -1) {
					entity.text = i + 8 + "-" + (i + 8 + 1) + "点";
					entity.isHeader = true;
				} else {
					// The per-day list is indexed by hour, not by row, so it must reach index 21
					// for row 13.
					entity.isBook = m_mapBooks.get(j).get(i + 8);
					if (!entity.isBook) {
						entity.text = "已约";
					}
					// Runs after the booked check, so an hour with no default class shows blank
					// text even if it was marked "已约".
					entity.isDefault = m_mapDefaultBooks.get(j).get(i + 8);
					if (!entity.isDefault) {
						entity.text = "";
					}
				}
				tableData.put(i + "-" + j, entity);
			}
		}
		m_adapterTable = new MyAdapter(this);
		tableFixHeaders.setAdapter(m_adapterTable);

	}

	/**
	 * isBook defaults to false, so header cells are never bookable, and isDefault defaults to
	 * true.
	 */
	public static class TableEntity {
		public boolean isHeader;
		public String text = "";
		public boolean isBook;
		public boolean isChecked;
		public boolean isDefault = true;// 默认是有课
	}

	/**
	 * Adapts tableData to TableFixHeaders, with -1 passed for the header row and the header
	 * column.
	 */
	public class MyAdapter extends SampleTableAdapter
			implements
				CompoundButton.OnCheckedChangeListener {
		private final int width;
		private final int height;
		private final int headerWidth;
		private final int headerHeight;

		public MyAdapter(Context context) {
			super(context);
			Resources resources = context.getResources();
			width = resources.getDimensionPixelSize(R.dimen.table_width);
			height = resources.getDimensionPixelSize(R.dimen.table_height);
			headerWidth = resources
					.getDimensionPixelSize(R.dimen.header_width);
			headerHeight = resources
					.getDimensionPixelSize(R.dimen.header_height);
			// Registers itself so that every cell checkbox reports changes to onCheckedChanged
			// below.
			setTableCheckListener(this);
		}

		@Override
		public int getRowCount() {
			return m_iRow;
		}

		@Override
		public int getColumnCount() {
			return m_iColumn;
		}

		@Override
		public int getWidth(int column) {
			return column == -1 ? headerWidth : width;
		}

		@Override
		public int getHeight(int row) {
			return row == -1 ? headerHeight : height;
		}

		@Override
		public String getCellString(int row, int column) {
			return "Lorem (" + row + ", " + column + ")";
		}

		@Override
		public int getLayoutResource(int row, int column) {
			final int layoutResource;
			switch (getItemViewType(row, column)) {
				case 0 :
					layoutResource = R.layout.item_table1_header;
					break;
				case 1 :
					layoutResource = R.layout.item_table1;
					break;
				default :
					throw new RuntimeException("wtf?");
			}
			return layoutResource;
		}

		@Override
		public int getItemViewType(int row, int column) {
			// Only the header row gets type 0; the hour-label cells (column -1, row >= 0) use the
			// body layout.
			if (row < 0) {
				return 0;
			}
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * A checked box means the slot is not offered. A booked cell (isBook false) is forced
		 * checked, and a free default cell shows the user's choice from isChecked.
		 */
		@Override
		public void setLayoutView(CheckBox v, int row, int column) {
			if (tableData != null) {
				TableEntity entity = tableData.get(row + "-" + column);
				v.setChecked(entity.isChecked);
				v.setBackgroundResource(R.drawable.bg_cbo_selector);
				if (entity.isHeader || entity.isBook) {
					v.setText(entity.text);
				} else {
					v.setText("" + entity.text);
					v.setChecked(true);
				}
				if (!entity.isDefault) {// 如果是默认没有课时间段
					v.setChecked(true);
				}

				if (m_bIsOther) {// 查看其他教练时间表
					v.setEnabled(false);
				} else if (entity.isDefault) {
					// Header entities have isBook false, so they end up disabled here unless
					// m_bIsOther already disabled them.
					v.setEnabled(entity.isBook);
				}
				// Runs last so that a booked cell stays checked and disabled whatever the earlier
				// branches set.
				if ("已约".equals(entity.text)) {
					v.setEnabled(false);
					v.setChecked(true);
				}
			}

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Expects the view's tag to hold the same "row-column" key used in tableData.
			String strKey = (String) buttonView.getTag();
			TableEntity entity = tableData.get(strKey);
			entity.isChecked = isChecked;
			// Keeps isBook as the inverse of the check, so ticking a free slot closes it and
			// getMapBook reports it as false.
			entity.isBook = !isChecked;
		}

		// 处理时间数据
		public Map<Integer, List<Boolean>> getMapBook() {
			Map<Integer, List<Boolean>> map = new HashMap<Integer, List<Boolean>>();

			for (int j = 0; j < m_iColumn; j++) {
				List<Boolean> list = new ArrayList<Boolean>();
				for (int i = 0; i < m_iRow; i++) {
					TableEntity entity = tableData.get(i + "-" + j);
					list.add(entity.isBook);
				}
				map.put(j, list);
			}
			return map;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.trapri_tv_settingstate :
				// The adapter exists only after the schedule response arrives, so a tap before
				// then does nothing.
				if (m_adapterTable == null) {
					break;
				}
				showProgDialog(4);
				updateScheduleInfo();// 更新教育课时信息
				break;
		}

	}

	/**
	 * Encodes each day's flags with LeDongUtils.bookToLong and joins the seven values with "||",
	 * giving six separators, for example "a||b||c||d||e||f||g".
	 */
	private void updateScheduleInfo() {
		HttpTools http = HttpTools.getInstance();
		RequestParams params = new RequestParams();
		Map<Integer, List<Boolean>> mapData = m_adapterTable.getMapBook();
		StringBuilder sbSchedule = new StringBuilder();

		for (int j = 0; j < 7; j++) {
			List<Boolean> lists = mapData.get(j);
			sbSchedule.append(LeDongUtils.bookToLong(lists));
			if (j != 6) {
				sbSchedule.append("||");
			}
		}

		// Sends the week's first-day timestamp as received from the server so the schedule is
		// stored against that week.
		params.addQueryStringParameter("train_date",
				m_EntityCoachBody.body.day0_date + "");
		params.addQueryStringParameter("schedule_list", sbSchedule.toString());

		http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachinfo/UpdateCoachSchedule", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						EntityBase entityBase = GsonQuick.fromJsontoBean(
								arg0.result, EntityBase.class);
						if (entityBase != null
								&& entityBase.head.retCode == 0) {
							// The progress dialog stays up across both requests; it is dismissed
							// here only on failure, otherwise in updateEquipInfo.
							updateEquipInfo();
						} else {
							dismissProgDialog();
							if (entityBase != null) {
								showToast(entityBase.head.retMsg);
							}
						}
					}
				});
	}

	private void updateEquipInfo() {
		HttpTools http = HttpTools.getInstance();
		RequestParams params = new RequestParams();
		// Final so that the success callback can write the same value into the cached coach
		// profile.
		final String supply_equipment = cbEquip.isChecked() ? "1" : "0";
		params.addQueryStringParameter("supply_equipment", supply_equipment);
		http.send(HttpRequest.HttpMethod.POST, "http://api.coachapp.example/coachinfo/updatecoachinfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgDialog();
						EntityBase entityBase = GsonQuick.fromJsontoBean(
								arg0.result, EntityBase.class);
						if (entityBase != null
								&& entityBase.head.retCode == 0) {
							// Updates the cache only after the server accepted the change, so
							// initData reflects it next time.
							AppContext.getInstance().coachInfo.supply_equipment = supply_equipment;
							MineLeDongActivity.startIntent(
									MyCourseActivity.this, null);
						} else if (entityBase != null) {
							showToast(entityBase.head.retMsg);
						}
					}
				});
	}

	/**
	 * One chosen grid cell, with its row, column and schedule value.
	 */
	public class ChooseEntity {
		public int row;
		public int column;
		public long date;
		public String strDate;
	}

	// 添加课表数据
	@SuppressWarnings("unused")
	private boolean addOrderData1(int row, int column, long schedule,
								  String strSchedule) {

		boolean isAdd = false;
		if (m_listOrderDatas.size() == 0) {
			isAdd = true;
			ChooseEntity entity = new ChooseEntity();
			entity.row = row;
			entity.column = column;
			entity.date = schedule;
			entity.strDate = strSchedule;
			m_listOrderDatas.add(entity);
		} else {
			ChooseEntity ceeEntity;
			for (Iterator<ChooseEntity> iterator = m_listOrderDatas.iterator(); iterator
					.hasNext();) {
				ceeEntity = (ChooseEntity) iterator.next();
				if (ceeEntity.row == row && ceeEntity.column == column) {// 如果重复添加，直接返回
					return false;
				}
			}

			int nLast = m_listOrderDatas.size() - 1;
			ChooseEntity eEntityFirst = m_listOrderDatas.get(0);
			ChooseEntity eEntityLast = m_listOrderDatas.get(nLast);// 最后的

			if (nLast >= 0) {
				// 如果不是选择相邻时间，则重新修改
				if ((eEntityFirst.row != row + 1 || eEntityFirst.column != column)
						&& (eEntityLast.row != row - 1 || eEntityLast.column != column)) {
					// 清除所有的
					for (Iterator<ChooseEntity> iterator = m_listOrderDatas
							.iterator(); iterator.hasNext();) {
						ChooseEntity dstEntity = (ChooseEntity) iterator
								.next();
						TableEntity entity = tableData.get(dstEntity.row + "-"
								+ dstEntity.column);
						entity.isChecked = false;

					}
					m_listOrderDatas.clear();
					TableEntity entity = tableData.get(row + "-" + column);
					entity.isChecked = true;
					m_adapterTable.notifyDataSetChanged();

				}
			}
			ChooseEntity chooseEntity = new ChooseEntity();
			chooseEntity.row = row;
			chooseEntity.column = column;
			chooseEntity.date = schedule;
			chooseEntity.strDate = strSchedule;
			isAdd = true;
			m_listOrderDatas.add(chooseEntity);

		}
		// Sorting by row keeps index 0 as the top of the run and the last index as the bottom,
		// which the adjacency test above relies on.
		if (isAdd) {
			ComparatorUser c1 = new ComparatorUser();
			Collections.sort(m_listOrderDatas, c1);
		}
		return isAdd;
	}

	/**
	 * Orders chosen cells by ascending row; the column is ignored.
	 */
	public class ComparatorUser implements Comparator {
		public int compare(Object arg0, Object arg1) {
			ChooseEntity user0 = (ChooseEntity) arg0;
			ChooseEntity user1 = (ChooseEntity) arg1;
			int flag = 1;
			if (user0.row < user1.row) {
				flag = -1;
			} else {
				flag = 1;
			}
			return flag;
		}
	}

	// 根据行和列删除某个数据
	private void remove(int row, int column) {
		// Stops right after the removal, so iteration does not continue over the modified list.
		for (ChooseEntity chooseEntity : m_listOrderDatas) {
			if (chooseEntity.row == row && chooseEntity.column == column) {
				m_listOrderDatas.remove(chooseEntity);
				break;
			}

		}
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of this screen and closes the
		// screens above it, so no second copy is stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, MyCourseActivity.class);
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void postData() {

		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET, "http://api.coachapp.example/coachinfo/GetCoachScheduleDefault",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String strJson = arg0.result;
						EntityCourseBody entityCoachSchedule = GsonQuick
								.fromJsontoBean(strJson,
										EntityCourseBody.class);
						if (entityCoachSchedule.body != null) {
							LogUtils.d(entityCoachSchedule.body.coach_id
									+ "-----------");
							LogUtils.d(strJson);
							m_mapBooks = dealBookData(entityCoachSchedule.body);
							initTableDate();
						}

					}
				});

	}

	private void getData() {
		showProgDialog(4);
		HttpTools http = HttpTools.getInstance();
		String url = "http://api.coachapp.example/coachinfo/GetCoachSchedule?coachid="
				+ AppContext.getInstance().coachInfo.coach_id;
		LogUtils.d("url:" + url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissProgDialog();
				String strJson = arg0.result;
				LogUtils.d(strJson);
				if (strJson != null) {
					m_EntityCoachBody = GsonQuick.fromJsontoBean(strJson,
							EntityCourseNew.class);
					if (m_EntityCoachBody.body != null) {
						// day0_date is in seconds, so it is multiplied by 1000L to get
						// milliseconds; the long literal keeps the product from overflowing int.
						m_listDates = LeDongUtils.format14Data(new Date(
								m_EntityCoachBody.body.day0_date * 1000L));
						m_mapBooks = dealBookData(m_EntityCoachBody.body);

						// Default hours come from the nested coach_schedule_default object, which
						// dealBookData reads the same way as the body.
						m_mapDefaultBooks = dealBookData(m_EntityCoachBody.body.coach_schedule_default);
						initTableDate();
					}
				}

			}
		});
	}

	// 处理下单数据
	private Map<Integer, List<Boolean>> dealBookData(Object entityCourseNew) {
		Map<Integer, List<Boolean>> map = new HashMap<Integer, List<Boolean>>();
		for (int i = 0; i < m_iColumn; i++) {
			try {
				Field field = entityCourseNew.getClass().getField("day" + i);
				long lSchedule = field.getLong(entityCourseNew);
				List<Boolean> listBools = LeDongUtils.isHourforBook(lSchedule);
				map.put(i, listBools);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return map;
	}

	private long m_lExitTime;
	/**
	 * Set in onCreate; when true, back simply closes this screen instead of asking for a second
	 * press.
	 */
	private boolean isFromSet = false;

	@Override
	public void onBackPressed() {
		if (!isFromSet) {
			// Back exits the app only when pressed twice within 2000 ms: the first press shows a
			// toast and records the time, and a second press within that window calls appExit.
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
