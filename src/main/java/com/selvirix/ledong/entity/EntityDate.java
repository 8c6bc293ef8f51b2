/*
 * Day record made of preformatted date parts as strings plus a long date; getMonDay joins month
 * and day with a dot, then adds the weekday.
 */
package com.selvirix.ledong.entity;

public class EntityDate {
	public String strDay;
	public String strWeek;
	public String strDate;
	public String strMonth;
	public String strYear;
	public String strDateNoDot;
	public long longDate;

	public String getMonDay() {
		// For example, strMonth "3", strDay "15" and strWeek "Mon" give "3.15 Mon".
		return strMonth + "." + strDay + " " + strWeek;
	}

	@Override
	public String toString() {
		// Leaves out strYear, strDateNoDot and longDate.
		return "EntityDate [strDay=" + strDay + ", strWeek=" + strWeek + ", strDate=" + strDate + ", strMonth="
				+ strMonth + "]";
	}

}
