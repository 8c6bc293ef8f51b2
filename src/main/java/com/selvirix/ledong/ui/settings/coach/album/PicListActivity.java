/*
 * Lists the device's image folders and hands the chosen folder's images to ImageGridActivity.
 * initData reads the folder list through AlbumHelper only when external storage is mounted, and
 * initView then binds that list to the grid, so the call order matters. A tap forwards the
 * "activity", "maxNum" and "sequence" extras along with the folder's image list, then finishes
 * this screen.
 */
package com.selvirix.ledong.ui.settings.coach.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.selvirix.ledong.adapter.ImageBucketAdapter;
import com.selvirix.ledong.entity.photo.EntityImageBucket;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.bitmapUtil.AlbumHelper;
import com.meldalix.trainee.R;

import java.io.Serializable;
import java.util.List;

/**
 * 图片列表
 */
public class PicListActivity extends BaseActivity {

	public static final String EXTRA_IMAGE_LIST = "imagelist";
	List<EntityImageBucket> dataList;
	GridView gridView;
	ImageBucketAdapter adapter; // 自定义的适配器
	AlbumHelper helper;
	/**
	 * Static placeholder bitmap, decoded from the add-photo drawable only when storage is mounted.
	 */
	public static Bitmap bimap;
	/**
	 * Taken from the maxNum extra, or 8 when absent, and passed on unchanged.
	 */
	int maxNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_image_bucket);
		addCenter(31, UIUtils.getString(R.string.my_album));
		addLeftBtn(12);
		initData();
		initView();
	}

	private void initData() {
		maxNum = getIntent().getIntExtra("maxNum", 8);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// When storage is not mounted only a toast is shown, and dataList stays null when it
			// is handed to the adapter.
			dataList = helper.getImagesBucketList(false);
			bimap = BitmapFactory.decodeResource(getResources(),
					R.drawable.photo_add);
		} else {
			Toast.makeText(getApplicationContext(),
					UIUtils.getString(R.string.sd_card_not_exist),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		gridView = (GridView) findViewById(com.selvirix.ledong.lib.R.id.gridview);
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PicListActivity.this,
						ImageGridActivity.class);
				intent.putExtra("activity", getIntent()
						.getStringExtra("activity"));
				intent.putExtra("maxNum", maxNum);
				intent.putExtra("sequence", getIntent().getIntExtra("sequence",
						8));
				// The cast lets the tapped folder's image list go into the intent as a
				// Serializable extra under EXTRA_IMAGE_LIST.
				intent.putExtra(EXTRA_IMAGE_LIST,
						(Serializable) dataList.get(position).imageList);
				startActivity(intent);
				// Finishing here means that going back from the image grid skips this folder list.
				finish();
			}
		});
	}

	@Override
	public void onLeftBtnClick(int type) {
		finish();
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, PicListActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}
