/*
 * Lets the user edit their profile and shipping addresses. Setup wires clicks to onClick, then
 * fetches the member details and the address list, and each fetch shows the shared loading dialog.
 * A changed real name stays in the edit field and a newly picked avatar path stays in avatarPath
 * until save. Save sends both as multipart parts, updates the stored user and posts a
 * ChangeUserInfoEvent before closing. Adding, editing and deleting an address all end in
 * loadAddresses, so the rows are rebuilt from the server's list. Phone and email edits open
 * ChangePhoneEmailActivity, and the onChange subscriber updates the shown phone or email text.
 */
package com.branotix.jjs.ui.mine;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.dialog.ImageSelectDialog;
import com.branotix.jjs.dialog.input.ItemSelectCallback;
import com.branotix.jjs.model.ChangeUserInfoEvent;
import com.branotix.jjs.model.HttpAddressModel;
import com.branotix.jjs.model.HttpChangeUserModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.HttpUserDetailsModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.UserModel;
import com.branotix.jjs.ui.login.ForgetActivity;
import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeUserInfoActivity extends BaseActivity {
    private TextView addAddressText;
    private TextView saveText;
    /**
     * Holds the last member details whose info was non-null, or null until loadUserDetails
     * succeeds. saveUserInfo reads it to tell whether the name changed.
     */
    HttpUserDetailsModel userDetails;
    private ScrollView scrollView;
    private ImageView avatarImage;
    private ImageView closeImage;
    private EditText realNameEdit;
    private TextView phoneText;
    private TextView passwordText;
    private TextView emailText;
    private TextView editRealNameText;
    private TextView otherText;
    private TextView editPhoneText;
    private TextView editPasswordText;
    private TextView editEmailText;
    /**
     * Local path of a newly picked avatar image. Empty means no new avatar; if the name is also
     * unchanged, save just closes the screen.
     */
    private String avatarPath = "";
    /**
     * Holds one inflated row per address. It is emptied and refilled on each successful address
     * fetch.
     */
    private LinearLayout addressContainer;

    private TextView bindWxText;
    private TextView bindWbText;
    private TextView bindQqText;
    private TextView unbindWxText;
    private TextView unbindWbText;
    private TextView unbindQqText;

    /**
     * Fetches the address list and rebuilds the rows. The container is cleared before the null
     * check, so a null list leaves it empty, and the loading dialog is dismissed in onComplete.
     */
    private void loadAddresses() {
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().getAddressList(), new HttpCallback<List<HttpAddressModel>>() {
            @Override
            public void onSuccess(List<HttpAddressModel> list, String msg) {
                // Clearing first avoids duplicate rows when this runs again after an add, edit or
                // delete.
                addressContainer.removeAllViews();
                if (list == null) return;
                renderAddresses(list);
            }

            @Override
            public void onError(String msg) {}

            @Override
            public void onComplete() {
                DialogUtils.dismissLoading(true);
            }
        });
    }

    /**
     * Fetches member details and fills the profile views. A response without info is ignored,
     * which leaves both the views and userDetails unchanged.
     */
    private void loadUserDetails() {
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().getMemberInfo(), new HttpCallback<HttpUserDetailsModel>() {
            @Override
            public void onSuccess(HttpUserDetailsModel data, String msg) {
                // Details are stored only when info is present. Until then saveUserInfo compares
                // the name with the empty field the screen shows.
                if (data != null && data.getInfo() != null) {
                    userDetails = data;
                    showUserDetails(data);
                }
            }

            @Override
            public void onError(String msg) {}

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Closes without any request when the name is unchanged and no avatar was picked. Otherwise it
     * uses the file-upload endpoint only when avatarPath names an existing file, and the name-only
     * update in every other case.
     */
    private void saveUserInfo() {
        String name = "" + realNameEdit.getText().toString();
        // Example: stored realname "abc", field "abc" and avatarPath "" make both tests true, so
        // the screen just finishes. If the details never loaded, the name is compared with the
        // empty string instead.
        if (name.equals(userDetails == null ? "" : userDetails.getInfo().getRealname()) && TextUtils.isEmpty(avatarPath)) {
            finish();
            return;
        }

        // The name is always sent as a text/plain part under the key realname, even when only the
        // avatar changed.
        RequestBody realNameBody = RequestBody.create(MediaType.parse("text/plain"), name); //表单数据

        HashMap<String, RequestBody> params = new HashMap<>();// 用户数据上传(键值)
        params.put("realname", realNameBody);

        Observable caller;
        // avatarFile.exists() is the only test that decides whether the image is attached.
        File avatarFile = new File(avatarPath + ""); // 头像上传

        if (avatarFile.exists()) {
            RequestBody photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), avatarFile); // 内容上传
            // The image part is named file and keeps the local file name.
            MultipartBody.Part photo = MultipartBody.Part.createFormData("file", avatarFile.getName(), photoRequestBody); // 文件上传
            caller = ApiClient.getApiService().updateMemberWithFile(params, photo);
        } else {
            caller = ApiClient.getApiService().updateMember(params);
        }

        DialogUtils.showLoading();

        ApiClient.request(caller, new HttpCallback<HttpChangeUserModel>() {
            @Override
            public void onSuccess(HttpChangeUserModel data, String msg) {
                UserModel user = AppPrefs.getUser();
                // The server's image and realname are copied into the locally stored user so later
                // reads of AppPrefs see them. The toast, the event and finish still run when info
                // is null.
                HttpChangeUserModel.InfoBean info = data.getInfo();
                if (info != null) {
                    user.getMemberInfo().setImage(info.getImage());
                    user.getMemberInfo().setRealname(info.getRealname());
                    AppPrefs.saveUser(user);
                }
                ToastUtils.showToast("修改成功");
                // Lets subscribers refresh before this screen finishes.
                EventBus.getDefault().post(new ChangeUserInfoEvent());
                finish();
            }

            @Override
            public void onError(String msg) {}

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Drops focus from the name field and hides the soft keyboard through the window's decor view.
     * peekDecorView returns null before the decor exists, hence the check, and any exception is
     * only logged.
     */
    public void hideKeyboard() {
        try {
            realNameEdit.clearFocus();
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View view = getWindow().peekDecorView();
            if (view != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field. initData dereferences these fields, so it must run after this
     * method.
     */
    @Override
    public void initView() {
        addressContainer = findViewById(R.id.ll_change_user_info_address);
        addAddressText = findViewById(R.id.tv_change_user_info_edit_add);
        saveText = findViewById(R.id.tv_change_user_info_save);

        scrollView = findViewById(R.id.sv_change_user_info_bg);
        avatarImage = findViewById(R.id.iv_change_user_info_user);
        closeImage = findViewById(R.id.iv_change_user_info_close);
        realNameEdit = findViewById(R.id.et_change_user_info_name_real);
        phoneText = findViewById(R.id.et_change_user_info_phone);
        passwordText = findViewById(R.id.et_change_user_info_password);
        emailText = findViewById(R.id.et_change_user_info_email);
        editRealNameText = findViewById(R.id.tv_change_user_info_edit_name_real);
        editPhoneText = findViewById(R.id.tv_change_user_info_edit_phone);
        editPasswordText = findViewById(R.id.tv_change_user_info_edit_password);
        editEmailText = findViewById(R.id.tv_change_user_info_edit_email);

        bindWxText = findViewById(R.id.tv_change_user_info_bind_wx);
        bindWbText = findViewById(R.id.tv_change_user_info_bind_wb);
        bindQqText = findViewById(R.id.tv_change_user_info_bind_qq);

        unbindWxText = findViewById(R.id.tv_change_user_info_unbind_wx);
        unbindWbText = findViewById(R.id.tv_change_user_info_unbind_wb);
        unbindQqText = findViewById(R.id.tv_change_user_info_unbind_qq);
    }

    /**
     * Email events update the email text; every other event type updates the phone text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChange(ChangeUserInfoEvent event) {
        if (event.getType() == ChangeUserInfoEvent.email) {
            emailText.setText(event.getInfo());
        } else {
            phoneText.setText(event.getInfo());
        }
    }

    /**
     * Routes clicks from the views registered in initData. An id with no case passes through with
     * no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_user_info_edit_add:
                // A null address opens the dialog for a new address; the rows pass their own model
                // instead, to edit it.
                openAddressEditor(null);
                break;

            case R.id.tv_change_user_info_save: //保存
                saveUserInfo();
                break;

            case R.id.tv_change_user_info_edit_name_real: //修改
                showKeyboard(realNameEdit);
                break;

            case R.id.tv_change_user_info_edit_phone: //修改手机号码
                // The from extra carries from_phone here and from_email in the email case below.
                ParamsMap phoneParams = new ParamsMap();
                phoneParams.add("from", "from_phone");
                Navigator.startActivityWithParams(ChangePhoneEmailActivity.class, phoneParams);
                break;

            case R.id.tv_change_user_info_edit_password:
                Navigator.startActivity(ForgetActivity.class);
                break;

            case R.id.tv_change_user_info_edit_email:
                ParamsMap emailParams = new ParamsMap();
                emailParams.add("from", "from_email");
                Navigator.startActivityWithParams(ChangePhoneEmailActivity.class, emailParams);
                break;

            case R.id.iv_change_user_info_user://上传头像
                DialogUtils.showImageSelect(ImageSelectDialog.TYPE_PHOTO, new ImageSelectDialog.ImageSelectListener() {
                    @Override
                    public void onSuccess(String path) {
                        // Keeps the picked path for saveUserInfo and previews it at once. Nothing
                        // is uploaded until save.
                        avatarPath = path;
                        ImageLoader2.loadAvatar(path, avatarImage);
                    }
                });
                break;

            case R.id.sv_change_user_info_bg:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_info);
    }

    /**
     * Shows the address dialog for a new (null) or existing address. When its callback fires, the
     * dialog is closed and the list reloaded; the info string passed in is not used.
     */
    private void openAddressEditor(HttpAddressModel address) {
        DialogUtils.showAddress(address, new ItemSelectCallback() {
            @Override
            public void onSelected(String info) {
                DialogUtils.dismissAddress();
                loadAddresses();
            }
        });
    }

    @Override
    public void initData() {
        avatarImage.setOnClickListener(this);
        addAddressText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        editRealNameText.setOnClickListener(this);
        editPhoneText.setOnClickListener(this);
        editPasswordText.setOnClickListener(this);
        editEmailText.setOnClickListener(this);
        scrollView.setOnClickListener(this);

        bindWxText.setOnClickListener(this);
        bindWbText.setOnClickListener(this);
        bindQqText.setOnClickListener(this);

        unbindWxText.setOnClickListener(this);
        unbindWbText.setOnClickListener(this);
        unbindQqText.setOnClickListener(this);

        // View.setOnScrollChangeListener exists only from API 23, so on older devices scrolling
        // does not hide the keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    hideKeyboard();
                }
            });
        }

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The two fetches run independently of each other, and each shows the loading dialog.
        loadUserDetails();
        loadAddresses();
    }

    /**
     * Inflates one row per address in list order and appends it. Each row's edit and delete
     * handlers capture that row's own model.
     */
    private void renderAddresses(List<HttpAddressModel> models) {
        for (int i = 0; i < models.size(); i++) {
            // With a null parent, the layout params on the row's XML root are not applied.
            View item = LayoutInflater.from(this).inflate(R.layout.item_user_info_address, null);
            TextView editText = item.findViewById(R.id.tv_item_user_address_edit);
            TextView nameText = item.findViewById(R.id.tv_item_user_address_user);
            TextView addressText = item.findViewById(R.id.tv_item_user_address_address);
            TextView deleteText = item.findViewById(R.id.tv_item_user_address_delete);
            TextView defText = item.findViewById(R.id.tv_item_user_address_def);

            HttpAddressModel address = models.get(i);

            /*
             *
             *
             * 默认地址设置
             * */
            if (address.getIs_default() == 1) {
                // Only is_default equal to 1 shows the default badge.
                defText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so rows keep the same
                // layout.
                defText.setVisibility(View.INVISIBLE);
            }

            // The parts are joined with no separator: province A, city B, area C and detail D give
            // "ABCD", and a null part appears as the text null.
            String fullAddress = address.getProvince() + address.getCity() + address.getArea() + address.getDetail_address();
            // Concatenating with "" turns a null user name into the text null instead of passing
            // null.
            nameText.setText(address.getUser_name() + "");
            addressText.setText(fullAddress);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddressEditor(address);
                }
            });
            // Delete goes through a confirm dialog before deleteAddress is called.
            deleteText.setOnClickListener(new DeleteAddressClickListener(this, address));
            addressContainer.addView(item);
        }
    }

    /**
     * Package-private so DeleteConfirmCallback can call it. On success the whole list is fetched
     * again rather than one row being removed locally.
     */
    void deleteAddress(HttpAddressModel address) {
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().deleteAddress(address.getId()), new HttpCallback<HttpResult>() {
            @Override
            public void onSuccess(HttpResult data, String msg) {
                loadAddresses();
            }

            @Override
            public void onError(String msg) {}

            @Override
            public void onComplete() {}
        });
    }

    /**
     * The caller ensures getInfo() is non-null. All three unbind labels are hidden whatever the
     * data holds.
     */
    private void showUserDetails(HttpUserDetailsModel model) {
        HttpUserDetailsModel.InfoBean info = model.getInfo();
        ImageLoader2.loadAvatar(info.getImage(), avatarImage);
        unbindWxText.setVisibility(View.GONE);
        unbindWbText.setVisibility(View.GONE);
        unbindQqText.setVisibility(View.GONE);
        // Concatenating with "" shows a null field as the text null.
        realNameEdit.setText("" + info.getRealname());
        phoneText.setText("" + info.getMobile());
        emailText.setText("" + info.getEmail());
    }

    /**
     * Focuses the given field and asks for the soft keyboard. SHOW_IMPLICIT is a request the
     * system may decline, and any exception is only logged.
     */
    public void showKeyboard(EditText edit) {
        try {
            edit.setFocusable(true);
            edit.requestFocus();
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
