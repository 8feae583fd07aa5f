// Working replacement for Android-PickerView's BasePickerView: shows a picker's views at the bottom
// of the decor view it was given, or in a dialog of its own, and closes them again.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;

public abstract class BasePickerView {
    protected final PickerOptions options;
    private View contentView;
    private Dialog dialog;
    private View clickView;
    private OnDismissListener onDismissListener;
    private boolean keyBackCancelable = true;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
    }

    /**
     * Builds the picker's views; called on the first show.
     */
    protected abstract View createContentView();

    /**
     * Hands what is picked to the select listener, with the view given to show(View, boolean).
     */
    protected abstract void returnData(View clickView);

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /**
     * Whether the back key closes the picker.
     */
    public void setKeyBackCancelable(boolean cancelable) {
        keyBackCancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * withAnim is ignored in this stub, whereas Android-PickerView's BasePickerView animates the
     * picker in when it is true.
     */
    public void show(View v, boolean withAnim) {
        clickView = v;
        show();
    }

    public void show() {
        if (contentView == null) {
            contentView = createContentView();
            contentView.setBackgroundColor(Color.WHITE);
        }
        // A null decor view opens a Dialog in this stub, whereas the library then attaches the
        // picker to the activity window's decor view unless it was set up as a dialog.
        if (options.decorView == null) {
            if (dialog == null) {
                dialog = new Dialog(options.context);
                dialog.setContentView(contentView);
                dialog.setCancelable(keyBackCancelable);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        notifyDismiss();
                    }
                });
            }
            dialog.show();
        } else if (contentView.getParent() == null) {
            options.decorView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            contentView.setFocusableInTouchMode(true);
            contentView.requestFocus();
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyBackCancelable) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
            notifyDismiss();
        }
    }

    /**
     * Puts a cancel and a confirm button above the pickers; confirming hands back what is picked.
     */
    protected View withButtonBar(View pickers) {
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(options.context);
        Button cancel = new Button(options.context);
        cancel.setText("取消");
        cancel.setTextColor(options.cancelColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button submit = new Button(options.context);
        submit.setText("确定");
        submit.setTextColor(options.submitColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(clickView);
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(new View(options.context), new LinearLayout.LayoutParams(0, 0, 1));
        bar.addView(submit);
        root.addView(bar);
        root.addView(pickers);
        return root;
    }

    private void notifyDismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }
}
