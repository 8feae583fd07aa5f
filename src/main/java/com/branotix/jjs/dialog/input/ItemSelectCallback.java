/*
 * A one-method callback that receives a single string argument.
 */
package com.branotix.jjs.dialog.input;

public interface ItemSelectCallback {

    void onSelected(String msg);
}
