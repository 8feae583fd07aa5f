/*
 * Bottom payment sheet for a single purchase. setData fills the amount and hint text and wires the
 * close and buy buttons. The buy button reports the pay way currently chosen in the PaySelectView
 * to the OneBuyListener. Nothing in this class closes the sheet after a buy tap; only the close
 * icon or outside code dismisses it.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.view.PaySelectView;

public class OneBuyDialog extends BaseDialog {
    /**
     * Cast to Activity in getInstance() to test whether the bound activity is destroyed.
     */
    private Context context;

    private static OneBuyDialog sInstance;

    public static OneBuyDialog getInstance() {
        if (sInstance == null || ((Activity) sInstance.context).isDestroyed()) {
            sInstance = new OneBuyDialog(AppHelper.INSTANCE.getCurrentActivity());
        }
        return sInstance;
    }

    @Override
    protected void onActivityDestroyed() {
        if (sInstance == this) {
            sInstance = null;
        }
    }

    public OneBuyDialog(Context context) {
        super(context, R.style.dialogStyle);
        getWindow().setGravity(Gravity.BOTTOM);
        this.context = context;
        getWindow().setWindowAnimations(R.style.dialog_animation_bottom);
        setContentView(R.layout.dialog_one_buy);
        //初始化
        initViews();
        //消失时将单例置空
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the cache once the cached sheet is no longer showing, so the next
                // getInstance() builds anew.
                if (sInstance != null && !sInstance.isShowing()) {
                    sInstance = null;
                }
            }
        });
    }

    private ImageView closeView;
    private TextView hintView;
    private TextView moneyOneView;
    private TextView moneyTwoView;

    private String moneyOne;

    private String hint;

    private void initViews() {
        closeView = findViewById(R.id.iv_dialog_buy_close);
        moneyOneView = findViewById(R.id.tv_dialog_one_buy_money1);
        moneyTwoView = findViewById(R.id.tv_dialog_one_buy_money2);
        hintView = findViewById(R.id.tv_dialog_one_buy_hint);
    }

    private OneBuyListener listener;

    /**
     * Call after getInstance and before showing: the close and buy handlers are bound here, and
     * each call replaces the previous ones.
     */
    public void setData(String moneyOne, String hint, OneBuyListener listener) {
        this.moneyOne = moneyOne;
        this.hint = hint;
        this.listener = listener;
        // A null or empty amount blanks both amount views; otherwise the same amount goes into
        // both.
        if (TextUtils.isEmpty(moneyOne)) {
            moneyOneView.setText("");
            moneyTwoView.setText("");
        } else {
            moneyOneView.setText(moneyOne);
            moneyTwoView.setText(moneyOne);
        }
        // A null or empty hint clears any text left from an earlier call.
        if (TextUtils.isEmpty(hint)) {
            hintView.setText("");
        } else {
            hintView.setText(hint);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        // The selector is captured here, but its selection is read when buy is tapped, not when
        // the data is set.
        final PaySelectView paySelectView = findViewById(R.id.psv_dialog_one_buy);
        TextView buyView = findViewById(R.id.tv_dialog_buy_buy);
        buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, the buy tap does nothing.
                if (OneBuyDialog.this.listener != null) {
                    OneBuyDialog.this.listener.onPayTypeSelected(paySelectView.getCurrentSelect());
                }
            }
        });
    }

    public interface OneBuyListener {
        void onPayTypeSelected(int way);
    }
}
