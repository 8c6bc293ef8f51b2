package com.selvirix.ledong.interfaces;

/**
 * Marks a screen built on the base activity.
 */
public interface IBaseActivity {
}
