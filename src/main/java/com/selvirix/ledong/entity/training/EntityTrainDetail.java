package com.selvirix.ledong.entity.training;

/**
 * Holder of the course time span.
 */
public class EntityTrainDetail {

	/**
	 * Start and end of one course, unix seconds.
	 */
	public static class EntityTrainCourse {
		public long stime;
		public long etime;
	}
}
