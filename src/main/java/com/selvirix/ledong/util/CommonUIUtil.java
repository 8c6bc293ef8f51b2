package com.selvirix.ledong.util;

/**
 * Base of CommonUtil.
 */
public class CommonUIUtil {
}
