/*
 * Shows a bottom-anchored dialog that wraps an address edit layout, and keeps at most one shared
 * instance in a static field. Callers get the dialog through getInstance, then call showAddress to
 * fill the form and hand it the selection listener. The static slot is cleared when the dialog is
 * dismissed and is no longer showing, or when its activity is destroyed. After that, the next
 * getInstance builds a fresh dialog on whatever activity AppHelper reports as current.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.dialog.input.ItemSelectCallback;
import com.branotix.jjs.model.HttpAddressModel;

public class AddressDialog extends BaseDialog {
    /**
     * The shared dialog, or null when none is held; getInstance, onActivityDestroyed and the
     * dismiss listener all read or reset it.
     */
    private static AddressDialog instance;
    private AddressRelativeLayout addressLayout;

    /**
     * Builds one shared dialog on the context current at the first call and returns it until that
     * dialog is dismissed or its activity destroyed.
     */
    public static AddressDialog getInstance() {
        if (AddressDialog.instance == null || ((Activity) AddressDialog.instance.context).isDestroyed()) {
            AddressDialog.instance = new AddressDialog(AppHelper.INSTANCE.getCurrentActivity());
        }
        return AddressDialog.instance;
    }

    /**
     * Clears the slot only while it still points at this dialog, so tearing down a stale dialog
     * cannot drop a newer one built for another activity.
     */
    @Override
    protected void onActivityDestroyed() {
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The activity passed at construction; getInstance casts it back to Activity to test
     * isDestroyed.
     */
    private Context context;

    public AddressDialog(Context context) {
        super(context, R.style.dialogStyle);
        // Gravity.BOTTOM matches the bottom slide animation set on the next line.
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.dialog_animation_bottom);
        this.setContentView(R.layout.dialog_address);
        this.context = context;
        this.initViews();
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss the shared slot is emptied unless the held dialog is still showing,
                // so the next getInstance constructs a new dialog.
                if(AddressDialog.instance != null && !AddressDialog.instance.isShowing()) {
                    AddressDialog.instance = null;
                }
            }
        });
    }

    private void initViews() {
        addressLayout = this.findViewById(R.id.v_dialog_order_address);
        this.findViewById(R.id.iv_dialog_address_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressDialog.this.dismissSafely();
            }
        });
    }

    /**
     * Loads the given address into the edit form under the "userinfo" tag, hides the order text
     * and registers the listener on the layout.
     */
    public void showAddress(HttpAddressModel address, ItemSelectCallback listener) {
        addressLayout.showEditForm(address,"userinfo");
        addressLayout.hideOrderText();
        addressLayout.setListener(listener);
    }

}
