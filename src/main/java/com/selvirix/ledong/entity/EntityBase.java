package com.selvirix.ledong.entity;

import java.io.Serializable;

/**
 * Root of the reply beans: only the head of the envelope {"head":{...},"body":...}. Subclasses add
 * their own typed body.
 */
public class EntityBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public EntityHeader head;
}
