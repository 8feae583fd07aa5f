/*
 * Shows a bottom dialog for a check-in, held as one shared instance built on the current activity.
 * The caller sets a SignListener, and the sign button picks a callback from its current label: the
 * initial check-in label calls onCheckIn, and any other label calls onDone. After a check-in
 * succeeds, showSignSuccess relabels the button and swaps the title and hint for the success text
 * and image, so the next tap reports done. The background layout plays an entry animation when the
 * views are bound.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;

public class SignDialog extends BaseDialog {

    private static SignDialog instance;
    private Context context;

    private TextView signButton, titleText, hintText, successText;
    private ImageView successImage;

    /**
     * May be null, in which case taps on the sign button do nothing.
     */
    private SignListener listener;

    public interface SignListener {
        void onCheckIn();

        void onDone();
    }

    private SignDialog(Context context) {
        super(context, R.style.dialogStyle);
        // No window animation is set here; the entry motion comes from the animation on the
        // background layout in bindViews.
        getWindow().setGravity(Gravity.BOTTOM);
        this.context = context;
        setContentView(R.layout.dialog_sign);
        bindViews();

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (instance != null) {
                    if (!instance.isShowing()) {
                        instance = null;
                    }
                }
            }
        });
    }

    public static SignDialog getInstance() {
        if (instance == null || ((Activity) instance.context).isDestroyed()) {
            instance = new SignDialog(AppHelper.INSTANCE.getCurrentActivity());
        }
        return instance;
    }

    @Override
    protected void onActivityDestroyed() {
        if (instance == this) {
            instance = null;
        }
    }

    private void bindViews() {
        // The close button is kept local because it only needs its listener.
        ImageView closeButton = findViewById(R.id.iv_dialog_sign_close);
        signButton = findViewById(R.id.tv_dialog_sign_sign);
        titleText = findViewById(R.id.tv_dialog_sign_title);
        hintText = findViewById(R.id.tv_dialog_sign_hint);
        successText = findViewById(R.id.tv_dialog_sign_success);
        successImage = findViewById(R.id.iv_dialog_sign_success);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String text = "" + signButton.getText().toString();
                    // The label decides the callback, so changing the layout text or the label set
                    // in showSignSuccess changes which one runs.
                    if (text.equals("立即打卡")) {
                        listener.onCheckIn();
                    } else {
                        listener.onDone();
                    }
                }
            }
        });

        RelativeLayout bgLayout = findViewById(R.id.rl_dialog_sign_bg);
        // Loaded and started once, when the views are bound in the constructor.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_bottom_start);
        bgLayout.setAnimation(animation);
        animation.start();
    }

    public void showSignSuccess(){
        signButton.setText("完成");
        // INVISIBLE keeps the space these views take, so the success views appear without the
        // layout shifting.
        titleText.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.INVISIBLE);
        successText.setVisibility(View.VISIBLE);
        successImage.setVisibility(View.VISIBLE);

    }

    /**
     * Can be called at any time; the sign button reads the listener on each tap.
     */
    public void setListener(SignListener listener) {
        this.listener = listener;
    }
}
