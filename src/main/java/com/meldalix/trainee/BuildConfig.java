package com.meldalix.trainee;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.meldalix.trainee";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Xiaomi";
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "2.5.1";
    public static final String URL = "api.trainee.example";
    public static final String CHANNEL = "Xiaomi";
    public static final String COOKIE_URL = "api.trainee.example";
}
