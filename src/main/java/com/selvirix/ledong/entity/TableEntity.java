package com.selvirix.ledong.entity;

/**
 * One table cell. All flags start false and text starts null.
 */
public class TableEntity {
	// switch between textview & button
	public boolean isHeader;
	public boolean isChecked; // default is false, when user checked, it's
								// true.
	public boolean isBook;
	public String text;

}
