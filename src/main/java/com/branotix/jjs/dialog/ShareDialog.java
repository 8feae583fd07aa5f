/*
 * Shows a bottom-sheet dialog that shares a web page link to one of four social platforms through
 * the UMeng share SDK. getInstance keeps one dialog on the current activity. setShareData must be
 * called before showing it, because that is where the buttons get bound to the share values. Each
 * platform button calls shareToPlatform with an index from 0 to 3, which builds a UMWeb item with
 * the title, the link as its description and an optional thumbnail, and then runs a ShareAction
 * for the matching platform.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareDialog extends BaseDialog {

    private static ShareDialog instance;
    private Activity activity;
    private TextView wechatCircleButton, wechatButton, qqButton, weiboButton, cancelButton;
    private ImageView closeButton;

    /**
     * This constructor is public, unlike in the other dialogs, so a caller can build a dialog
     * outside the shared instance.
     */
    public ShareDialog(Activity activity) {
        super(activity, R.style.dialogStyle);
        getWindow().setGravity(Gravity.BOTTOM);
        this.activity = activity;
        getWindow().setWindowAnimations(R.style.dialog_animation_bottom);
        setContentView(R.layout.dialog_share);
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

    public static ShareDialog getInstance() {
        // The activity is stored with its type, so no cast is needed before the destroyed check.
        if (instance == null || instance.activity.isDestroyed()) {
            instance = new ShareDialog(AppHelper.INSTANCE.getCurrentActivity());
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
        closeButton = findViewById(R.id.iv_dialog_close);
        cancelButton = findViewById(R.id.tv_dialog_share_cancel);
        weiboButton = findViewById(R.id.tv_dialog_share_wb);
        wechatCircleButton = findViewById(R.id.tv_dialog_share_pyq);
        wechatButton = findViewById(R.id.tv_dialog_share_wx);
        qqButton = findViewById(R.id.tv_dialog_share_qq);
    }

    /**
     * The click listeners capture these four values; calling this again rebinds every button to
     * the new ones.
     */
    public void setShareData(final String thumbUrl, final String title, final String type, final String id) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        weiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is mapped to SINA in shareToPlatform; the other buttons pass 1 to 3.
                shareToPlatform(thumbUrl, title, type, id, 0);
            }
        });

        wechatCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPlatform(thumbUrl, title, type, id, 1);
            }
        });

        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPlatform(thumbUrl, title, type, id, 2);
            }
        });

        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPlatform(thumbUrl, title, type, id, 3);
            }
        });
    }

    private void shareToPlatform(final String thumbUrl, final String title, String type, String id, int platform) {

        // Type and id are appended to the share page address as query values exactly as given.
        String url = "http://203.0.113.10:83/h5/v1/index?type=" + type + "&id=" + id;
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        // The link itself is used as the description text.
        web.setDescription(url);//描述
        // The thumbnail is added only for a non-empty URL and is loaded against the stored
        // activity.
        if (!TextUtils.isEmpty(thumbUrl)) {
            web.setThumb(new UMImage(activity, thumbUrl));
        }

        // Mapping: 0 to SINA, 1 to WEIXIN_CIRCLE, 2 to WEIXIN, 3 to QQ. Any other index leaves the
        // platform null, but the buttons only pass 0 to 3.
        SHARE_MEDIA platformMedia = null;
        if (platform == 0) {
            platformMedia = SHARE_MEDIA.SINA;
        } else if (platform == 1) {
            platformMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (platform == 2) {
            platformMedia = SHARE_MEDIA.WEIXIN;
        } else if (platform == 3) {
            platformMedia = SHARE_MEDIA.QQ;
        }
        // Every callback is empty, so nothing is shown after a share result and the dialog stays
        // open.
        new ShareAction(activity).setPlatform(platformMedia)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }
}
