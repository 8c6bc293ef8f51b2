/*
 * Holds a page of trainees with sum, page, num and two separate user lists.
 */
package com.selvirix.ledong.entity.training;

import java.util.List;

public class EntityTraineeListBody {

	public String sum;
	public int page;
	public int num;
	public List<EntityUserList> list;
	public List<EntityUserList> user_list;
}
