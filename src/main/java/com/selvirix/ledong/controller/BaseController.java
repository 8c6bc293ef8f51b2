/*
 * Defines the int request codes 100 to 104 that subclasses inherit to match returns from file
 * choosing, login, payment and sharing.
 */
package com.selvirix.ledong.controller;

public class BaseController {

	public static final int FILECHOOSER_RESULTCODE = 100;
	public static final int BACK_FROM_LOGIN = 101;
	public static final int BACK_FROM_PAY = 102;
	public static final int BACK_FROM_SHARE_SUCCESS = 103;
	public static final int BACK_FROM_SHARE_FAILED = 104;
}
