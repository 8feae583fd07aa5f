/*
 * Final step of account setup: it collects the name, password, email and an optional avatar on
 * this screen, joins them with body data passed in through the intent, and sends everything as one
 * multipart profile update before opening MainActivity. initView finds the views, reads the launch
 * mode and copies the intent values into fields. initData needs those views already found, and it
 * wires the click and focus listeners. The launch mode decides the phone section: in "login" mode
 * the stored account number is only displayed, while in "third_login" mode a typed number and
 * verification code are required and sent. The phone box keeps its error state in its hint text,
 * which showPhoneError and resetPhoneHint swap and the focus listener compares against
 * phoneErrorMessage.
 */
package com.branotix.jjs.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.dialog.ImageSelectDialog;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.EncryptUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.PhoneUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.model.HttpChangeUserModel;
import com.branotix.jjs.ui.home.MainActivity;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView cameraIcon, headImage, backgroundImage;
    private EditText nameEdit, phoneEdit, codeEdit, passwordEdit, emailEdit;
    private View nameLine, phoneLine, codeLine, passwordLine, emailLine;
    private RelativeLayout phoneLayout, phoneCodeLayout;
    private TextView addIconText, sureText, phoneText;
    /**
     * birthday starts as an empty string. loginType is the launch mode from Navigator.getFrom and
     * drives both the layout and the submit checks. The mobile field holds the saved account
     * number that is shown in login mode.
     */
    private String birthday = "", loginType, mobile;
    /**
     * Profile numbers are copied from the intent in initView, and each keeps 0 if reading stops
     * before it is reached.
     */
    private int identity = 0, sex, height;
    private String headUrl = "";
    private double weight, targetWeight, hipline;
    private int waistline;

    /**
     * Used as the phone hint after a failed check, and compared with the current hint by the focus
     * listener to tell whether the box is showing an error.
     */
    String phoneErrorMessage = "您输入的手机号有误";

    @Override
    public void initView() {
        setTransparentDarkStatusBar();
        cameraIcon = findViewById(R.id.iv_user_info_camera);
        headImage = findViewById(R.id.iv_user_info_head);
        addIconText = findViewById(R.id.tv_user_info_add_ic);
        phoneLayout = findViewById(R.id.rl_user_info_phone);
        phoneCodeLayout = findViewById(R.id.rl_user_info_phone_code);
        backgroundImage = findViewById(R.id.iv_user_info_bg);
        sureText = findViewById(R.id.tv_user_info_sure);
        loginType = Navigator.getFrom(getIntent());
        phoneText = findViewById(R.id.tv_user_info_phone);
        nameEdit = findViewById(R.id.et_user_info_name);
        phoneEdit = findViewById(R.id.et_user_info_phone);
        codeEdit = findViewById(R.id.et_user_info_code);
        passwordEdit = findViewById(R.id.et_user_info_psw);
        emailEdit = findViewById(R.id.et_user_info_email);

        nameLine = findViewById(R.id.v_user_info_line_name);
        phoneLine = findViewById(R.id.v_user_info_line_phone);
        codeLine = findViewById(R.id.v_user_info_line_phone_code);
        passwordLine = findViewById(R.id.v_user_info_line_psw);
        emailLine = findViewById(R.id.v_user_info_line_email);

        // Any other launch value changes no visibility here, and submitUserInfo then treats it
        // like login: there is no phone check and no phone fields are sent.
        if (loginType.equals("login")) {
            phoneCodeLayout.setVisibility(View.GONE);
            phoneText.setVisibility(View.VISIBLE);
            phoneEdit.setVisibility(View.GONE);
        } else if (loginType.equals("third_login")) {
            phoneCodeLayout.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.GONE);

        }
        // A missing key unboxes null, or a value of another boxed type fails its cast. Either way
        // the catch leaves that field and every later one at its default, and the phone text set
        // at the end is skipped too.
        try {
            HashMap<String, Object> params = Navigator.getParamsMap(getIntent());
            // The displayed number comes from the saved user, not from the intent map.
            mobile = AppPrefs.getUser().getMemberInfo().getMobile();
            sex = (int) params.get("userSex");
            birthday = (String) params.get("userBirthday");
            identity = (int) params.get("userIdentity");
            height = (int) params.get("userHeight");
            weight = (double) params.get("userWeight");
            targetWeight = (double) params.get("userWeightTarget");
            hipline = (double) params.get("userAss");
            waistline = (int) params.get("userWaist");
            phoneText.setText(mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_info_head:
                // The picker returns a local file path. It is kept in headUrl for submitUserInfo
                // to turn into an upload, and the preview and label change at once.
                DialogUtils.showImageSelect(ImageSelectDialog.TYPE_PHOTO, new ImageSelectDialog.ImageSelectListener() {
                    @Override
                    public void onSuccess(String path) {
                        headUrl = path;
                        ImageLoader2.loadAvatar(headUrl, headImage);
                        addIconText.setText("修改头像");
                    }
                });
                break;
            case R.id.tv_user_info_sure:
                submitUserInfo();
                break;
        }
    }

    public void onClose(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user_info);
    }

    /**
     * Builds one request from the typed fields and the stored profile values, shows a loading
     * dialog and sends it. The callback's onComplete closes the dialog.
     */
    private void submitUserInfo() {
        // Text is taken as typed, without trimming, so a name of only spaces is sent as is and a
        // phone of only spaces passes the emptiness check below.
        String name = "" + nameEdit.getText().toString();
        String password = "" + passwordEdit.getText().toString();
        String email = "" + emailEdit.getText().toString();
        String mobileCode = "" + codeEdit.getText().toString();
        // This local mobile is the typed number and shadows the field of the same name, which
        // holds the saved number shown in login mode.
        String mobile = "" + phoneEdit.getText().toString();
        // The checks run in order, so with both the phone and the code empty only the phone prompt
        // appears and nothing is sent.
        if (loginType.equals("third_login")) {
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.showToast("请输入手机号");
                return;
            } else if (TextUtils.isEmpty(mobileCode)) {
                ToastUtils.showToast("请输入验证码");
                return;
            }
        }

        // Each field goes out as a separate text/plain RequestBody value keyed by the names below. Name,
        // password and email are sent even when empty.
        RequestBody realName = RequestBody.create(MediaType.parse("text/plain"), name);
        // An empty password is sent as an empty value; anything else goes through
        // EncryptUtils.encrypt first.
        RequestBody passWord = RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(password) ? "" : EncryptUtils.encrypt(password));
        RequestBody emailAddress = RequestBody.create(MediaType.parse("text/plain"), email);
        // Numbers are turned into text by plain Java string conversion, so a weight of 60 becomes
        // "60.0", a height of 170 becomes "170", and unset doubles go out as "0.0".
        RequestBody profileSex = RequestBody.create(MediaType.parse("text/plain"), "" + sex);
        RequestBody profileHipLine = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(hipline));
        RequestBody profileBirthday = RequestBody.create(MediaType.parse("text/plain"), birthday);
        RequestBody profileWeight = RequestBody.create(MediaType.parse("text/plain"), "" + weight);
        RequestBody profileTargetWeight = RequestBody.create(MediaType.parse("text/plain"), "" + targetWeight);
        RequestBody profileHeight = RequestBody.create(MediaType.parse("text/plain"), "" + height);
        RequestBody profileWaistLine = RequestBody.create(MediaType.parse("text/plain"), "" + waistline);
        RequestBody profileIdentity = RequestBody.create(MediaType.parse("text/plain"), "" + identity);


        // The map keys are the field names the update call receives, each paired with its text
        // part.
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("realname", realName);
        params.put("password", passWord);
        params.put("email", emailAddress);
        params.put("sex", profileSex);
        params.put("birth_time", profileBirthday);
        params.put("weight", profileWeight);
        params.put("target_weight", profileTargetWeight);
        params.put("hipline", profileHipLine);
        params.put("height", profileHeight);
        params.put("waistline", profileWaistLine);
        params.put("identity", profileIdentity);

        // Only the third-party flow sends the typed number and code; login mode leaves both keys
        // out.
        if (loginType.equals("third_login")) {
            RequestBody profileMobile = RequestBody.create(MediaType.parse("text/plain"), "" + mobile);
            RequestBody profileMobileCode = RequestBody.create(MediaType.parse("text/plain"), "" + mobileCode);
            params.put("mobile", profileMobile);
            params.put("code", profileMobileCode);
        }


        // The head image is uploaded as a multipart file only when one was picked
        File file = new File(headUrl);
        Observable request;
        // With a picked image, the file goes out as a part named "file" under its own file name
        // next to the text fields; otherwise updateMember sends the text fields alone.
        if (file.exists()) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            request = ApiClient.getApiService().updateMemberWithFile(params, body);
        } else {
            request = ApiClient.getApiService().updateMember(params);
        }
        DialogUtils.showLoading();
        ApiClient.request(request, new HttpCallback<HttpChangeUserModel>() {
            @Override
            public void onComplete() {
                DialogUtils.dismissLoading(true);
            }

            @Override
            public void onSuccess(HttpChangeUserModel result, String originJson) {
                // On success the app moves to MainActivity and finish removes this form from the
                // back stack.
                Navigator.startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Clears the typed number so the error message shows in its place as the hint, then turns both
     * the hint and the underline the error colour.
     */
    private void showPhoneError() {
        phoneEdit.setText("");
        phoneEdit.setHint(phoneErrorMessage);
        phoneEdit.setHintTextColor(getResources().getColor(R.color.colorHintError));
        phoneLine.setBackgroundResource(R.color.colorHintError);
    }

    /**
     * Restores the normal hint, hint colour and theme-coloured underline. Blur paths set the
     * underline back to grey after calling this.
     */
    private void resetPhoneHint() {
        phoneEdit.setHint("手机号码");
        phoneEdit.setHintTextColor(getResources().getColor(R.color.hui));
        phoneLine.setBackgroundResource(R.color.them);
    }

    /**
     * Uses the views found in initView, so it must run after it.
     */
    @Override
    public void initData() {
        cameraIcon.setOnClickListener(this);
        headImage.setOnClickListener(this);
        sureText.setOnClickListener(this);

        // Each underline takes the theme colour while its box has focus and grey otherwise; the
        // code, password and email boxes below repeat this pattern.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameLine.setBackgroundResource(R.color.them);
                } else {
                    nameLine.setBackgroundResource(R.color.hui);
                }
            }
        });

        // Validates the number only when focus leaves, and clears any error look when focus
        // returns.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String phoneHint = phoneEdit.getHint().toString();
                String phoneContent = "" + phoneEdit.getText().toString();
                if (hasFocus) {
                    // Only the hint reveals the error state, because showPhoneError already
                    // emptied the text.
                    if (phoneHint.equals(phoneErrorMessage)) {
                        resetPhoneHint();
                    }
                    phoneLine.setBackgroundResource(R.color.them);
                } else {

                    // Only an 11-character entry is checked with PhoneUtils.isValidPhone. A
                    // shorter or longer entry such as "1234" just gets the normal grey look.
                    if (phoneContent.length() == 11) {
                        if (!PhoneUtils.isValidPhone(phoneContent)) {
                            showPhoneError();
                        } else {
                            resetPhoneHint();
                            phoneLine.setBackgroundResource(R.color.hui);
                        }
                    } else {
                        // resetPhoneHint sets the theme colour, so the grey line must be set after
                        // it.
                        resetPhoneHint();
                        phoneLine.setBackgroundResource(R.color.hui);
                    }

                }
            }
        });

        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeLine.setBackgroundResource(R.color.them);
                } else {
                    codeLine.setBackgroundResource(R.color.hui);
                }
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordLine.setBackgroundResource(R.color.them);
                } else {
                    passwordLine.setBackgroundResource(R.color.hui);
                }
            }
        });

        // Last underline listener; the email is sent as typed and is never validated here.
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emailLine.setBackgroundResource(R.color.them);
                } else {
                    emailLine.setBackgroundResource(R.color.hui);
                }
            }
        });
    }
}
