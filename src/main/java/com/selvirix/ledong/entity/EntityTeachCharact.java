package com.selvirix.ledong.entity;

/**
 * Response wrapper whose body holds teaching characteristic data.
 */
public class EntityTeachCharact extends EntityBase {
	public EntityTeachCharactBody body;
}
