/*
 * Holds a list of entries, each pairing a train name with a punch id.
 */
package com.selvirix.ledong.entity.punch;

import java.util.List;

public class EntityPunch {
	public static class ListEntity{
		public String train_name;
		public String punch_id;
	}
	public List<ListEntity> list;
}
