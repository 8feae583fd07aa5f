/*
 * Bottom action sheet that offers camera capture or a gallery pick, for either photos or videos.
 * Callers chain getInstance().setType(...).setListener(...) before showing it. Each action row
 * first starts the slide-out and then calls PictureHelper, whose string result goes straight to
 * the listener's onSuccess. The background, cancel and both action rows all close through
 * dismissWithAnimation, which plays a 700 ms slide-out on the button panel and dismisses only when
 * that ends.
 */
package com.branotix.jjs.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.util.PictureHelper;

public class ImageSelectDialog extends BaseDialog {
    /**
     * Cast to Activity in getInstance() to check whether the owning activity is destroyed.
     */
    private Context context;

    /**
     * Values for setType. With any other type, both action rows only close the sheet.
     */
    public static final int TYPE_VIDEO = 1002;
    public static final int TYPE_PHOTO = 1001;

    private static ImageSelectDialog sInstance;
    private int outputWidth;
    private int outputHeight;
    private int type;
    /**
     * Must be set before an action is tapped, because the PictureHelper callbacks call it with no
     * null check.
     */
    private ImageSelectListener listener;

    public static ImageSelectDialog getInstance() {
        if (sInstance == null || ((Activity) sInstance.context).isDestroyed()) {
            sInstance = new ImageSelectDialog(AppHelper.INSTANCE.getCurrentActivity());
        }
        return sInstance;
    }

    @Override
    protected void onActivityDestroyed() {
        if (sInstance == this) {
            sInstance = null;
        }
    }

    private TextView takePhotoView;
    private TextView selectView;
    private TextView cancelView;

    private RelativeLayout buttonLayout;
    private RelativeLayout bgLayout;

    /**
     * Stops a second tap from restarting the slide-out. It is never reset: after dismissal the
     * listener drops the cached sheet, so a later getInstance() builds one with the flag false.
     */
    private boolean dismissing = false;

    /**
     * Private, so instances come only from getInstance().
     */
    private ImageSelectDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.context = context;
        // Must come before setContentView, since Android accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_select);
        initViews();
    }

    private void bindClicks() {
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet starts closing before the camera opens, so the result arrives after
                // the dialog is gone; the listener field is read at that moment.
                dismissWithAnimation();
                if (type == TYPE_PHOTO) {
                    PictureHelper.takePhoto(new BaseActivity.StringCallback() {
                        @Override
                        public void onResult(String data) {
                            listener.onSuccess(data);
                        }
                    });
                } else if (type == TYPE_VIDEO) {
                    PictureHelper.recordVideo(new BaseActivity.StringCallback() {
                        @Override
                        public void onResult(String data) {
                            listener.onSuccess(data);
                        }
                    });
                }
            }
        });
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
                // Same order as the capture row: start closing, then open the picker for the
                // current type.
                if (type == TYPE_PHOTO) {
                    PictureHelper.pickImage(new BaseActivity.StringCallback() {
                        @Override
                        public void onResult(String data) {
                            listener.onSuccess(data);
                        }
                    });
                } else if (type == TYPE_VIDEO) {
                    PictureHelper.pickVideo(new BaseActivity.StringCallback() {
                        @Override
                        public void onResult(String data) {
                            listener.onSuccess(data);
                        }
                    });
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });
        //消失时将单例置空
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (sInstance != null && !sInstance.isShowing()) {
                    sInstance = null;
                }
            }
        });
    }

    private void initViews() {
        getWindow().setGravity(Gravity.BOTTOM);
        // Back and outside touches cancel the dialog directly, without the slide-out.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        takePhotoView = (TextView) findViewById(R.id.tv_image_select_take_photo);
        selectView = (TextView) findViewById(R.id.tv_image_select_select);
        cancelView = (TextView) findViewById(R.id.tv_image_select_cancel);
        buttonLayout = (RelativeLayout) findViewById(R.id.rl_dialog_image_select_button);
        bgLayout = (RelativeLayout) findViewById(R.id.rl_dialog_image_select_bg);
        // The panel's entrance animation starts while the views are built, not in a show method.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_bottom_start);
        buttonLayout.setAnimation(animation);
        animation.start();
        bindClicks();
    }

    private void dismissWithAnimation() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        // Slides the button panel down over 700 ms. dismiss runs from onAnimationEnd, so the
        // window stays up until the panel has left the screen.
        YoYo.with(Techniques.SlideOutDown)
                .duration(700)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                })
                .playOn(buttonLayout);
    }

    /**
     * Each setter returns the cached instance rather than this, so a chain started from
     * getInstance() keeps working on that same dialog.
     */
    public ImageSelectDialog setType(int type) {
        this.type = type;
        return sInstance;
    }

    public ImageSelectDialog setOutputSize(int w, int h) {
        outputWidth = w;
        outputHeight = h;
        return sInstance;
    }

    public ImageSelectDialog setListener(ImageSelectListener listener) {
        this.listener = listener;
        return sInstance;
    }

    /**
     * Receives the path string that PictureHelper hands back for any of the four actions.
     */
    public interface ImageSelectListener {
        public void onSuccess(String path);
    }
}
