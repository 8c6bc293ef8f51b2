/*
 * Edits a coach profile form backed by a key-value store named "coachinfo", which
 * IdentityConfirmActivity also uses. onCreate binds the views. handleIntent then reads the
 * "allCanEditable" extra, adds the save button only when editing is allowed, and calls initData,
 * which prepares the camera helper and the code arrays and refills the form when "CoachInfo_Flag"
 * is "Y". Tapping the avatar opens the camera helper; onActivityResult takes the photo and uploads
 * it, and the returned names are stored. The right button validates the form, writes each field
 * back to the store, sets the flag and returns RESULT_OK to the caller.
 */
package com.selvirix.ledong.ui.applybecoach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvirix.ledong.dialog.UpdateAgeDialog;
import com.selvirix.ledong.entity.resp.EntityUploadPicBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.LeDongUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.UploadPicUtil;
import com.selvirix.ledong.utils.camera.CameraFacade;
import com.selvirix.ledong.views.EnabledLinearLayout;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * 申请成为教练-编辑教练资料
 * 
 */
public class CoachInfoActivity extends BaseActivity implements View.OnClickListener, UpdateAgeDialog.IOnAge {
	private EditText etName;
	private Spinner spnGender;
	private TextView tvBirthday;
	private EditText etHeight;
	private EditText etWeight;
	private Spinner spnEdu;
	private EditText etSchool;
	private EditText etMarjor;
	private EditText etSignature;
	private EditText etDesc;
	private TextView tvSave;
	private LocalDataBase localDataBase;
	/**
	 * Gender codes saved under "gender", indexed by the gender spinner position, so the array
	 * needs an entry for every spinner item.
	 */
	private String[] ArrayGenderCode;
	/**
	 * Education codes saved under "edu", indexed by the education spinner position in the same way
	 * as the gender codes.
	 */
	private String[] ArrayEduCode;
	private CameraFacade cf;
	private BitmapUtils bitmapUtils;
	private ImageView ivHeadPic;
	private LinearLayout lyCity;
	private TextView tvCity;
	private ImageView ivGenderTip;
	private ImageView ivEduTip;
	private LinearLayout llEdu;
	private LinearLayout llSignature;
	private LinearLayout llDesc;
	private EnabledLinearLayout mLLUnabled;

