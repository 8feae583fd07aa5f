/*
 * Passes a single string value back to the caller.
 */
package com.branotix.jjs.util.callback;

public interface SingleValueCallback {
    void onValue(String value);
}
