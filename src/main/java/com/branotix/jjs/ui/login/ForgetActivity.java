/*
 * Password reset screen: the user enters a phone number, requests an SMS code, and then submits
 * that code together with a new password. sendSmsCode validates the number, asks the server to
 * send a code with option set_password, and starts CountTimeService. onMsg then receives
 * CountTimeModel ticks on the main thread and locks the send button while the time is above zero.
 * submitNewPassword checks that all three fields are filled, encrypts the password, calls the
 * server and finishes on success. Focus listeners color each field's underline, and the phone
 * field also shows an error hint when it loses focus holding an invalid eleven-character number.
 */
package com.branotix.jjs.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.CountTimeModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.service.CountTimeService;
import com.branotix.jjs.util.EncryptUtils;
import com.branotix.jjs.util.Logger;
import com.branotix.jjs.util.PhoneUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The phone focus listener compares the hint against this text to tell whether the error hint
     * is showing, so it must match what showPhoneError sets exactly.
     */
    String phoneErrorHint = "您输入的手机号有误";

    private TextView sendCodeButton;
    private TextView confirmButton;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText codeInput;
    private View phoneLine;
    private View passwordLine;
    private View codeLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        sendCodeButton = findViewById(R.id.tv_forget_send);
        confirmButton = findViewById(R.id.tv_forget_sure);

        phoneInput = findViewById(R.id.et_forget_phone);
        passwordInput = findViewById(R.id.et_forget_psw);
        codeInput = findViewById(R.id.et_forget_code);

        phoneLine = findViewById(R.id.v_forget_line_phone);
        passwordLine = findViewById(R.id.v_forget_line_psw);
        codeLine = findViewById(R.id.v_forget_line_code);
    }

    @Override
    public void initData() {
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String hintStr = phoneInput.getHint().toString();
                String phoneStr = phoneInput.getText().toString() + "";

                if (hasFocus) {//获得焦点
                    // On focus the normal hint is restored only if the error hint is showing; the
                    // underline takes the theme color in either case.
                    if (hintStr.equals(phoneErrorHint)) {
                        resetPhoneHint();
                    }
                    phoneLine.setBackgroundResource(R.color.them);
                } else {// 失去焦点
                    // Only an entry of exactly eleven characters is validated on blur; a ten-digit
                    // entry, for example, gets the normal hint and grey line here and is rejected
                    // only later by sendSmsCode.
                    if (phoneStr.length() == 11) {
                        if (!PhoneUtils.isValidPhone(phoneStr)) {
                            // showPhoneError clears the typed text, so the user has to type the
                            // number again.
                            showPhoneError();
                        } else {
                            // resetPhoneHint sets the line to the theme color, so the grey color
                            // is applied after it to end as the unfocused look.
                            resetPhoneHint();
                            phoneLine.setBackgroundResource(R.color.hui);
                        }
                    } else {
                        resetPhoneHint();
                        phoneLine.setBackgroundResource(R.color.hui);
                    }
                }
            }
        });


        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordLine.setBackgroundResource(R.color.them);
                } else {
                    passwordLine.setBackgroundResource(R.color.hui);
                }
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeLine.setBackgroundResource(R.color.them);
                } else {
                    codeLine.setBackgroundResource(R.color.hui);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_send:
                sendSmsCode();
                break;
            case R.id.tv_forget_sure:
                submitNewPassword();
                break;
        }
    }

    /**
     * The single View parameter matches the form that a layout's android:onClick attribute calls.
     */
    public void onClose(View view) {
        finish();
    }

    private void sendSmsCode() {
        String phoneStr = phoneInput.getText().toString() + "";
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }
        // An empty or invalid number stops here with a toast, before any request is sent.
        if (!PhoneUtils.isValidPhone(phoneStr)) {
            ToastUtils.showToast("请输入正确的手机号码");
            return;
        }

        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("mobile", phoneStr);
        mMap.put("option", "set_password");
        // The response is only logged; the user gets no toast on either success or error.
        ApiClient.request(ApiClient.getApiService().sendSmsCode(mMap), new HttpCallback<List>() {
            @Override
            public void onSuccess(List data, String msg) {
                Logger.error(msg);
            }

            @Override
            public void onError(String error) {
                Logger.error(error);
            }

            @Override
            public void onComplete() {

            }
        });

        // The countdown service starts as soon as the request is issued, not when it succeeds, so
        // the button locks right away.
        Intent intent = new Intent(this, CountTimeService.class);
        startService(intent);
    }

    private void showPhoneError() {
        phoneInput.setText("");
        phoneInput.setHint(phoneErrorHint);
        phoneInput.setHintTextColor(getResources().getColor(R.color.colorHintError));
        phoneLine.setBackgroundResource(R.color.colorHintError);
    }

    /**
     * Also sets the underline to the theme color, which is the focused look.
     */
    private void resetPhoneHint() {
        phoneInput.setHint("手机号码");
        phoneInput.setHintTextColor(getResources().getColor(R.color.hui));
        phoneLine.setBackgroundResource(R.color.them);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsg(CountTimeModel countTimeModel) {
        // Ticks can still arrive after the screen is closing; they are ignored then, so the views
        // of a finishing activity are not updated.
        if (!isDestroyed() && !isFinishing()) {
            int time = countTimeModel.getTime();
            // While the time is above zero the button shows, for example, "42s" and cannot be
            // clicked; at zero or below it returns to its send label, becomes clickable, and gets
            // the theme background.
            if (time > 0) {
                sendCodeButton.setText(time + "s");
                sendCodeButton.setClickable(false);
                sendCodeButton.setBackgroundResource(R.drawable.shape_solid_hui_f4_24);
                sendCodeButton.setTextColor(getResources().getColor(R.color.them));
            } else {
                sendCodeButton.setText("发送");
                sendCodeButton.setClickable(true);
                sendCodeButton.setBackgroundResource(R.drawable.shape_button_bg_them);
                sendCodeButton.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    private void submitNewPassword() {
        String phoneStr = phoneInput.getText().toString() + "";
        String codeStr = codeInput.getText().toString() + "";
        String pswStr = passwordInput.getText().toString() + "";

        // The checks run in order (phone, code, password) and stop at the first empty field with
        // that field's toast; the phone format is not checked again here.
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(codeStr)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(pswStr)) {
            ToastUtils.showToast("请输入新密码");
            return;
        }

        ParamsMap mParamsMap = new ParamsMap();
        // The password is sent after EncryptUtils.encrypt, and the code is sent as typed; the
        // phone number is passed as a separate argument of the API call.
        mParamsMap.add("password", EncryptUtils.encrypt(pswStr));
        mParamsMap.add("sms_code", codeStr);

        ApiClient.request(ApiClient.getApiService().updateLoginPhone(phoneStr, mParamsMap.getMap()), new HttpCallback<HttpResult>() {
            @Override
            public void onSuccess(HttpResult data, String msg) {
                // The screen closes only on success; on error it stays open and shows the message.
                ToastUtils.showToast("修改成功");
                finish();
            }

            @Override
            public void onError(String error) {
                ToastUtils.showToast(error);
            }

            @Override
            public void onComplete() {
            }
        });

    }
}
