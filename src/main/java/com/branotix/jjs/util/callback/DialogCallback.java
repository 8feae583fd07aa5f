/*
 * Reports which of a dialog's two choices was taken: confirm or cancel.
 */
package com.branotix.jjs.util.callback;

public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
