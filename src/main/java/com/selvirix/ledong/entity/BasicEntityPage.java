package com.selvirix.ledong.entity;

import java.io.Serializable;

/**
 * Paging fields of a list body: page (1-based), num (rows per page) and sum (total rows).
 */
public class BasicEntityPage implements Serializable {

	private static final long serialVersionUID = 1L;

	public int page;
	public int num;
	public int sum;
}
