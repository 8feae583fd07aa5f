/*
 * Holds a single shared integer request code for callers needing one.
 */
package com.branotix.jjs.config;

public class RequestCode {

    public static final int REQUEST_CODE = 0xBC;
}
