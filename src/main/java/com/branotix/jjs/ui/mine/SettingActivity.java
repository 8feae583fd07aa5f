/*
 * Settings screen with entries for editing user info, reading three rules pages, showing the app
 * version and logging out. initData registers this activity as the click listener for all seven
 * views, and onClick dispatches on the view id. Each rule entry opens RulerActivity with a type
 * string, which that screen sends to the API to choose the page.
 */
package com.branotix.jjs.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.MsgEvent;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.util.callback.DialogCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
    private ImageView closeButton;
    private TextView userInfoView;
    private TextView clientRulesView;
    private TextView scoreRulesView;
    private TextView returnRulesView;
    private TextView versionView;
    private TextView logoutView;
    /**
     * Read once in initView and reused by both the version label and the version toast.
     */
    String version = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initView() {
        version = AppHelper.getVersionName();
        closeButton = findViewById(R.id.iv_setting_close);
        userInfoView = findViewById(R.id.tv_setting_user_info);
        clientRulesView = findViewById(R.id.tv_setting_client_rules);
        scoreRulesView = findViewById(R.id.tv_setting_score_rules);
        returnRulesView = findViewById(R.id.tv_setting_return_rules);
        versionView = findViewById(R.id.tv_setting_version);
        logoutView = findViewById(R.id.tv_setting_logout);
        // The label is the version name followed by the "版本" suffix.
        versionView.setText(version + " 版本");
    }

    @Override
    public void initData() {
        closeButton.setOnClickListener(this);
        userInfoView.setOnClickListener(this);
        clientRulesView.setOnClickListener(this);
        scoreRulesView.setOnClickListener(this);
        returnRulesView.setOnClickListener(this);
        versionView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Each id handled here is one registered in initData; any other id matches no case and has
        // no effect.
        switch (view.getId()) {
            case R.id.iv_setting_close:
                SettingActivity.this.finish();
                break;
            case R.id.tv_setting_user_info:
                Navigator.startActivity(ChangeUserInfoActivity.class);
                break;
            case R.id.tv_setting_client_rules:
                //会员规则
                ParamsMap memberParams = new ParamsMap();
                // The type values "member", "score" and "return" are what RulerActivity passes to
                // getPageDetail, so they must match what that request expects.
                memberParams.add("type", "member");
                Navigator.startActivityWithParams(RulerActivity.class, memberParams);
                break;
            case R.id.tv_setting_score_rules:
                //积分规则
                ParamsMap scoreParams = new ParamsMap();
                scoreParams.add("type", "score");
                Navigator.startActivityWithParams(RulerActivity.class, scoreParams);
                break;
            case R.id.tv_setting_return_rules:
                //退货规则
                ParamsMap returnParams = new ParamsMap();
                returnParams.add("type", "return");

                Navigator.startActivityWithParams(RulerActivity.class, returnParams);
                break;
            case R.id.tv_setting_version:
                // Tapping the version only repeats it in a toast; it starts no request.
                ToastUtils.showToast("当前版本：" + version);

                break;
            case R.id.tv_setting_logout:
                //退出登录
                DialogUtils.showConfirmDialog("您确定退出该账号吗？", new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // Confirming only posts MsgEvent(10001); BaseActivity's subscriber clears
                        // the account state and opens the login screen in a new task.
                        // Cancelling does nothing.
                        EventBus.getDefault().post(new MsgEvent(10001));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }
}
