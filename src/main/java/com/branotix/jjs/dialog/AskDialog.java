/*
 * Shows a bottom dialog for submitting a question with a payment choice and up to three attached
 * images. showAsk stores the submit listener and the amount to display. The footer cell in the
 * image grid opens the picture picker for the remaining slots, and a long press removes an image
 * after a confirm dialog. The footer is detached when the cap is reached and attached again once
 * an image is removed. Submitting requires a listener, a non-empty question and a chosen payment
 * option. It then passes the question, the live image list and the payment index to the listener.
 * The dialog uses the same shared-instance lifecycle as the other dialogs.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.dialog.adapter.AskImageAdapter;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.PictureHelper;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.util.callback.DialogCallback;
import com.branotix.jjs.view.PaySelectView;

import java.util.ArrayList;
import java.util.List;

public class AskDialog extends BaseDialog {
    /**
     * Cap on attached images; both the number requested from the picker and whether the add footer
     * is visible derive from it.
     */
    private int maxImages = 3;

    private PaySelectView paySelect;
    private RecyclerView imageList;
    private AskImageAdapter imageAdapter;
    /**
     * The same list object is given to imageAdapter, so edits here followed by
     * notifyDataSetChanged show in the grid, and submit receives this list itself.
     */
    private List<String> images;
    private TextView addText;
    private EditText questionEdit;
    private TextView moneyText;
    private View footerView;
    /**
     * Amount text supplied by showAsk, shown as is and never parsed.
     */
    private String money;

    /**
     * Reuses the shared dialog until it is dismissed or its activity is destroyed, then builds a
     * new one on the current activity.
     */
    public static AskDialog getInstance() {
        if (AskDialog.instance == null || ((Activity) AskDialog.instance.context).isDestroyed()) {
            AskDialog.instance = new AskDialog(AppHelper.INSTANCE.getCurrentActivity());
        }
        return AskDialog.instance;
    }

    /**
     * Clears the static slot only when it still refers to this dialog.
     */
    @Override
    protected void onActivityDestroyed() {
        if (instance == this) {
            instance = null;
        }
    }

    private Context context;
    private static AskDialog instance;

    /**
     * Private, so getInstance is the only way to obtain one; unlike the other dialogs, no window
     * animation is set here, and the background view animates instead in initViews.
     */
    private AskDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.context = context;
        setContentView(R.layout.dialog_ask);
        this.initViews();
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(AskDialog.instance != null && !AskDialog.instance.isShowing()) {
                    AskDialog.instance = null;
                }
            }
        });
    }

    private void initViews() {
        images = new ArrayList<>();
        imageAdapter = new AskImageAdapter(images);

        RelativeLayout bg = findViewById(R.id.rl_dialog_ask_bg);
        moneyText = this.findViewById(R.id.tv_dialog_ask_money);
        addText = this.findViewById(R.id.tv_dialog_ask_add);
        paySelect = this.findViewById(R.id.psv_dialog_ask);

        // The slide-in animation runs on the content background view rather than through a window
        // animation style.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_bottom_start);
        bg.setAnimation(animation);
        animation.start();

        questionEdit = this.findViewById(R.id.et_dialog_ask_question);
        imageList = this.findViewById(R.id.rv_dialog_ask_image);

        // Three columns match maxImages, so a full set of images fills one row.
        GridLayoutManager manager = new GridLayoutManager(context,3);
        imageList.setLayoutManager(manager);
        imageList.setAdapter(imageAdapter);

        footerView = LayoutInflater.from(context).inflate(R.layout.foot_image_add,null);
        TextView footerAddText = footerView.findViewById(R.id.tv_foot_add);
        imageAdapter.setFooterView(footerView);
        // Lays the add footer out as a grid cell after the images instead of as a separate row.
        imageAdapter.setFooterViewAsFlow(true);

        findViewById(R.id.iv_dialog_ask_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskDialog.this.dismissSafely();
            }
        });

        footerAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests only the free slots: with 1 image attached, limit is 3 - 1 = 2, so at
                // most 2 are picked; at 3 images, limit is 0 and the toast is shown instead.
                int limit = maxImages - images.size();
                if(limit > 0) {
                    PictureHelper.pickImages(limit, new BaseActivity.ListCallback() {
                        @Override
                        public void onResult(List<String> data) {
                            images.addAll(data);
                            imageAdapter.notifyDataSetChanged();
                            // Checks with >= after adding the whole picker result, and removes the
                            // footer once the cap is met.
                            if(images.size() >= maxImages) {
                                imageAdapter.removeAllFooterView();
                            }
                        }
                    });
                } else {
                    ToastUtils.showToast("图片已达最大数量");
                }

            }
        });

        imageAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Removal waits for confirmation and uses the position captured at the long press.
                DialogUtils.showConfirmDialog("是否移除该图片？", new DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        images.remove(position);
                        imageAdapter.notifyDataSetChanged();
                        // Brings the add footer back as soon as the count drops below the cap.
                        if(images.size() < maxImages) {
                            imageAdapter.setFooterView(footerView);
                        }
                    }
                });
                return false;
            }
        });

        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener from showAsk, tapping does nothing, not even validation.
                if(callback != null) {
                    String question = questionEdit.getText().toString();
                    if(TextUtils.isEmpty(question)) {
                        ToastUtils.showToast("请输入问题");
                        return;
                    }
                    // A selection index below zero means no payment option has been chosen.
                    if(paySelect.getCurrentSelect() < 0) {
                        ToastUtils.showToast("请选择支付方式");
                        return;
                    }

                    // The dialog is not dismissed here; closing it is left to the listener or the
                    // close button.
                    callback.submit(question,images,paySelect.getCurrentSelect());
                }
            }
        });

    }


    private void refreshMoney() {
        moneyText.setText(""+money);
    }

    private AskSubmitListener callback;

    /**
     * Sets only the listener and the amount; on a reused instance, any question text and images
     * entered earlier remain.
     */
    public void showAsk(String money,AskSubmitListener listener) {
        callback = listener;
        this.money = money;
        refreshMoney();
    }

    private void emptyHook() {}

    /**
     * payWay is the index returned by PaySelectView.getCurrentSelect, always zero or more when
     * submit is called.
     */
    public interface AskSubmitListener {
        void submit(String question,List<String> images,int payWay);
    }

}
