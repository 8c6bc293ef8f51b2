/*
 * Extends a customer item with deal id, state and time fields, and builds its own age and gender
 * text.
 */
package com.selvirix.ledong.entity.training;

import com.selvirix.ledong.entity.customer.EntityCustomer;
import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.utils.UIUtils;

import java.io.Serializable;

public class EntityUserList extends EntityCustomer.EntityCustomerItem implements Serializable{
	public String deal_id;
	public int state;
	public String class_time;
	public String time;
	
	
	/**
	 * Parses gender as an index into R.array.gender, so gender "1" picks the second entry, giving
	 * " <gender> <age><yearsold>"; a non-numeric gender throws NumberFormatException.
	 */
	@Override
	public String buildAgeGenderStr() {
		return String.format(" %s %s%s", UIUtils.getStringArray(R.array.gender)[Integer.parseInt(this.gender)], this.age, UIUtils.getString(com.meldalix.trainee.R.string.yearsold));
	}
}
