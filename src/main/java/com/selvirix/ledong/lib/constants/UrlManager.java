package com.selvirix.ledong.lib.constants;

/**
 * Library-level URLs; utils.UrlManager extends it and declares every URL the app uses.
 */
public class UrlManager {
}
