package com.selvirix.ledong.entity.resp;

/**
 * One order of the coach: the deal fields of EntityDeal plus the customer's data, the insurance
 * text and the coach certificate id. Prices are cents, train_date is unix seconds.
 */
public class EntityCoachDeal extends EntityDeal {

	private static final long serialVersionUID = 1L;

	private String user_name;
	private String user_gender;
	private String user_age;
	private String user_tel;
	private String user_head_pic_url_full_path;
	private String insure;
	private String coach_cert_id;

	public String getUser_name() {
		return user_name;
	}

	public String getUser_gender() {
		return user_gender;
	}

	public String getUser_age() {
		return user_age;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public String getUser_head_pic_url_full_path() {
		return user_head_pic_url_full_path;
	}

	public String getInsure() {
		return insure;
	}

	public String getCoach_cert_id() {
		return coach_cert_id;
	}
}
