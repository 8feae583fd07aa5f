/*
 * App-wide loading indicator kept as one cached instance. Back and outside touches cannot cancel
 * it, so code must dismiss it. The cache is cleared on dismissal, by onActivityDestroyed or by
 * clearInstance; the next getInstance then builds a new dialog for the current activity or the
 * given context.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import androidx.annotation.NonNull;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.util.Logger;

public class LoadingDialog extends BaseDialog {
    /**
     * Starts true. This class only stores and returns it.
     */
    private boolean enabled = true;

    private static LoadingDialog sInstance;

    public static LoadingDialog getInstance() {
        // Rebuilt only when the cache is empty. Unlike the other dialogs, this method does no
        // destroyed-activity check; clearing is left to onActivityDestroyed and the dismiss
        // listener.
        if (sInstance == null) {
            Activity currentActivity = AppHelper.INSTANCE.getCurrentActivity();
            // Logs the owning activity's class name at error level each time a new instance is
            // built.
            Logger.error(currentActivity.getLocalClassName() + "--dialog ");
            sInstance = new LoadingDialog(currentActivity);
        }
        return sInstance;
    }

    @Override
    protected void onActivityDestroyed() {
        if (sInstance == this) {
            sInstance = null;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Drops the cached reference without dismissing the dialog.
     */
    public void clearInstance() {
        sInstance = null;
    }

    /**
     * Shares the cache with getInstance(), so the context matters only when no instance exists
     * yet.
     */
    public static LoadingDialog getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LoadingDialog(context);
        }
        return sInstance;
    }

    private LoadingDialog(@NonNull Context context) {
        super(context, R.style.dialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        // Together with the line above, this means only code can close the spinner.
        setCancelable(false);
        getWindow().setWindowAnimations(R.style.dialog_animation_slow);
        onInit();
        //消失时将单例置空
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (sInstance != null && !sInstance.isShowing()) {
                    sInstance = null;
                }
            }
        });
    }

    private void onInit() {

    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

    }
}
