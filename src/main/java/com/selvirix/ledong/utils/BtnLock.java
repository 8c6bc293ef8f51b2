package com.selvirix.ledong.utils;

/**
 * Guards against double taps: each check records the time, and a check that comes too soon
 * after the previous one reports a fast repeat.
 */
public class BtnLock {

    private static final long CLICK_INTERVAL = 500;
    private static final long API_INTERVAL = 500;

    private static long lastClickTime = 0;
    private static long lastApiTime = 0;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /**
     * Used by BaseApi for each request: true when the previous request went out less than
     * API_INTERVAL ms ago.
     */
    public static synchronized boolean isApiFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastApiTime < API_INTERVAL;
        lastApiTime = now;
        return fast;
    }
}
