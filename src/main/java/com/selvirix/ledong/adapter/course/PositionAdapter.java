/*
 * Shows a list of strings in which exactly one row's checkbox is checked: the one at index
 * m_iSelect. Callers supply data through add and move the selection through setSelectPosition.
 * Both trigger notifyDataSetChanged, so getView re-applies the checked state to every visible row.
 */
package com.selvirix.ledong.adapter.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvirix.ledong.utils.ViewHolder;
import com.meldalix.trainee.R;

public class PositionAdapter extends BaseAdapter {
	private Context mContext;
	private String[] m_arrData;
	/**
	 * Index of the checked row; it starts at 0, so the first row shows checked before any
	 * selection is made.
	 */
	private int m_iSelect = 0;
	public PositionAdapter(Context context) {
		mContext = context;

	}
	public void setSelectPosition(int pos) {
		m_iSelect = pos;
		notifyDataSetChanged();
	}

	public int getSelectPosition() {
		return m_iSelect;
	}
	
	/**
	 * Null or empty arrays are ignored and the previous data stays. A non-empty array replaces the
	 * data rather than appending to it.
	 */
	public void add(String[] array) {
		if (array == null || array.length == 0) return;
		m_arrData = array;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// add must supply a non-empty array before the list is shown, because the count comes from
		// m_arrData.length.
		return m_arrData.length;
	}

	@Override
	public Object getItem(int position) {
		return m_arrData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView== null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_selectposition, null);
		}
		TextView tvName=ViewHolder.get(convertView,R.id.selplace_tv_name);
		CheckBox cbo=ViewHolder.get(convertView,R.id.selectposi_item_cbo);
		cbo.setTag(position);
		// Each bind sets the checkbox explicitly, because a recycled row may still show a previous
		// row's state.
		if (m_iSelect == position) {
			cbo.setChecked(true);


		} else {
			cbo.setChecked(false);
		
		}

		tvName.setText(m_arrData[position]);
		return convertView;
	}


	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 }
	};

}
