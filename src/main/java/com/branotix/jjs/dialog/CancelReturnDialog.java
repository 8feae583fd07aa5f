/*
 * Bottom-anchored dialog with two close controls, handed out as one shared instance through
 * getInstance. Every dismissal posts a ChangeOrderDetailsEvent on the default EventBus and
 * releases the shared reference. Destruction of the owning activity also releases it, so the next
 * getInstance call builds a fresh dialog.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.model.ChangeOrderDetailsEvent;

import org.greenrobot.eventbus.EventBus;

public class CancelReturnDialog extends BaseDialog {

    private OnCloseListener listener;
    private static CancelReturnDialog instance;
    private Context dialogContext;

    public CancelReturnDialog(Context context) {
        super(context, R.style.dialogStyle);
        getWindow().setGravity(Gravity.BOTTOM);
        dialogContext = context;
        getWindow().setWindowAnimations(R.style.dialog_animation_bottom);
        setContentView(R.layout.dialog_cancel_return_success);
        bindCloseButtons();
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Posted on every dismissal, whichever close control or back press caused it.
                EventBus.getDefault().post(new ChangeOrderDetailsEvent());
                // Dismiss listeners run after the window is hidden, so isShowing is normally false
                // here and the reference is cleared.
                if (instance != null && !instance.isShowing()){
                    instance = null;
                }
            }
        });
    }

    /**
     * Built for the activity current at the first call, then reused until dismissal clears it or
     * that activity is destroyed.
     */
    public static CancelReturnDialog getInstance(){
        // The cast assumes the stored context is an Activity; any other Context throws
        // ClassCastException here.
        if (instance == null || ((Activity) instance.dialogContext).isDestroyed()){
            instance = new CancelReturnDialog(AppHelper.INSTANCE.getCurrentActivity());
        }
        return instance;
    }

    @Override
    protected void onActivityDestroyed() {
        // Compared with this so that an older dialog's activity dying cannot clear a newer
        // instance built for another activity.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 绑定关闭按钮
     */
    private void bindCloseButtons() {
        TextView tvClose = (TextView) findViewById(R.id.tv_dialog_cancel_return_close);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_dialog_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
    }

    public interface OnCloseListener{
        void onClose();
    }

    public void setOnCloseListener(OnCloseListener listener){
        this.listener = listener;
    }

}
