package com.selvirix.ledong.entity.training;

import java.util.List;

/**
 * A course: price is cents, train_type the sport id, student_max and student_left numbers.
 */
public class EntityCourseBody {
	public String name;
	public String price;
	public String train_type;
	public String train_desc;
	public String home_page_pic;
	public String student_type;
	public String student_max;
	public String student_left;
	public List<EntityClass> class_list;
}
