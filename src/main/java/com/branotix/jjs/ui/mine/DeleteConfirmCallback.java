/*
 * Confirm-dialog callback that deletes the address held by its listener through the activity's
 * deleteAddress; cancelling does nothing.
 */
package com.branotix.jjs.ui.mine;

import com.branotix.jjs.util.callback.DialogCallback;

class DeleteConfirmCallback implements DialogCallback {
    final DeleteAddressClickListener listener;

    DeleteConfirmCallback(DeleteAddressClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        listener.activity.deleteAddress(listener.model);
    }

    @Override
    public void onCancel() {

    }
}
