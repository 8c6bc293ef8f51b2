/*
 * Adds a body holding a coach id, a last update time and seven long values named week1 to week7.
 */
package com.selvirix.ledong.entity.resp;

import com.selvirix.ledong.entity.EntityBase;

public class EntityCourseBody extends EntityBase {

/**
 * Non-static inner class, so it needs an enclosing EntityCourseBody to be created.
 */
public class EntityCourse{
	
		public int coach_id;
		public long last_update_time;
		
		public long week1;
		public long week2;
		public long week3;
		
		public long week4;
		public long week5;
		
		public long week6;
		public long week7;
	}

	public EntityCourse body;
}
