/*
 * Bottom input bar with a text field and a send button, handed out as one shared instance through
 * getInstance. Send passes non-empty text to a static InputCallback and then asks for the keyboard
 * again. Tapping the backdrop or pressing back in the field dismisses the dialog. Dismissal hides
 * the keyboard and drops the shared instance, and destruction of the owning activity drops it as
 * well.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.dialog.input.InputCallback;
import com.branotix.jjs.util.ToastUtils;

public class EditTextDialog extends BaseDialog {

    private MyEditText inputField;
    private TextView sendButton;
    private RelativeLayout background;
    private static EditTextDialog instance;
    /**
     * Static, so one callback serves every instance and survives a dialog rebuilt by getInstance
     * until it is replaced.
     */
    private static InputCallback sendListener;
    private Context dialogContext;

    public EditTextDialog(Context context) {
        super(context, R.style.editDialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialog_animation_bottom);
        setContentView(R.layout.dialog_edittext);
        initViews(context);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cleared only when not showing; dismiss listeners run after hiding, so this
                // normally holds.
                if (instance != null && !instance.isShowing()){
                    instance = null;
                }
                hideKeyboard();
            }
        });

    }

    public static EditTextDialog getInstance(){
        if (instance == null || ((Activity) instance.dialogContext).isDestroyed()){
            instance = new EditTextDialog(AppHelper.INSTANCE.getCurrentActivity());
        }
        return instance;
    }

    @Override
    protected void onActivityDestroyed() {
        if (instance == this) {
            instance = null;
        }
    }

    public void setSendListener(InputCallback listener){
        sendListener = listener;
    }

    /**
     * 初始化视图
     * @param context
     */
    private void initViews(Context context) {
        background = (RelativeLayout) findViewById(R.id.rl_dialog_edittext_bg);
        dialogContext = context;
        inputField = (MyEditText) findViewById(R.id.et_dialog_edittext);
        sendButton = (TextView) findViewById(R.id.tv_dialog_edittext_send);
        // Requested from the constructor, before show, so the field already has focus when the
        // window first appears.
        showSoftInput(inputField,context);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, nothing is sent and no toast appears, but the keyboard is
                // still requested below.
                if (sendListener != null){
                    String text = ""+inputField.getText().toString();
                    // An empty field shows the prompt toast and calls no callback; whitespace-only
                    // text such as "  " is not empty to TextUtils and is sent as is.
                    if (TextUtils.isEmpty(text)){
                        ToastUtils.showToast("请输入内容");
                    }else {
                        sendListener.onInput(text);
                    }
                }
                // Asks for the keyboard after every tap so typing can continue without refocusing.
                showSoftInput(inputField,context);
            }
        });
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dismissSafely();
            }
        });
        // Back in the field dismisses the dialog directly; the dismiss listener then hides the
        // keyboard.
        inputField.setBackListener(new MyEditText.BackListener() {
            @Override
            public void onBack(TextView editText) {
                dismissSafely();
            }
        });
    }


    /**
     * 弹出输入法窗口显示
     */
    public void showSoftInput(EditText et,Context context){
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et,InputMethodManager.SHOW_IMPLICIT);
    }
}
