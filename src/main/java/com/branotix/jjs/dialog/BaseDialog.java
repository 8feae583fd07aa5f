/*
 * Base for the app's dialogs. It keeps the context it was built with and, when that context is a
 * LifecycleOwner, calls onActivityDestroyed on ON_DESTROY. It also wraps show, dismiss and
 * keyboard hiding so that any exception they throw is printed instead of propagating. onCreate
 * sets a dark status bar font with ImmersionBar against the current activity.
 */
package com.branotix.jjs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.gyf.immersionbar.ImmersionBar;
import com.branotix.jjs.AppHelper;

public class BaseDialog extends Dialog {

    /**
     * Supplies the input method service for hideKeyboard and the lifecycle that observeActivity
     * watches.
     */
    private Context context;

    public BaseDialog(Context context, int themeResId) {
        super(context,themeResId);
        this.context = context;
        observeActivity();
    }
    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        observeActivity();
    }

    private void observeActivity() {
        // A plain Context gets no observer, so onActivityDestroyed never runs for such a dialog.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        onActivityDestroyed();
                    }
                }
            });
        }
    }

    /**
     * Called when the activity the dialog was built for is destroyed. A dialog kept in a static
     * field drops it here, so that the field holds no destroyed activity.
     */
    protected void onActivityDestroyed() {
    }

    public void dismissSafely(){
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeyboard(){
        try {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // peekDecorView returns null until the window's decor exists, so before the first show
            // there is no token and nothing is hidden.
            View view = getWindow().peekDecorView();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSafely(){
       try {
           // Checking isShowing first makes a repeated call do nothing instead of showing again.
           if (!isShowing()){
               show();
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity that is current when onCreate runs, which need not be the
        // constructor's context.
        ImmersionBar.with(AppHelper.INSTANCE.getCurrentActivity(),this)
                .statusBarDarkFont(true)
                .init();
    }
}
