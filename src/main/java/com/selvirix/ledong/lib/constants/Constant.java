package com.selvirix.ledong.lib.constants;

/**
 * Library-level constants; utils.Constant extends it and declares every constant the app reads.
 */
public class Constant {
}
