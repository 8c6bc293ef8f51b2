/*
 * Holds a page of training courses with a sum, page number and count.
 */
package com.selvirix.ledong.entity.training;

import java.util.List;

public class EntityTrainingCourseBody {
	public List<EntityMyTrainingCourse> train_list;
	public String sum;
	public int page;
	public int num;
}
