/*
 * Lets a coach choose teaching feature labels from a grid and hands the chosen list back to the
 * caller. The coach type and any labels chosen earlier arrive in the intent. The earlier labels
 * seed the adapter, and the coach type is sent with the label request. The
 * SetTeachCharactInterface methods addCharact and removeCharact edit the shared
 * teachCharactListToServer. The right button returns that list under "teach_charact" with result
 * code 2.
 */
package com.selvirix.ledong.ui.applybecoach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.selvirix.ledong.adapter.TeachCharactAdapter;
import com.selvirix.ledong.api.other.ErrorLayoutCallback;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityTeachCharactBody;
import com.selvirix.ledong.interfaces.SetTeachCharactInterface;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @描述 亮点特色Activity
 *
 */
public class SetTeachCharactActivity extends BaseActivity implements SetTeachCharactInterface {
	
	private String coach_type;
	
	private GridView gvTeachCharact;
	private TeachCharactAdapter adapter;
	
	/**
	 * Shared list of chosen labels: it is passed to the adapter, changed by addCharact and
	 * removeCharact, and returned on save. handleIntent replaces it when the intent carries
	 * extras.
	 */
	private List<String> teachCharactListToServer = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_set_teachcharact);
		addLeftBtn(12);
		addRightBtn(25, UIUtils.getString(com.selvirix.ledong.lib.R.string.save));
		addCenter(31, UIUtils.getString(R.string.teach_feature));
		
		handleIntent();
		initViews();
		initData();
	}
	/**
	 * 从上一个Activity获取传递的数据
	 */
	private void handleIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			coach_type = bundle.getString("coach_type");
			// Runs before initViews because the adapter is built around this list.
			teachCharactListToServer = (List<String>) bundle.getSerializable("teach_charact");
		}
	}

	private void initViews() {
		gvTeachCharact = (GridView)this.getView(R.id.gv_teach_charact);
		adapter = new TeachCharactAdapter(this, false, teachCharactListToServer);
		gvTeachCharact.setAdapter(adapter);
	}

	private void initData() {
		requestSportsCharacter();
	}

	/**  
	 * @描述： 请求教练运动特色&	专业课特色
	 */
	private void requestSportsCharacter() {
		// The TypeToken keeps the generic BaseEntityBody<EntityTeachCharactBody> type, so the
		// callback can parse the response body.
		Type type = new TypeToken<BaseEntityBody<EntityTeachCharactBody>>(){}.getType();
		ErrorLayoutCallback<EntityTeachCharactBody> callback = new ErrorLayoutCallback<EntityTeachCharactBody>(this, type) {
			
			@Override
			public void onSuccessAfterShowLayout(EntityTeachCharactBody body) {
				SetTeachCharactActivity.this.dismissProgDialog();
				
				SetTeachCharactActivity.this.showTeachCharact(body);
			}
			
			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entityBase)throws Exception {
				SetTeachCharactActivity.this.dismissProgDialog();
				
				// Each callback dismisses the dialog first and then leaves the rest to
				// ErrorLayoutCallback's own handling.
				super.onSuccessWithoutSuccessCode(entityBase);
			}
			
			@Override
			public void onFailure(HttpException e, String msg)throws Exception {
				SetTeachCharactActivity.this.dismissProgDialog();
				
				super.onFailure(e, msg);
			}
		};
		mController.getCharacterLabel(coach_type, callback);
		// The dialog is shown after the request is handed to mController; each callback path above
		// dismisses it.
		showProgDialog(4);
	}
	
	/**
	 * 点击“重新加载”时执行一次请求。
	 */
	@Override
	public void onErrorClick(View v) {
		super.onErrorClick(v);

		// Retry only repeats the label request; the labels already chosen stay as they are.
		initData();
	}
	
	/** 
	 * @描述： 显示运动特色 & 专业课特色
	 * @param entity
	 */
	private void showTeachCharact(EntityTeachCharactBody entity) {
		List<String> teachLableList = new ArrayList<String>();
		// tech_label holds labels separated by semicolons, so "Yoga;Swimming" becomes ["Yoga",
		// "Swimming"]. A value with no semicolon becomes a one-item list.
		if (entity.tech_label.contains(";")) { //判断是否含有分号
			teachLableList = Arrays.asList(entity.tech_label.split(";")); //含有分号时拆分
		} else {
			teachLableList.add(entity.tech_label);
		}
		this.adapter.add(teachLableList);
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		Bundle bundle = new Bundle();
		// The list is cast to Serializable so it can go in the bundle; the caller receives it
		// under "teach_charact" with result code 2.
		bundle.putSerializable("teach_charact", (Serializable) teachCharactListToServer);
		Intent intent = new Intent(this, CoachExpActivity.class);
		intent.putExtras(bundle);
		this.setResult(2, intent);
		finish();
	}
	
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, SetTeachCharactActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}
	
	@Override
	public void addCharact(String charact) {
		// Adding the same label twice keeps only one copy.
		if (!this.teachCharactListToServer.contains(charact)) { //防止重复添加
			teachCharactListToServer.add(charact);
		}
	}

	@Override
	public void removeCharact(String charact) {
		// Removes the first match; a label not in the list is ignored.
		int index = teachCharactListToServer.indexOf(charact);
		if (index != -1) {
			teachCharactListToServer.remove(index);
		}
	}
	
}
