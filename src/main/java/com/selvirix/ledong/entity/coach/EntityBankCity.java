package com.selvirix.ledong.entity.coach;

import java.util.ArrayList;

/**
 * One province name with the list of city names under it.
 */
public class EntityBankCity {
	public String province;
	public ArrayList<String> city;
}
