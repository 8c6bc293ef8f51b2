/*
 * Empty subclass that exposes CommonUtil's static helpers under the name CU.
 */
package com.selvirix.ledong.util;

public class CU extends CommonUtil {
	
}
