package com.selvirix.ledong.entity;

/**
 * Teaching characteristic payload: a coach type and a label string.
 */
public class EntityTeachCharactBody {
	public String coach_type;
	public String tech_label;
}