	/** 所有控件是否可以编辑 */
	private boolean allCanEditable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_coachinfo);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.coach_info));

		initViews();
		// Must follow initViews, because it uses mLLUnabled and initData's refill draws the avatar
		// through bitmapUtils.
		handleIntent();
	}

	private void handleIntent(){
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			allCanEditable = extras.getBoolean("allCanEditable", true);
		}
		
		if(allCanEditable){
			addRightBtn(25,UIUtils.getString(com.selvirix.ledong.lib.R.string.save));
		}
		
		// Applies the extra to the wrapping layout, so one flag governs whether its child views
		// can be edited.
		mLLUnabled.setAllCanEditable(allCanEditable);
		initData();
	}
	
	public void initData() {
		cf = CameraFacade.getInstance().init(this);
		cf.setIsOutput(true);
		// Uses the same store name as the identity screen, so both screens read and write one
		// shared set of entries.
		localDataBase = new LocalDataBase(this, "coachinfo");
		ArrayGenderCode = getResources().getStringArray(R.array.CoachGenderCode);
		ArrayEduCode = getResources().getStringArray(R.array.CoachEduCode);
		setUIDataFromLocal();
	}

	private void unuseSomeViews() {
		etName.setEnabled(false);
		spnGender.setEnabled(false);
		etSchool.setEnabled(false);
		etMarjor.setEnabled(false);
		spnEdu.setEnabled(false);

		ivGenderTip.setVisibility(View.INVISIBLE);
		ivEduTip.setVisibility(View.INVISIBLE);
		llEdu.setVisibility(View.GONE);
		llSignature.setVisibility(View.VISIBLE);
		llDesc.setVisibility(View.VISIBLE);

	}	
	
	/**
	 * Refills the form only after savaInfoToLocal has set "CoachInfo_Flag" to "Y". Spinner
	 * positions are rebuilt from the stored codes, not taken from the stored positions.
	 */
	private void setUIDataFromLocal() {
		String coachInfo_Flag = localDataBase.get("CoachInfo_Flag");
		if (coachInfo_Flag.equalsIgnoreCase("Y")) {// 有数据
			String head_pic_url= localDataBase.get("head_pic_url");
			String head_pic_url_full_path= localDataBase.get("head_pic_url_full_path");
			String name = localDataBase.get("name");
			String gender_position = localDataBase.get("gender_position");
			String age = localDataBase.get("age");
			String height = localDataBase.get("height");
			String weight = localDataBase.get("weight");
			String city_name = localDataBase.get("city_name");
			String edu_position = localDataBase.get("edu_position");
			String college = localDataBase.get("college");
			String major = localDataBase.get("major");
			String signature = localDataBase.get("signature");
			String desc = localDataBase.get("desc");
			
			//设置头像
			localDataBase.save("headpic", head_pic_url);
			// Draws the avatar from the full path saved by the upload callback, after copying the
			// short name to the "headpic" entry.
			bitmapUtils.display(ivHeadPic, head_pic_url_full_path);
			
			String gender = localDataBase.get("gender");
			String edu = "";
			// Derives the gender position from the stored code, replacing the stored position: "1"
			// selects position 0, and any other value, including a missing one, selects position
			// 1. Example: "2" gives position 1.
			if("1".equals(gender)){
				gender_position = "0";
			}
			else{
				gender_position = "1";
			}
			
			// Maps education codes "1", "2" and "3" to positions 0, 1 and 2. Any other code keeps
			// the value read from "edu_position".
			edu = localDataBase.get("edu");
			if("1".equals(edu))
				edu_position = "0";
			else if("2".equals(edu))
				edu_position = "1";
			else if("3".equals(edu))
				edu_position = "2";



			// 基本信息
			etName.setText(name);
			spnGender.setSelection(Integer.parseInt(gender_position));
			tvBirthday.setText(age);
			etHeight.setText(height);
			etWeight.setText(weight);

			// 专业信息
			tvCity.setText(city_name);
			// Black text marks a chosen city, as opposed to the hint shown before a choice.
			tvCity.setTextColor(Color.BLACK);
			spnEdu.setSelection(Integer.parseInt(edu_position));
			etSchool.setText(college);
			etMarjor.setText(major);

			// 自我表述
			etSignature.setText(signature);
			etDesc.setText(desc);
			
		}
	}

	
	
	/**
	 * Binds the views and registers this activity as the click handler for the birthday, save,
	 * avatar and city views. bitmapUtils is created here, so this must run before the form is
	 * refilled.
	 */
	private void initViews() {
		etName = (EditText)getView(R.id.coainfo_et_name);
		spnGender = (Spinner)getView(R.id.coainfo_spn_gender);
		tvBirthday = (TextView)getView(R.id.coainfo_tv_birthday);
		etHeight = (EditText)getView(R.id.coainfo_et_height);
		etWeight = (EditText)getView(R.id.coainfo_et_weight);
		spnEdu = (Spinner)getView(R.id.coainfo_spn_edu);
		etSchool = (EditText)getView(R.id.coainfo_et_school);
		etMarjor = (EditText)getView(R.id.coainfo_et_marjor);
		etSignature = (EditText)getView(R.id.coainfo_et_signature);
		etDesc = (EditText)getView(R.id.coainfo_et_desc);
		tvSave = (TextView)getView(R.id.coainfo_tv_save);
		ivHeadPic = (ImageView)getView(R.id.coainfo_iv_headpic);
		lyCity = (LinearLayout)getView(R.id.coainfo_ly_city);
		tvCity = (TextView)getView(R.id.coainfo_tv_city);
		ivGenderTip = (ImageView)getView(R.id.coainfo_iv_gender);
		ivEduTip = (ImageView)getView(R.id.coainfo_iv_edu);
		
		llEdu = (LinearLayout)getView(R.id.coainfo_ll_edu);
		llSignature = (LinearLayout)getView(R.id.coachinfo_ll_signature);
		llDesc =  (LinearLayout)getView(R.id.coachinfo_ll_desc);
		
		mLLUnabled = (EnabledLinearLayout)getView(R.id.ll_unabled);
		
		
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());

		tvBirthday.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		ivHeadPic.setOnClickListener(this);
		lyCity.setOnClickListener(this);
	}	

	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
	 * activities above it are closed. Extras such as "allCanEditable" are passed through.
	 */
	public static void startIntent(Context context, Bundle extras) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, CoachInfoActivity.class);
		if(extras!=null){
			intent.putExtras(extras);
		}
		
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int btnId) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coainfo_iv_headpic:
			// The picture the helper returns arrives in onActivityResult, which handles request
			// codes 1, 2 and 3.
			cf.show();
			break;
		case R.id.coainfo_tv_birthday:
			// The dialog reports the chosen date back through getAge on this activity.
			UpdateAgeDialog updateAgeDialog = new UpdateAgeDialog(
					CoachInfoActivity.this, String.valueOf(0));
			updateAgeDialog.setiOnAge(this);
			updateAgeDialog.show();
			break;
		case R.id.coainfo_ly_city:
			Intent intent = new Intent(this, SelectCityActivity.class);
			// Request code 0; when it comes back with result code 1, onActivityResult reads the
			// city name from the shared store.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRightBtnClick(int btnId) {
		super.onRightBtnClick(btnId);
		// The form is saved and the screen closed with RESULT_OK only when every check passes;
		// otherwise a toast explains the first failure.
		if (verifyInput()) {
			savaInfoToLocal();
			Intent intent = new Intent(this, ApplyBeCoachActivity.class);
			setResult(Activity.RESULT_OK, intent);			
			finish();
		}
	}

	/**
	 * Writes the text fields plus both spinner positions and their codes. Age, city and avatar
	 * entries are not written here; getAge and the upload callback store age and avatar, and the
	 * city is only read from the store.
	 */
	private void savaInfoToLocal() {
		localDataBase.save("name", etName.getText().toString());
		
		spnGender.getSelectedItemPosition();
		localDataBase.save("gender_position", "" + spnGender.getSelectedItemPosition());
		
		// The spinner position indexes the code array; for example, position 1 stores
		// ArrayGenderCode[1].
		localDataBase.save("gender", ArrayGenderCode[spnGender.getSelectedItemPosition()]);
		
		localDataBase.save("height", etHeight.getText().toString());
		
		localDataBase.save("weight", etWeight.getText().toString());
		
		localDataBase.save("edu_position", "" + spnEdu.getSelectedItemPosition());
		
		localDataBase.save("edu",ArrayEduCode[spnEdu.getSelectedItemPosition()]);
		
		localDataBase.save("college",etSchool.getText().toString());
		
		localDataBase.save("major",etMarjor.getText().toString());
		
		localDataBase.save("signature",etSignature.getText().toString());
		
		localDataBase.save("desc",etDesc.getText().toString());
		
		
		
		// Written last; this flag makes setUIDataFromLocal refill the form on the next visit.
		localDataBase.save("CoachInfo_Flag", "Y");

	}

	/**
	 * Checks fields in a fixed order and stops at the first failure, showing a single toast. Text
	 * equal to a field's hint counts as empty. The avatar check reads the stored upload name, so
	 * an upload must have succeeded first.
	 */
	public boolean verifyInput() {
		boolean flag = false;
		
		String msg = null;
		if(TextUtils.isEmpty(localDataBase.get("head_pic_url"))){
			msg = UIUtils.getString(R.string.pls_upload_icon);
		}
		else if (etName.getText().toString().trim() == null
				|| "".equals(etName.getText().toString().trim())
				|| etName.getText().toString().trim().equals(etName.getHint())) {
			msg = UIUtils.getString(R.string.pls_input_name);
		} else if (spnGender.getSelectedItem() == null) {
			msg = UIUtils.getString(R.string.pls_select_gender);
		} else if (tvBirthday.getText().toString().trim() == null
				|| "".equals(tvBirthday.getText().toString().trim())
				|| tvBirthday.getText().toString().trim()
						.equals(tvBirthday.getHint())) {
			msg = UIUtils.getString(R.string.pls_select_birthday);
		} else if (etHeight.getText().toString().trim() == null
				|| "".equals(etHeight.getText().toString().trim())
				|| etHeight.getText().toString().trim()
						.equals(etHeight.getHint())) {
			msg = UIUtils.getString(R.string.pls_input_height);
		} else if (etWeight.getText().toString().trim() == null
				|| "".equals(etWeight.getText().toString().trim())
				|| etWeight.getText().toString().trim()
						.equals(etWeight.getHint())) {
			msg = UIUtils.getString(R.string.pls_input_weight);
		} else if (Integer
				.parseInt(etHeight.getText().toString().trim()) > 300) {
			// Height and weight are parsed only after the emptiness checks and are capped at 300.
			// Example: a height of "301" shows the max-height message with "300CM" appended.
			msg = UIUtils.getString(R.string.maxheight) + "300CM";
		} else if (Integer
				.parseInt(etWeight.getText().toString().trim()) > 300) {
			msg = UIUtils.getString(R.string.maxweight) + "300KG";
		} else if (TextUtils.isEmpty(tvCity.getText().toString().trim())
				|| tvCity.getText().toString().trim().equals(tvCity.getHint().toString())) {
			// The city fails when it is empty or still equals the hint.
			msg = UIUtils.getString(R.string.pls_select_city);
		}

		if (msg == null) {
			flag = true;
		} else {
			showToast(msg);
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Return from the city screen with result code 1; the name comes from the shared store,
		// not the intent, and an empty name leaves the view unchanged.
		if (requestCode == 0 && resultCode == 1) {
			String city_name = localDataBase.get("city_name");
			if (!TextUtils.isEmpty(city_name)) {
				tvCity.setText(city_name);
				tvCity.setTextColor(Color.BLACK);
			}
		} else if (requestCode == 1 || requestCode == 2) {
			// Request codes 1 and 2 go to the camera helper with any result code and trigger no
			// upload. Code 3 with RESULT_OK goes to the helper and then uploads.
			cf.onActivityResult(requestCode, resultCode, data, 0);
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			if (resultCode != Activity.RESULT_CANCELED) {
				cf.onActivityResult(requestCode, resultCode, data, 0);
				// uploadPic reads the current picture from the helper, so it runs after the helper
				// has processed this result.
				uploadPic();
			}
		}
	}

	/**
	 * 上传当前头像照片
	 */
	public void uploadPic() {
		// Uploads only when the helper reports a non-empty path; the progress dialog opens after
		// the upload starts and either callback closes it. On success, the short and full names
		// are stored for verifyInput and setUIDataFromLocal.
		String filePath = cf.getCurrentPicture();

		UploadPicUtil uploadPic = new UploadPicUtil();
		uploadPic
				.setUploadFinishedCallBack(new UploadPicUtil.UploadPicFinishedCallBack() {

					@Override
					public void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic body) {
						dismissProgDialog();
						showToast("图片上传成功");
						// 更新UI
						bitmapUtils.display(ivHeadPic, cf.getCurrentPicture());
						// 保存图片返回数据
						localDataBase.save("head_pic_url", body.getPic_name());
						localDataBase.save("head_pic_url_full_path", body.getPic_name_full_path());
						
					}

					@Override
					public void onUploadFailure(String errMsg) {
						dismissProgDialog();
						showToast(errMsg);
					}
				});
		if(!TextUtils.isEmpty(filePath)){
			uploadPic.doUpload(filePath, "http://api.coachapp.example/fileinfo/uploadpic");
			showProgDialog(5);
		}
	}

	@Override
	public void getAge(String age) {
		// Turns the dialog's date string into an age with LeDongUtils.getAge, shows it, and saves
		// it at once, so it persists even if the form is never saved.
		age = String.format("%d", LeDongUtils.getAge(age));
		tvBirthday.setText(age);
		localDataBase.save("age", age);
	}
	
	
	
}
