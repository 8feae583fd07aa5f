package com.branotix.jjs;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.branotix.jjs";

    public static final String BUILD_TYPE = "release";

    public static final String APP_NAME = "JJS";

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "1.0.1";

    public static final boolean DEBUG_FLAG = false;

}
