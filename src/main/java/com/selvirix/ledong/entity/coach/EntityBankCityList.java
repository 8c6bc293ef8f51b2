package com.selvirix.ledong.entity.coach;

import java.util.List;

/**
 * Wrapper holding the list of province and city entries.
 */
public class EntityBankCityList {
	public List<EntityBankCity> city_list;
}
