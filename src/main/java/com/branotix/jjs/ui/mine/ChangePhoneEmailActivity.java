/*
 * Lets the user replace the account's phone number or email address by getting a code and then
 * submitting it. initView reads the mode from the intent, and every later branch checks it. The
 * send button asks for a phone or email code, and then starts CountTimeService. Each
 * CountTimeModel that arrives on the main thread updates the send button through onMsg.
 * timerActive decides whether those ticks show a countdown or reset the button. On a successful
 * submit, a ChangeUserInfoEvent carrying the new value is posted and the screen closes.
 */
package com.branotix.jjs.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.ChangeUserInfoEvent;
import com.branotix.jjs.model.CountTimeModel;
import com.branotix.jjs.model.HttpChangeUserModel;
import com.branotix.jjs.service.CountTimeService;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Logger;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.PhoneUtils;
import com.branotix.jjs.util.ToastUtils;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePhoneEmailActivity extends BaseActivity {
    private ImageView closeButton;
    private TextView titleView;
    private TextView hintView;
    private TextView sendButton;
    private EditText accountEdit;
    private EditText codeEdit;
    private TextView sureButton;
    /**
     * Set in initView to "from_phone" or "from_email"; every later check treats any value other
     * than "from_phone" as the email flow.
     */
    private String changeType;
    private String emailTip = "我们会向您的邮箱发送一封电子邮件，请去查看验证码喔！";
    private String phoneTip = "我们会向您的手机发送一条短信，请去查看验证码喔！";
    /**
     * Copied from the account field's hint in initView and reused as the toast when that field is
     * empty; stays empty if the mode matches neither value.
     */
    private String inputHint = "";

    private void submitChange() {
        // The full-width ＠ is replaced as when requesting the code.
        final String account = (accountEdit.getText().toString() + "").replace("＠", "@");
        String code = codeEdit.getText().toString() + "";
        // Both fields must be non-empty before any request is made; each failure shows its own
        // toast and stops.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(inputHint);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        // Each value travels as a text/plain RequestBody part under the key chosen below.
        RequestBody accountRb = RequestBody.create(MediaType.parse("text/plain"), account);
        RequestBody codeRb = RequestBody.create(MediaType.parse("text/plain"), code);
        HashMap<String, RequestBody> params = new HashMap<String, RequestBody>();

        if (changeType.equals("from_phone")) {
//            再变更手机号页面，走的是手机接口数据，所以使用的键名为分别为mobile和code
            params.put("mobile", accountRb);
            params.put("code", codeRb);
        } else {
//            在变更邮箱页面，走的是邮箱接口数据，所以使用的键名为分别为email和email_code
            params.put("email", accountRb);
            params.put("email_code", codeRb);
        }
        Observable observable = ApiClient.getApiService().updateMember(params);
        DialogUtils.showLoading();
        ApiClient.request(observable, new HttpCallback<HttpChangeUserModel>() {
            @Override
            public void onSuccess(HttpChangeUserModel entity, String msg) {
                // The event carries the normalised account, so subscribers see "@" even if the
                // user typed the full-width form.
                ChangeUserInfoEvent event = new ChangeUserInfoEvent();
                if (changeType.equals("from_phone")) {
                    event.setType(ChangeUserInfoEvent.phone);
                } else {
                    event.setType(ChangeUserInfoEvent.email);
                }
                event.setInfo(account);
                EventBus.getDefault().post(event);
                //关闭当前页面
                finish();
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Requests an email code with option "bind", then starts the countdown right away without
     * waiting for the reply.
     */
    private void sendEmailCode() {
        String account = accountEdit.getText().toString() + "";
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(inputHint + "");
            return;
        }
        //将全角的＠替换为半角的@
        account = account.replace("＠", "@");
        // Only the email flow converts the full-width ＠, so the address sent here matches the one
        // later submitted.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", account);
        params.put("option", "bind");
        ApiClient.request(ApiClient.getApiService().sendEmailCode(params), new HttpCallback<List>() {
            @Override
            public void onSuccess(List entity, String msg) {
                Logger.error(msg);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
                // Clearing the flag makes the next countdown tick put the send button back to its
                // ready state.
                timerActive = false;
            }

            @Override
            public void onComplete() {
            }
        });
        // The flag is set after the request is issued, so ticks from the newly started service
        // show the countdown unless the error callback clears it.
        timerActive = true;
        Intent intent = new Intent(this, CountTimeService.class);
        startService(intent);
    }

    /**
     * Requests an SMS code with option "bind"; the number is sent as typed, without the
     * replacement used for email.
     */
    private void sendPhoneCode() {
        String phone = accountEdit.getText().toString() + "";
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(inputHint + "");
            return;
        }
        // The format check runs only in phone mode, after the empty check.
        if (changeType.equals("from_phone") && !PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast("请输入正确的手机号码");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("option", "bind");
        ApiClient.request(ApiClient.getApiService().sendSmsCode(params), new HttpCallback<List>() {
            @Override
            public void onSuccess(List entity, String msg) {
                Logger.error(msg);
            }

            @Override
            public void onError(String msg) {
                Logger.error(msg);
                ToastUtils.showToast(msg);
                timerActive = false;
            }

            @Override
            public void onComplete() {
            }
        });
        // As in the email flow, the countdown starts without waiting for the reply.
        timerActive = true;
        Intent intent = new Intent(this, CountTimeService.class);
        startService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_email);
    }

    @Override
    public void initView() {
        closeButton = ((ImageView) findViewById(R.id.iv_change_phone_close));
        // The mode must be read before the branches below and before any click handler uses
        // changeType.
        changeType = Navigator.getFrom(getIntent());
        titleView = ((TextView) findViewById(R.id.tv_change_phone_title));
        hintView = ((TextView) findViewById(R.id.tv_change_phone_hint));
        sendButton = ((TextView) findViewById(R.id.tv_change_phone_send));
        sureButton = ((TextView) findViewById(R.id.tv_change_phone_sure));
        accountEdit = ((EditText) findViewById(R.id.et_change_phone_phone));
        codeEdit = ((EditText) findViewById(R.id.et_change_phone_code));
        // Title, tip and hint are set only for the two known modes; any other value leaves the
        // layout's defaults and an empty inputHint.
        if ("from_phone".equals(changeType)) {
            titleView.setText("修改手机号");
            hintView.setText(phoneTip);
            accountEdit.setHint("请输入新的手机号");
            inputHint = accountEdit.getHint().toString();
        } else if ("from_email".equals(changeType)) {
            titleView.setText("修改邮箱");
            hintView.setText(emailTip);
            accountEdit.setHint("请输入新的邮箱");
            inputHint = accountEdit.getHint().toString();
        }
    }

    @Override
    public void onClick(View v) {
        // The send button picks the code request by mode; the confirm button submits whatever code
        // was entered.
        switch (v.getId()) {
            case R.id.iv_change_phone_close:
                finish();
                break;
            case R.id.tv_change_phone_send:
                if (changeType.equals("from_phone")) {
                    sendPhoneCode();
                } else {
                    sendEmailCode();
                }
                break;
            case R.id.tv_change_phone_sure:
                submitChange();
                break;
        }
    }

    /**
     * Starts true, so countdown ticks are shown even before a code is requested here.
     */
    boolean timerActive = true;

    /**
     * Runs on the main thread because it changes views; the early return skips ticks that arrive
     * while the screen is closing or gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsg(CountTimeModel entity) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (timerActive) {
            int time = entity.getTime();
            // A tick of 60 shows "60s" on a grey, unclickable button; a tick of 0 restores the
            // clickable "发送" button.
            if (time > 0) {
                sendButton.setText(time + "s");
                sendButton.setClickable(false);
                sendButton.setBackgroundResource(R.drawable.shape_solid_hui_f4_24);
                sendButton.setTextColor(getResources().getColor(R.color.them));
            } else {
                sendButton.setText("发送");
                sendButton.setClickable(true);
                sendButton.setBackgroundResource(R.drawable.shape_button_bg_them);
                sendButton.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            // When the flag is cleared after a failed request, every tick shows the ready button
            // whatever time it carries.
            sendButton.setText("发送");
            sendButton.setClickable(true);
            sendButton.setBackgroundResource(R.drawable.shape_button_bg_them);
            sendButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void initData() {
        // Clicks from all three buttons are routed to onClick, which tells them apart by view id.
        sendButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }
}
