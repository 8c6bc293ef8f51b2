package com.selvirix.ledong.entity;

/**
 * The envelope with a typed body; parse it through a TypeToken such as
 * BaseEntityBody&lt;EntityCoach&gt; so that body gets its real type.
 */
public class BaseEntityBody<T> extends EntityBase {

	private static final long serialVersionUID = 1L;

	public T body;
}
