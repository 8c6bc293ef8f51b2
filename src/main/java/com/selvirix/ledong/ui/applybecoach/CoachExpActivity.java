/*
 * Lets a coach view or edit their teaching experience: training type, years taught, coach level,
 * experience entries and teaching characteristics, kept in a LocalDataBase store named
 * "coachinfo". onCreate builds the views, then reads the allCanEditable extra and loads the sport
 * types into the spinner before restoring saved values when the CoachExp_Flag key is "Y".
 * Experience entries and characteristics are edited in other activities started with request code
 * 0 and come back through onActivityResult, told apart by result codes 1 and 2. Saving validates
 * the input, joins the characteristics with ';', writes the fields back to the store and finishes
 * with RESULT_OK.
 */
package com.selvirix.ledong.ui.applybecoach;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvirix.ledong.adapter.ShowTeachCharactAdapter;
import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntitySportID;
import com.selvirix.ledong.entity.resp.EntityUploadPicBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.mineledong.MyCertificationActivity;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.UploadPicUtil;
import com.selvirix.ledong.utils.ViewHolder;
import com.selvirix.ledong.utils.camera.CameraFacade;
import com.selvirix.ledong.views.EnabledLinearLayout;
import com.meldalix.trainee.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 教龄
 */
public class CoachExpActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Type passed to showPopupWindow so its item click knows to update coachLevel.
	 */
	public static final int POPUP_COACH_LEVEL = 0;
	
	private Spinner spnTrainType;
	private EditText etTrainYearsOld;
	private ImageView ivSwardOne;
	private ImageView ivFlagTip;
	private LinearLayout llAddExp;
	private LinearLayout llAddNewExp;
	private TextView tvAddNewExp;

	private LinearLayout llAwardPic;
	private int flag = 0;
	private CameraFacade cf;

	// 教学特点
	private TextView tvSetCharact;
	private GridView gvTeachCharact;

	private LinearLayout mLLCoachLevel;
	private TextView mTVCoachLevel;
	private PopupWindow mPopWin;

	private int expIndex = 0;
	private LocalDataBase localDataBase;
	private ShowTeachCharactAdapter adapter;
	private String teachCharactStrToServer;
	/**
	 * Working list of characteristics shown in the grid; it is cleared when the user changes the
	 * training type, and turned into teachCharactStrToServer only on save.
	 */
	private List<String> teachCharactListToServer = new ArrayList<String>();
	/**
	 * Parallel to typeIDList and to category_list, so a spinner position indexes all three; ids
	 * are held as strings so indexOf can match the stored train_flag string.
	 */
	List<String> typeNameList = new ArrayList<String>();
	List<String> typeIDList = new ArrayList<String>();
	/**
	 * Set by the first touch on the spinner and never reset, so selections made by setSelection
	 * while restoring data do not wipe the characteristics.
	 */
	private boolean isTypeChangedFromUser;
	private String[] coachLevels;
	/**
	 * Item i of the coach level popup maps to id coachLevelIds[i], so the first entry of
	 * coachLevels is level 1 and the second is level 2.
	 */
	private Integer[] coachLevelIds = { 1, 2 };
	/**
	 * Zero means no level chosen yet, which verifyInput rejects.
	 */
	private int coachLevel = 0;
	private List<EntitySportID> category_list;
	private boolean allCanEditable = true;// false 所有元素不可编辑；

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_coachexp);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.teach_expr));

		// Views must be bound first because handleIntent uses mLLUnabled and initData fills the
		// spinner and grid.
		initViews();
		handleIntent();
	}

	private void handleIntent() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// A missing extra or missing bundle leaves the screen editable.
			allCanEditable = b.getBoolean("allCanEditable", true);
		}
		if (allCanEditable) {// 可编辑时初始化保存按钮
			// The save button is added only in editable mode, so a read-only screen can only be
			// left through the left button without writing anything.
			addRightBtn(25, UIUtils.getString(com.selvirix.ledong.lib.R.string.save));
		}
		mLLUnabled.setAllCanEditable(allCanEditable);
		initData();
	}

	private EnabledLinearLayout mLLUnabled;

	private void initViews() {
		spnTrainType = (Spinner) getView(R.id.coaexp_spn_train_type);
		etTrainYearsOld = (EditText) getView(R.id.coaexp_et_train_years);
		llAddExp = (LinearLayout) getView(R.id.coaexp_layout_addexp);
		llAddNewExp = (LinearLayout) getView(R.id.coaexp_layout_addnewexp);
		tvAddNewExp = (TextView) getView(R.id.coaexp_tv_add_newexp);
		ivSwardOne = (ImageView) getView(R.id.coaexp_iv_award_one);
		ivFlagTip = (ImageView) getView(R.id.coaexp_iv_train_flag);
		llAwardPic = (LinearLayout) getView(R.id.coaexp_ll_award_pic);

		tvSetCharact = (TextView) getView(R.id.tv_set_charact);
		gvTeachCharact = (GridView) getView(R.id.gv_teach_charact);
		mLLCoachLevel = (LinearLayout) getView(R.id.ll_coach_level);
		mTVCoachLevel = (TextView) getView(R.id.tv_coach_level);
		mLLUnabled = (EnabledLinearLayout) getView(R.id.ll_unabled);

		adapter = new ShowTeachCharactAdapter(this);
		gvTeachCharact.setAdapter(adapter);

		etTrainYearsOld.setOnClickListener(this);
		llAddNewExp.setOnClickListener(this);
		tvAddNewExp.setOnClickListener(this);
		ivSwardOne.setOnClickListener(this);
		tvSetCharact.setOnClickListener(this);
		mLLCoachLevel.setOnClickListener(this);

		spnTrainType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if (isTypeChangedFromUser) {
							adapter.clear();
							teachCharactListToServer.clear();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		spnTrainType.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				isTypeChangedFromUser = true;
				return false;
			}
		});
	}

	public void initData() {
		localDataBase = new LocalDataBase(this, "coachinfo");
		cf = CameraFacade.getInstance().init(this);
		cf.setIsOutput(false);
		// Loaded before the spinner is filled because setUIDataFromLocal, called from there,
		// indexes coachLevels.
		coachLevels = getResources().getStringArray(R.array.CoachType);
		getGetTrainTypeList();
		// Reads the stored ';'-joined string again and redraws the grid from the list that
		// setUIDataFromLocal may already have filled.
		initTeachCharacter();
	}

	private void getGetTrainTypeList() {
		category_list = GlobalController.SportTypes.generateList();
		// Shares the same list through AppContext so other screens can read the sport types.
		AppContext.getInstance().category_list = category_list;
		for (int i = 0; i < category_list.size(); i++) {
			typeNameList.add(category_list.get(i).type);
			typeIDList.add("" + category_list.get(i).id);
		}

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.item_train_type, typeNameList);
		spnTrainType.setAdapter(arrayAdapter);
		setUIDataFromLocal();
	}

	private void initTeachCharacter() {
		teachCharactStrToServer = localDataBase.get("teach_charact");
		if (!TextUtils.isEmpty(teachCharactStrToServer)) {
			showTeachCharact();
		}
	}

	private void unuseSomeViews() {
		etTrainYearsOld.setEnabled(false);
		spnTrainType.setEnabled(false);
		ivFlagTip.setVisibility(View.GONE);
		llAwardPic.setVisibility(View.GONE);
	}

	private void setUIDataFromLocal() {
		if (localDataBase.get("CoachExp_Flag").equalsIgnoreCase("Y")) {
			localDataBase.get("exp_pic_path");

			String train_flag_position = localDataBase
					.get("train_flag_position");
			String train_years_old = localDataBase.get("train_age");
			String experience = localDataBase.get("experience");
			String teach_charact = localDataBase.get("teach_charact");
			String coach_level = localDataBase.get("coach_level");

			// On a repeat application the position is recomputed from the stored sport id, e.g.
			// stored train_flag "7" at index 2 of typeIDList gives "2"; a missing id gives "-1".
			if (localDataBase.get("APPLY_AGAIN_FLAG").equalsIgnoreCase("Y")) {
				train_flag_position = typeIDList.indexOf(localDataBase
						.get("train_flag")) + "";
			}

			spnTrainType.setSelection(Integer.parseInt(train_flag_position));
			etTrainYearsOld.setText(train_years_old);
			// Draws the stored experience entries, which are joined with "||".
			showNewExpView(experience);

			showTeachCharactFirst(teach_charact);
			if (!TextUtils.isEmpty(coach_level)) {
				coachLevel = Integer.parseInt(coach_level);
				// Stored level 1 shows coachLevels[0]; any other non-empty value shows
				// coachLevels[1].
				mTVCoachLevel.setText(1 == coachLevel ? coachLevels[0]
						: coachLevels[1]);
			}
		}
	}

	public static void startIntent(Context c, Bundle bundle) {
		Intent it = new Intent();
		// CLEAR_TOP brings an existing instance of this screen to the front and finishes the
		// activities above it instead of stacking a second copy.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.setClass(c, CoachExpActivity.class);
		if (bundle != null)
			it.putExtras(bundle);
		c.startActivity(it);
	}

	@Override
	public void onLeftBtnClick(int type) {
		// Leaves without saving, so the store keeps its previous values.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coaexp_layout_addnewexp:
			// Only experience rows added by showNewExpView carry a tag, the index of the entry in
			// the "||"-split string, which the editor receives as exp_index.
			if (v.getTag() != null) {
				int expIndex = (Integer) v.getTag();
				Intent it = new Intent(this, AddNewCoachExpActivity.class);
				Bundle b = new Bundle();
				b.putInt("exp_index", expIndex);
				it.putExtras(b);
				startActivityForResult(it, 0);
			}
			break;
		case R.id.ll_coach_level:
			showPopupWindow(v, POPUP_COACH_LEVEL, coachLevels, coachLevelIds);
			break;

		case R.id.coaexp_tv_add_newexp:
			Intent intent = new Intent(CoachExpActivity.this,
					AddNewCoachExpActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_set_charact:
			if (category_list == null) {
				showToast(UIUtils.getString(R.string.pls_check_network));
				return;
			}

			MobclickAgent.onEvent(this, "22005001");
			Intent itCharact = new Intent(this, SetTeachCharactActivity.class);
			Bundle b = new Bundle();
			// A negative position means the spinner has no selection, e.g. when no sport types
			// were loaded.
			if(spnTrainType.getSelectedItemPosition()<0){
				showToast("请先选择培训方向");
				return;
			}
			// The editor receives the selected sport id as a string plus the current list so it
			// can start from the characteristics already chosen.
			b.putString("coach_type",
					category_list.get(spnTrainType.getSelectedItemPosition())
							.id + "");
			b.putSerializable("teach_charact",
					(Serializable) teachCharactListToServer);
			itCharact.putExtras(b);
			startActivityForResult(itCharact, 0);

			break;
		default:
			break;
		}
	}

	private void showPopupWindow(View v, int type, final String[] data,
			final Integer[] ids) {
		ListView lv = (ListView) LayoutInflater.from(CoachExpActivity.this)
				.inflate(R.layout.layout_popup, null);
		lv.setAdapter(new ArrayAdapter<String>(CoachExpActivity.this,
				com.selvirix.ledong.lib.R.layout.item_lv_type, data));
		mPopWin = new PopupWindow(lv, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so the focusable popup can be dismissed by touching outside
		// it.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(v);
		mPopWin.update();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Assumes the clicked view is a LinearLayout whose second child is the label, as
				// for ll_coach_level; the chosen text is shown there.
				TextView tv = (TextView) ((LinearLayout) v).getChildAt(1);
				tv.setText(data[position]);
				mPopWin.dismiss();
				switch (type) {
				case POPUP_COACH_LEVEL:
					// Ids in coachLevelIds are 1 and 2, so the chosen position always becomes the
					// new coachLevel.
					if (ids[position] != 0) {
						coachLevel = ids[position];
					}
					break;
				}
			}
		});

	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		// 保存教学经验信息
		if (verifyInput()) {
			// Must run before savaInfoToLocal, which stores teachCharactStrToServer.
			dealTeachCharactStr();
			savaInfoToLocal();
			setResult(RESULT_OK);
			finish();
		}
	}

	private void dealTeachCharactStr() {
		StringBuilder sb = new StringBuilder();
		for (String s : teachCharactListToServer) {
			// Puts ';' after every item, e.g. ["a","b"] gives "a;b;", and the whole string is then
			// passed with ';' to LPUtils.removeLastSplitor.
			sb.append(s).append(";");
		}
		teachCharactStrToServer = LPUtils.removeLastSplitor(sb.toString(), ";");
	}

	public void showNewExpView(String exp_sum) {
		if (!TextUtils.isEmpty(exp_sum) && !"0".equals(exp_sum)) {
			if (llAddNewExp.getVisibility() == View.VISIBLE) {
				llAddNewExp.setVisibility(View.GONE);
			}
			// Clears earlier rows before adding the new ones so entries are not shown twice.
			removeAllOldExp();
			if (exp_sum != null) {
				// Entries are separated by "||"; each row is inserted at index 0, so "a||b" shows
				// b above a, with tags 1 and 0.
				String[] values = exp_sum.split("\\|\\|");
				if (values != null) {
					for (int i = 0; i < values.length; i++) {
						View v = LayoutInflater.from(this).inflate(
								R.layout.add_coach_exp_item, null);
						TextView tvExp = ViewHolder.get(v,
								R.id.coaexp_tv_newexp);
						tvExp.setText(values[i]);
						llAddExp.addView(v, 0);
						v.setTag(i);
						v.setOnClickListener(this);
					}
				}
			}
		}
	}

	private void removeAllOldExp() {
		int childCount = llAddExp.getChildCount();
		if (childCount < 2) {// 只有tvAddNewExp
		} else {
			// Removes childCount - 2 views, each from index 0, so only the last two children
			// remain, e.g. five children become two.
			for (int i = 1; i < childCount; i++) {
				if (i < childCount - 1) {
					llAddExp.removeViewAt(0);
				}
			}
		}
	}

	public void showNewExpViewFromLocal(String exp_sum) {
		if (llAddNewExp.getVisibility() == View.VISIBLE) {
			llAddNewExp.setVisibility(View.GONE);
		}
	}

	public void savaInfoToLocal() {
		// Both the spinner position and the sport id are saved; the id lets setUIDataFromLocal
		// find the position again when APPLY_AGAIN_FLAG is "Y".
		localDataBase.save("train_flag_position", spnTrainType
				.getSelectedItemPosition()
				+ "");
		localDataBase.save("coach_level", coachLevel + "");
		localDataBase.save(
				"train_flag",
				category_list.get(spnTrainType.getSelectedItemPosition()).id
						+ "");
		localDataBase.save("train_age", etTrainYearsOld.getText().toString());
		localDataBase.save("teach_charact", teachCharactStrToServer);
		// This flag is what makes setUIDataFromLocal restore the values the next time the screen
		// opens.
		localDataBase.save("CoachExp_Flag", "Y");
	}

	/**
	 * 更新教练信息
	 */
	private void updateCoachInfo() {
		showProgDialog(5);

		RequestParams params = new RequestParams();
		// The experience string is read from the store rather than from this screen's views,
		// because this class never writes that key itself.
		params.addQueryStringParameter("experience",
				localDataBase.get("experience"));
		params.addQueryStringParameter("teach_charact", teachCharactStrToServer);

		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET, "http://api.coachapp.example/coachinfo/updatecoachinfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgDialog();
						showToast(UIUtils
								.getString(R.string.modify_teach_expr_fail));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgDialog();
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							EntityBase b = GsonQuick.fromJsontoBean(result,
									EntityBase.class);
							if (b != null) {
								// A retCode of 0 means success; only then are the values also
								// saved locally and the certification screen opened, otherwise the
								// server message is shown.
								if (b.head.retCode == 0) {
									showToast(UIUtils
											.getString(R.string.modify_teach_expr_success));
									savaInfoToLocal();
									MyCertificationActivity.startIntent(
											CoachExpActivity.this, null);
								} else {
									showToast(b.head.retMsg);
								}
							}
						}
					}
				});
	}

	/**
	 * 验证输入信息
	 */
	public boolean verifyInput() {
		boolean flag = false;
		String errMsg = null;

		// Checks run in order and only the first failure is shown; years taught and experience
		// entries are not checked.
		if (0 == coachLevel) {
			errMsg = "请选择教练类型";
		} else if (spnTrainType.getSelectedItem() == null) {
			errMsg = UIUtils.getString(R.string.pls_select_train_type);
		} else if (teachCharactListToServer.isEmpty()) {
			errMsg = "请设置您的教学特点";
		}
		if (errMsg == null) {
			flag = true;
		} else {
			showToast(errMsg);
		}

		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 comes back from the experience editor, which leaves its result in the
		// store's "experience" key rather than in the Intent.
		if (requestCode == 0 && resultCode == 1) {
			String expStr = localDataBase.get("experience");
			if (!TextUtils.isEmpty(expStr)) {
				showNewExpView(expStr);
			} else {
				removeAllOldExp();
			}
		} else if (requestCode == 0 && resultCode == 2) {// 设置教学特点返回
			if (data.getExtras() != null) {
				teachCharactListToServer = (List<String>) data.getExtras()
						.getSerializable("teach_charact");
				showTeachCharact();
			}
		}
	}

	private void showTeachCharactFirst(String teach_charact) {
		if (!TextUtils.isEmpty(teach_charact)) {
			if (teach_charact.contains(";")) {
				// Copied into an ArrayList because the list returned by Arrays.asList is
				// fixed-size and later clear or add calls would throw.
				List<String> asList = new ArrayList<String>(Arrays.asList(teach_charact.split(";")));
				teachCharactListToServer = asList;
			} else {
				// A value without ';' is a single characteristic and is appended to the existing
				// list instead of replacing it.
				teachCharactListToServer.add(teach_charact);
			}
			showTeachCharact();
		}
	}

	private void showTeachCharact() {
		// Clearing first keeps the grid from showing old and new items together; an empty list
		// leaves the grid empty.
		adapter.clear();
		if (teachCharactListToServer.size() > 0) {
			adapter.add(teachCharactListToServer);
		}
	}

	/**
	 * 上传图片，成功后记录返回的 pic_name
	 */
	public void uploadPic() {
		String filePath = cf.getCurrentPicture();
		// The local path is saved before uploading, whatever the upload result.
		localDataBase.save("exp_pic_path", filePath);

		UploadPicUtil uploadPic = new UploadPicUtil();
		uploadPic
				.setUploadFinishedCallBack(new UploadPicUtil.UploadPicFinishedCallBack() {
					@Override
					public void onUploadFinished(
							EntityUploadPicBody.EntityJsonUploadPic uploadPicParseUtil) {
						dismissProgDialog();
						showToast(UIUtils
								.getString(R.string.img_uploaded_success));
						// The returned name is put in front of the stored list with "||", e.g.
						// "b.jpg" before "a.jpg" gives "b.jpg||a.jpg".
						localDataBase.save("award_pic_list",
								(uploadPicParseUtil.getPic_name() + "||")
										+ localDataBase.get("award_pic_list"));
					}

					@Override
					public void onUploadFailure(String errMsg) {
						dismissProgDialog();
						showToast(errMsg);
					}
				});
		uploadPic.doUpload(filePath, "http://api.coachapp.example/fileinfo/uploadpic");
		// The progress dialog opens after the upload is started; both callbacks close it.
		showProgDialog(5);
	}

}
