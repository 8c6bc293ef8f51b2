package com.selvirix.ledong.entity;

import java.io.Serializable;

/**
 * The head of every reply: retCode 0 means success, retMsg is the text to show otherwise.
 */
public class EntityHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	public int retCode;
	public String retMsg;
}
