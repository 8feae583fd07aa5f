package com.branotix.jjs;

public final class AndPermissionConfig {

    public static final class Bridge {

        /**
         * Bridge package lives under the application id com.branotix.jjs.
         */
        public static final String BRIDGE_PACKAGE = "com.branotix.jjs.andpermission.bridge";

    }

}
