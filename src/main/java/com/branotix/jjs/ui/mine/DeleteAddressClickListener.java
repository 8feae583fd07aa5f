/*
 * Delete-label click handler for one address row: it asks for confirmation first and keeps the
 * activity and address so the confirm callback can reach them.
 */
package com.branotix.jjs.ui.mine;

import android.view.View;

import com.branotix.jjs.model.HttpAddressModel;
import com.branotix.jjs.util.DialogUtils;

class DeleteAddressClickListener implements View.OnClickListener {
    final ChangeUserInfoActivity activity;
    final HttpAddressModel model;

    DeleteAddressClickListener(ChangeUserInfoActivity activity, HttpAddressModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        // Nothing is deleted until the user confirms. This listener is passed along so the
        // callback reads its activity and model fields.
        DialogUtils.showConfirmDialog("您确定要删除该地址吗？", new DeleteConfirmCallback(this));
    }
}
