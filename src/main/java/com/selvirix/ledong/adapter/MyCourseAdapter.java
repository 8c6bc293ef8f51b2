/*
 * Feeds a grid of check boxes, 14 rows by 7 columns, from a map of TableEntity cells keyed by
 * "row-column" strings such as "3-5". setLayoutView copies a cell's checked state and text onto
 * its CheckBox. The adapter registers itself as the check listener, so each toggle writes back
 * into the same entity. getMapBook later reads those entities out column by column, so the map
 * must be supplied through add before any cell is drawn or read.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selvirix.ledong.R;
import com.selvirix.ledong.entity.TableEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCourseAdapter extends SampleTableAdapter implements
		CompoundButton.OnCheckedChangeListener {

	private final int width;
	private final int height;
	private final int headerWidth;

	private int m_iRow = 14;
	private int m_iColumn = 7;
	private boolean m_bIsLook;

	private Map<String, TableEntity> m_MaptableData = new HashMap<String, TableEntity>();

	public MyCourseAdapter(Context context) {
		super(context);
		final Resources res = context.getResources();
		width = res.getDimensionPixelSize(R.dimen.table_width);
		height = res.getDimensionPixelSize(R.dimen.table_height);
		headerWidth = res.getDimensionPixelSize(R.dimen.header_width);
		setTableCheckListener(this);
	}

	/**
	 * Stores the caller's map itself, not a copy, so later toggles change the caller's entities.
	 */
	public void add(Map<String, TableEntity> dataMap) {
		m_MaptableData = dataMap;
	}

	public void isLook(boolean bIsLook) {
		m_bIsLook = bIsLook;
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
		// column -1 is the header column
		return (column == -1) ? headerWidth
				: width;
	}

	@Override
	public int getHeight(int row) {
		return height;
	}

	@Override
	public String getCellString(int row, int column) {
		return "Lorem (" + row + ", " + column + ")";
	}

	@Override
	public int getLayoutResource(int row, int column) {
		final int layoutResource;
		// getItemViewType yields only 0 for header rows (row below 0) or 1 otherwise, so the
		// default branch is reached only if the two methods stop agreeing.
		switch (getItemViewType(row, column)) {
		case 0:
			layoutResource = R.layout.item_table1_header;
			break;
		case 1:
			layoutResource = R.layout.item_table1;
			break;

		default:
			throw new RuntimeException("wtf?");
		}
		return layoutResource;
	}

	@Override
	public int getItemViewType(int row, int column) {
		if (row < 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public void setLayoutView(CheckBox view, int row, int column) {
		TableEntity tableEntity = m_MaptableData.get(row + "-" + column);

		view.setChecked(tableEntity.isChecked);
		view.setBackgroundResource(R.drawable.bg_cbo_course_selector);
		view.setText(tableEntity.text);

		// In look-only mode every cell is disabled; otherwise only header cells are locked.
		if (m_bIsLook) // 查看
			view.setEnabled(false);
		else
			view.setEnabled(!tableEntity.isHeader);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag must hold the same "row-column" key that setLayoutView looks up, or no entity is
		// found.
		String _strRowCol = (String) buttonView.getTag();
		TableEntity tableEntity = m_MaptableData.get(_strRowCol);
		tableEntity.isChecked = isChecked;
		// isBook is kept as the inverse of isChecked, so a checked cell counts as not bookable.
		tableEntity.isBook = !isChecked;
	}

	/**
	 * Returns, for each column 0 to 6, the 14 isBook flags in row order; e.g. entry 2 holds cells
	 * "0-2" through "13-2". Every key in that range must exist in the map.
	 */
	public Map<Integer, List<Boolean>> getMapBook() {
		Map<Integer, List<Boolean>> mapBook = new HashMap<Integer, List<Boolean>>();
		for (int col = 0; col < m_iColumn; col++) {
			List<Boolean> lstbIsBook = new ArrayList<Boolean>();
			for (int row = 0; row < m_iRow; row++) {
				TableEntity tableEntity = m_MaptableData.get(row + "-" + col);
				lstbIsBook.add(tableEntity.isBook);
			}
			mapBook.put(col, lstbIsBook);
		}

		return mapBook;
	}

}
