/*
 * A one-method callback that passes a single string to its implementer.
 */
package com.branotix.jjs.dialog.input;

public interface InputCallback {

    void onInput(String msg);
}
