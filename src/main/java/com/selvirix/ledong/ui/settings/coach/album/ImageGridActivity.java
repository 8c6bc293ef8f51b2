/*
 * Shows a grid of local images for multi-selection and forwards the chosen paths to
 * MinePhotoActivity. The image list arrives as a serializable extra, and the selection cap comes
 * from "maxNum", which defaults to 4. ImageGridAdapter tracks the picks in its map, while a text
 * callback keeps the button label at "complete(count)". Pressing the button copies the map's
 * values into a path list and starts MinePhotoActivity with them under "imgPaths".
 */
package com.selvirix.ledong.ui.settings.coach.album;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.selvirix.ledong.adapter.ImageGridAdapter;
import com.selvirix.ledong.entity.photo.EntityImageItem;
import com.selvirix.ledong.entity.photo.EntityImageResult;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.bitmapUtil.AlbumHelper;
import com.meldalix.trainee.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 这个是浏览所有图片的类
 * 
 */
@SuppressLint("HandlerLeak")
public class ImageGridActivity extends BaseActivity {

	private GridView gridView;
	private ImageGridAdapter adapter; // 自定义的适配器
	private AlbumHelper helper;
	private List<EntityImageItem> dataList;
	/**
	 * Key under which the caller stores the serializable list of EntityImageItem objects shown in
	 * the grid.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	@SuppressWarnings("rawtypes")
	ArrayList<EntityImageResult> arrayList = new ArrayList<EntityImageResult>();
	private Button bt;
	private Intent intent;
	private String img;
	/**
	 * Selected absolute paths; rebuilt from the adapter's map on every button press and also
	 * passed to the adapter through setImgPaths.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	int sequence, succeedIndex;
	private ProgressDialog pd;
	protected int upIndex;
	/**
	 * 选择的最大数
	 */
	private int bigMum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_image_grid);
		addCenter(31,
				UIUtils.getString(R.string.album));
		addLeftBtn(12);
		// initData must run first: it reads dataList and bigMum and finds the button, and initView
		// needs all three when it builds the adapter and its text callback.
		initData();
		initView();
	}

	@Override
	public void onLeftBtnClick(int type) {
		finish();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		dataList = (List<EntityImageItem>) getIntent().getSerializableExtra(
				EXTRA_IMAGE_LIST);
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(UIUtils.getString(R.string.updating_img));
		pd.setCancelable(true);
		// Maximum selectable count passed to the adapter; falls back to 4 when the caller sets no
		// "maxNum".
		bigMum = this.getIntent().getIntExtra("maxNum", 4);
		sequence = this.getIntent().getIntExtra("sequence", 8);
		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				// Clearing first means repeated presses send only the current selection instead of
				// adding to paths sent earlier.
				list.clear();
				Collection<String> c = adapter.map.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					String imgAbsolutePath = it.next();
					list.add(imgAbsolutePath);
				}
				intent = new Intent(ImageGridActivity.this,
						MinePhotoActivity.class);
				intent.putExtra("imgPaths", list);
				startActivity(intent);
			}
		});
	}

	/**
	 * 如果有选择的图片
	 */
	private void ifAddimg() {
		// With a selection, resets the upload counters and shows a non-cancelable horizontal
		// progress bar whose maximum is the number of paths; with no selection, closes the screen.
		if (list.size() > 0) {
			upIndex = 0;
			succeedIndex = 0;
			pd.setMax(list.size());
			pd.setCancelable(false);
			pd.setProgress(0);
			pd.show();
		} else {
			finish();

		}
	}

	private void initView() {
		gridView = (GridView) findViewById(com.selvirix.ledong.lib.R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,
				mHandler, bigMum);
		adapter.setImgPaths(list);
		gridView.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				bt.setText(UIUtils.getString(com.selvirix.ledong.lib.R.string.complete)
						+ "(" + count + ")");
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The tap itself changes nothing here; the grid is redrawn from the adapter's
				// current state.
				adapter.notifyDataSetChanged();
			}

		});

	}

	/**
	 * Passed to the adapter; every message falls into the default branch and is ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			default:
				break;
			}

		}

	};

}
