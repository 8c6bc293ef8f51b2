/*
 * Lists stadiums by name and address from one of two sources: the app's own EntityStadiumInfo
 * entries or Baidu map PoiInfo search results. isUsingBaiduAPI decides which list getCount,
 * getItem, getView and clear use, while each add method appends to its own list whatever the flag.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.selvirix.ledong.entity.EntityStadiumInfo;
import com.selvirix.ledong.utils.ViewHolder;
import com.meldalix.trainee.R;

import java.util.ArrayList;
import java.util.List;

public class StadiumAdapter extends BaseAdapter{

	private Context context;
	private List<EntityStadiumInfo> mData;
	private List<PoiInfo> poiList;
	// 是否使用百度SDK获取结果
	private boolean isUsingBaiduAPI;
	
	public StadiumAdapter(Context context) {
		super();
		this.context = context;
		mData = new ArrayList<EntityStadiumInfo>();
		poiList = new ArrayList<PoiInfo>();
	}
	
	/**
	 * Switching the flag clears neither list, so the other list's earlier entries appear on the
	 * next refresh; no notifyDataSetChanged is sent here.
	 */
	public void setFromBaidu(boolean isUsingBaiduAPI){
		this.isUsingBaiduAPI=isUsingBaiduAPI;
	}

	/**
	 * 往List中添加场馆信息
	 * 
	 * @param data
	 */
	public void addAll(List<EntityStadiumInfo> data) {
		// Appends to the stadium list even while the Baidu flag is set, where the entries stay
		// hidden until the flag is cleared.
		mData.addAll(data);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 往List中添加百度场馆搜索的PoiInfo
	 * @param poiList
	 */
	public void addAllUseBaidu(List<PoiInfo> poiList) {
		this.poiList.addAll(poiList);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 清空数据
	 */
	public void clear() {
		// Clears only the list the flag currently selects.
		if (!isUsingBaiduAPI) {
			mData.clear();
		}else{
			poiList.clear();
		}	
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (!isUsingBaiduAPI) {
			return mData.size();	
		}else{
			return poiList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// A negative position is clamped to 0, which still throws if the selected list is empty.
		if (position < 0)
			position = 0;
		if (!isUsingBaiduAPI) {
			return mData.get(position);	
		}else{
			return poiList.get(position);
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lv_stadium, null);
		TextView tvStadiumName = ViewHolder.get(convertView,
				R.id.tv_stadium_name);
		TextView tvStadiumAddress = ViewHolder.get(convertView,
				R.id.tv_stadium_address);

		if (!isUsingBaiduAPI) {
			final EntityStadiumInfo data = mData.get(position);
			tvStadiumName.setText(data.stadium_name);
			tvStadiumAddress.setText(data.address);
		}else{
			final PoiInfo poi = poiList.get(position);
			tvStadiumName.setText(poi.name);
			tvStadiumAddress.setText(poi.address);
		}

		return convertView;
	}

}
