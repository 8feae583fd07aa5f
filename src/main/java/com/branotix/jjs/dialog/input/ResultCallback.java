/*
 * A one-method callback that delivers one string result to its implementer.
 */
package com.branotix.jjs.dialog.input;

public interface ResultCallback {

    void onResult(String msg);
}
