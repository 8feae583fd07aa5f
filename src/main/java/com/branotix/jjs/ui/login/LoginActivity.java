/*
 * Runs the login screen, where the user signs in with a phone number plus an SMS code or a
 * password, or with a UID fetched from a third-party account through the Umeng share SDK. The text
 * of changeWayText is the only record of the current mode: onClick flips it and loginWithPhone
 * reads it to choose which credential to send. Sending a code starts CountTimeService, and onMsg
 * repaints the send button from the CountTimeModel events it receives on the main thread. Both
 * login paths store the returned user through AppHelper, then open ImportHintActivity for a new
 * account or MainActivity otherwise, and finish this screen. initView must run before initData,
 * because initData attaches listeners to the views that initView looks up.
 */
package com.branotix.jjs.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.CountTimeModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.UserModel;
import com.branotix.jjs.service.CountTimeService;
import com.branotix.jjs.ui.home.MainActivity;
import com.branotix.jjs.ui.mine.RulerActivity;
import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.EncryptUtils;
import com.branotix.jjs.util.Logger;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.PhoneUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView loginButton;
    private TextView sendCodeButton;
    private TextView hintText;
    private TextView userRulerText;
    private TextView changeWayText;
    private TextView forgetText;

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText invitationEdit;

    private View phoneLine;
    private View codeLine;
    private View invitationLine;

    /**
     * Umeng handle obtained in initView, and loginThirdParty relies on it, so initView must have
     * run before any third-party login starts.
     */
    UMShareAPI shareApi;

    /**
     * Error hint for a bad number. The phone focus listener compares the current hint with this
     * text to tell whether the error state is showing, so showPhoneError must set exactly this
     * string.
     */
    String phoneErrorHint = "您输入的手机号有误";

    @Override
    public void initView() {
        // These lookups only find views once activity_login has been set as the content view,
        // which onCreate does.
        hintText = (TextView) findViewById(R.id.tv_login_hint);
        userRulerText = (TextView) findViewById(R.id.tv_login_user_ruler);
        sendCodeButton = (TextView) findViewById(R.id.tv_login_send);
        phoneEdit = (EditText) findViewById(R.id.et_login_phone);
        codeEdit = (EditText) findViewById(R.id.et_login_code);
        invitationEdit = (EditText) findViewById(R.id.et_login_code_);
        changeWayText = (TextView) findViewById(R.id.tv_login_change_way);
        forgetText = (TextView) findViewById(R.id.tv_login_forget);

        phoneLine = findViewById(R.id.v_login_line_phone);
        codeLine = findViewById(R.id.v_login_line_phone_code);
        invitationLine = findViewById(R.id.v_login_line_Invitation_code);

        loginButton = (TextView) findViewById(R.id.tv_login_login);

        shareApi = UMShareAPI.get(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng SDK so that the authorization started by
        // getPlatformInfo can finish and call its listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_send:// 发送验证码
                sendSmsCode();
                break;
            case R.id.tv_login_change_way:// 切换方式
                // The label names the mode the user can switch to, not the current one. Showing
                // the psw text means SMS-code mode is active, and showing the code text means
                // password mode is active.
                String changeWay = changeWayText.getText().toString();
                if (changeWay.equals(getString(R.string.login_change_way_psw))) {// 使用验证码登录提示
                    // Switches to password mode, reusing codeEdit as the password field, hiding
                    // the send button and offering forgot-password instead.
                    sendCodeButton.setVisibility(View.GONE);
                    forgetText.setVisibility(View.VISIBLE);
                    changeWayText.setText(getString(R.string.login_change_way_code));
                    codeEdit.setHint("密码");
                    hintText.setVisibility(View.INVISIBLE);

                } else if (changeWay.equals(getString(R.string.login_change_way_code))) {
                    // Switches back to SMS-code mode and restores the send button and its hint.
                    sendCodeButton.setVisibility(View.VISIBLE);
                    forgetText.setVisibility(View.GONE);
                    changeWayText.setText(getString(R.string.login_change_way_psw));
                    codeEdit.setHint("验证码");
                    hintText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_login_user_ruler://注册协议
                // The type value "member" tells RulerActivity which agreement to show.
                ParamsMap params = new ParamsMap();
                params.add("type", "member");
                Navigator.startActivityWithParams(RulerActivity.class, params);
                break;
            case R.id.tv_login_forget://忘记密码
                Navigator.startActivity(ForgetActivity.class);
                break;
            case R.id.tv_login_login://登陆
                loginWithPhone();
                break;
            default:
                break;
        }
    }

    /**
     * 使用手机+验证码或密码登陆
     */
    private void loginWithPhone() {
        // Concatenating with "" guarantees a non-null String before the checks.
        final String phone = "" + phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }
        // An empty number and a malformed one get different toasts, and both stop before any
        // request is made.
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast("请输入正确的手机号码");
            return;
        }
        String changeWay = changeWayText.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("source", "android");
        // Psw label showing means SMS mode, so the code field goes out as sms_code. If the label
        // matched neither string, no credential would be added and only mobile and source would be
        // sent.
        if (changeWay.equals(getString(R.string.login_change_way_psw))) {// 使用验证码
            String sms = codeEdit.getText().toString();
            if (TextUtils.isEmpty(sms)) {
                ToastUtils.showToast("请输入验证码");
                return;
            }
            params.put("sms_code", sms);
        } else if (changeWay.equals(getString(R.string.login_change_way_code))) {//密码登陆
            String password = codeEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast("请输入密码");
                return;
            }
            // The password is never sent as typed. EncryptUtils.encrypt transforms it first.
            params.put("password", EncryptUtils.encrypt(password));
        }
        // The loading dialog shown here is dismissed in onComplete.
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().login(params), new HttpCallback<UserModel>() {
            @Override
            public void onComplete() {
                DialogUtils.dismissLoading(true);
            }

            @Override
            public void onSuccess(UserModel bean, String msg) {
                // The user is stored before navigating, so the next screen can read the logged-in
                // state.
                AppHelper.INSTANCE.login(bean);
                // A new account goes to ImportHintActivity with from=login and the phone number.
                // An existing one goes straight to MainActivity. Both branches finish this
                // activity so back does not return to login.
                if (bean.getInfo().isIs_new()) {
                    ParamsMap params = new ParamsMap();
                    params.add("from", "login");
                    params.add("phone", phone);
                    Navigator.startActivityWithParams(ImportHintActivity.class, params);
                    finish();
                } else {
                    Navigator.startActivity(MainActivity.class);
                    finish();
                }
            }

            @Override
            public void onError(String msg) {
                Logger.error(msg);
                ToastUtils.showToast(msg);
            }
        });

    }

    /**
     * 发送验证码
     */
    private void sendSmsCode() {
        // Same empty and format checks as loginWithPhone, so no code is requested for a number the
        // login would reject.
        String phone = "" + phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast("请输入正确的手机号码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("option", "login");
        // The response is only logged, and neither outcome changes the UI.
        ApiClient.request(ApiClient.getApiService().sendSmsCode(params), new HttpCallback<List>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(List bean, String msg) {
                Logger.error(msg);
            }

            @Override
            public void onError(String msg) {
                Logger.error(msg);
            }
        });
        // 开始倒计时
        startService(new Intent(this, CountTimeService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsg(CountTimeModel countTimeModel) {
        // Events can arrive after the screen is closing. Touching views then is skipped.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        int time = countTimeModel.getTime();
        // With time 42 the button reads "42s" and ignores taps. Once time reaches 0 or below it
        // reads "发送" again and becomes clickable with the active colours.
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


    /**
     * Each handler takes a View so it has the click-handler signature, and only picks the
     * SHARE_MEDIA value passed to loginThirdParty.
     */
    public void qqLogin(View view) {
        loginThirdParty(SHARE_MEDIA.QQ);
    }

    public void wbLogin(View view) {
        loginThirdParty(SHARE_MEDIA.SINA);
    }

    public void wxLogin(View view) {
        loginThirdParty(SHARE_MEDIA.WEIXIN);
    }

    private void loginThirdParty(final SHARE_MEDIA shareMedia) {
        try {
            // getPlatformInfo authorizes with the chosen platform and returns its profile map.
            // Only the "uid" entry is used.
            shareApi.getPlatformInfo(this, shareMedia, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    Logger.debug("第三方UID: " + map.get("uid"));
                    // The stored authorization is deleted right after the profile arrives, so the
                    // next third-party login authorizes again.
                    unbindThirdParty(shareMedia);
                    ToastUtils.showToastAsync("拿到数据");
                    // The UID is sent together with the platform to the server login, and a null
                    // uid is passed through unchanged.
                    loginWithUid(shareMedia, map.get("uid"));
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    Logger.debug("友盟第三方登录失败");
                    ToastUtils.showToastAsync("onError");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    Logger.debug("取消第三方登录");
                    ToastUtils.showToastAsync("onCancel");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void initData() {
        sendCodeButton.setOnClickListener(this);
        userRulerText.setOnClickListener(this);
        changeWayText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetText.setOnClickListener(this);

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The hint is read to detect the error state set by showPhoneError.
                String hint = phoneEdit.getHint().toString();
                String phoneText = "" + LoginActivity.this.phoneEdit.getText().toString();
                if (hasFocus) {
                    // On focus, an error hint is cleared so the user sees the normal prompt while
                    // retyping.
                    if (hint.equals(phoneErrorHint)) {//之前提示有误
                        resetPhoneHint();
                    }
                    phoneLine.setBackgroundResource(R.color.them);
                } else {//失去焦点，检查手机号
                    // The number is only checked once all 11 digits are present. A shorter entry,
                    // such as 10 digits, just restores the default hint with a grey line.
                    if (phoneText.length() == 11) {//手机号位数OK
                        if (!PhoneUtils.isValidPhone(phoneText)) {//号码有问题
                            // An 11-digit number that fails validation is wiped, and the error
                            // hint takes its place.
                            showPhoneError();
                        } else {
                            resetPhoneHint();
                            // resetPhoneHint colours the line as focused, so this call makes it
                            // grey again because focus has left.
                            phoneLine.setBackgroundResource(R.color.hui);
                        }
                    } else {//手机号位数不足，恢复默认提示
                        resetPhoneHint();
                        phoneLine.setBackgroundResource(R.color.hui);
                    }
                }
            }
        });

        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    codeLine.setBackgroundResource(R.color.them);
                } else {
                    codeLine.setBackgroundResource(R.color.hui);
                }
            }
        });

        invitationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    invitationLine.setBackgroundResource(R.color.them);
                } else {
                    invitationLine.setBackgroundResource(R.color.hui);
                }
            }
        });
    }

    private void showPhoneError() {
        // The text is cleared so the error hint becomes visible.
        phoneEdit.setText("");
        phoneEdit.setHint(phoneErrorHint);
        phoneEdit.setHintTextColor(getResources().getColor(R.color.colorHintError));
        phoneLine.setBackgroundResource(R.color.colorHintError);
    }

    private void resetPhoneHint() {
        phoneEdit.setHint("手机号码");
        phoneEdit.setHintTextColor(getResources().getColor(R.color.hui));
        // Focused line colour. Blur paths in the focus listener override it with grey afterwards.
        phoneLine.setBackgroundResource(R.color.them);
    }

    private void loginWithUid(SHARE_MEDIA shareMedia, String uid) {
        ParamsMap params = new ParamsMap();
        params.add("uid", uid);
        // The platform is sent as the enum's toString text, so the server must accept that form.
        params.add("platform", shareMedia.toString());
        ApiClient.request(ApiClient.getApiService().thirdLogin(params.getMap()), new HttpCallback<UserModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(UserModel bean, String msg) {
                AppHelper.INSTANCE.login(bean);
                if (bean.getInfo().isIs_new()) {
                    ParamsMap params = new ParamsMap();
                    // No phone is passed here, unlike the phone login, because none is known on
                    // this path.
                    params.add("from", "third_login");
                    Navigator.startActivityWithParams(ImportHintActivity.class, params);
                    finish();
                } else {
                    Navigator.startActivity(MainActivity.class);
                    finish();
                }
            }

            @Override
            public void onError(String msg) {
                // The server message is shown as is.
                ToastUtils.showToast(msg);
            }
        });
    }


    /**
     * 解绑第三方账号
     *
     * @param shareMedia SHARE_MEDIA.QQ;SHARE_MEDIA.WEIXIN;SHARE_MEDIA.SINA
     */
    private void unbindThirdParty(SHARE_MEDIA shareMedia) {
        // Every callback is empty, so whether the deletion succeeds is not observed.
        UMShareAPI.get(this).deleteOauth(this, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    private void connectRongIm() {
        // Reads the IM token from the stored user, so a user must already be saved in AppPrefs.
        String im_token = AppPrefs.getUser().getMemberInfo().getIm_token();
        // Logs only whether the token is present, never its value.
        Logger.error("融云 注册的token " + (TextUtils.isEmpty(im_token) ? "empty" : "***"));
        // Without a token no connection is attempted.
        if (TextUtils.isEmpty(im_token)) {
            return;
        }
        // The callbacks only log the outcome, and none of them retries or changes the UI.
        RongIM.connect(im_token, new RongIMClient.ConnectCallbackEx() {
            @Override
            public void OnDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                Logger.error("融云 OnDatabaseOpened");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.error("融云 错误" + errorCode.getMessage() + errorCode.getValue());
            }

            @Override
            public void onTokenIncorrect() {
                Logger.error("融云 token无效");

            }

            @Override
            public void onSuccess(String s) {
                Logger.error("融云 注册成功" + s);
            }
        });
    }


    private void setAlarm() {
        // Alarm repeats on Monday, Tuesday and Friday, given as Calendar day constants in the list
        // form EXTRA_DAYS expects.
        ArrayList<Integer> days = new ArrayList<Integer>();
        days.add(Calendar.MONDAY);
        days.add(Calendar.TUESDAY);
        days.add(Calendar.FRIDAY);

        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        intent.putExtra(AlarmClock.EXTRA_HOUR, 10);
        intent.putExtra(AlarmClock.EXTRA_MINUTES, 40);
        intent.putExtra(AlarmClock.EXTRA_MESSAGE, "ceshi");
        intent.putExtra(AlarmClock.EXTRA_VIBRATE, true);
        intent.putExtra(AlarmClock.EXTRA_DAYS, days);
        // EXTRA_SKIP_UI asks the clock app to set the alarm without showing its own screen.
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);

        // Starting only when an activity resolves avoids ActivityNotFoundException on devices
        // without a clock app that handles ACTION_SET_ALARM.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout whose ids initView looks up.
        setContentView(R.layout.activity_login);
    }

    // 空实现
    private void doNothing(int value) {
    }
}
