/*
 * Shows the signed-in member's profile page: name, service card, BMI, body fat, waist and hip
 * figures and avatar, plus entry rows that open settings, orders, body-data editing or a chat.
 * initView looks up every view, then initData wires the click listener and starts loadUserDetails.
 * The server reply goes to updateUserInfo, which first writes the IM and contact fields into the
 * user stored by AppPrefs and then fills the views. A ChangeUserInfoEvent of type 0 repeats the
 * same load.
 */
package com.branotix.jjs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseFragment;
import com.branotix.jjs.model.ChangeUserInfoEvent;
import com.branotix.jjs.model.HttpUserDetailsModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.UserModel;
import com.branotix.jjs.ui.mine.OrderHomeActivity;
import com.branotix.jjs.ui.mine.SettingActivity;
import com.branotix.jjs.ui.register.SetUserDataActivity;
import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的页面
 */
public class MainMineFragment extends BaseFragment {

    //设置按钮
    private ImageView settingButton;
    private ImageView userAvatar;
    private TextView nameText, cardText, bmiText, fatText, waistText, assText, orderText, bodyText
            , teacherText, checkText, planText, performText, weightScaleText, cuffText, bodyInfoText
            , recommendFriendText;

    private static MainMineFragment instance = null;

    public MainMineFragment() {

    }

    /**
     * Creates the fragment on the first call and keeps it in a static field, so every later call
     * returns that same object.
     */
    public static MainMineFragment getInstance() {

        if (instance == null) {
            instance = new MainMineFragment();
        }
        return instance;
    }

    /**
     * 加载用户数据
     */
    private void loadUserDetails() {

        // Requests the member info from the API. On success the model goes to updateUserInfo;
        // errors and completion leave the page as it was.
        ApiClient.request(ApiClient.getApiService().getMemberInfo(), new HttpCallback<HttpUserDetailsModel>() {
            @Override
            public void onSuccess(HttpUserDetailsModel model, String msg) {
                updateUserInfo(model);
            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onComplete() {

            }
        });

    }


    /**
     * Delivered on the main thread. Any event type other than 0 is ignored and no request is made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChange(ChangeUserInfoEvent event) {

        if (event.getType() == 0) {
            loadUserDetails();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mine_setting:
                Navigator.startActivity(SettingActivity.class);
                break;
            case R.id.tv_mine_order:
                Navigator.startActivity(OrderHomeActivity.class);
                break;
            case R.id.tv_mine_body:
                // Opens the body-data form and passes the extra from set to from_mine.
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("from", "from_mine");
                Navigator.startActivityWithParams(SetUserDataActivity.class, paramsMap);
                break;
            case R.id.tv_mine_teacher:
                // A dietitian account takes precedence: when one is set, the conversation list
                // opens. Otherwise a planner account opens a private chat using the planner's real
                // name and IM account id. With neither, a toast reports that the chat partner
                // could not be obtained.
                if (AppPrefs.getUser().getMemberInfo().getDietitian_accid() != null) {
                    Navigator.openTalkList();
                } else if (AppPrefs.getUser().getMemberInfo().getPlanner_accid() != null) {
                    UserModel.MemberInfoBean.PlannerAccidBean planner = AppPrefs.getUser().getMemberInfo().getPlanner_accid();
                    Navigator.startPrivateChat(planner.getRealname(), planner.getIm_accid());
                } else {
                    ToastUtils.showToast("聊天对象获取异常");
                }
                break;
            case R.id.tv_mine_check:
                ToastUtils.showToast("评估报告");
                break;
            case R.id.tv_mine_plan:
                ToastUtils.showToast("解决方案");
                break;
            case R.id.tv_mine_perform:
                ToastUtils.showToast("执行报告");
                break;
            case R.id.tv_mine_weight_scale:
                ToastUtils.showToast("体重秤");
                break;
            case R.id.tv_mine_cuff:
                ToastUtils.showToast("手环");
                break;
            case R.id.tv_mine_body_info:
                ToastUtils.showToast("身体数据");
                break;
            case R.id.tv_mine_recommend_friend:
                ToastUtils.showToast("好友推荐");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_mine, container, false);
    }

    @Override
    public void initView(View view) {


        settingButton = view.findViewById(R.id.iv_mine_setting);

        userAvatar = view.findViewById(R.id.iv_mine_user);
        nameText = view.findViewById(R.id.tv_mine_name);
        cardText = view.findViewById(R.id.tv_mine_card);
        bmiText = view.findViewById(R.id.tv_mine_bml_value);
        fatText = view.findViewById(R.id.tv_mine_fat_value);
        waistText = view.findViewById(R.id.tv_mine_waist_value);
        assText = view.findViewById(R.id.tv_mine_ass_value);

        orderText = view.findViewById(R.id.tv_mine_order);
        bodyText = view.findViewById(R.id.tv_mine_body);
        teacherText = view.findViewById(R.id.tv_mine_teacher);
        checkText = view.findViewById(R.id.tv_mine_check);
        planText = view.findViewById(R.id.tv_mine_plan);
        performText = view.findViewById(R.id.tv_mine_perform);
        weightScaleText = view.findViewById(R.id.tv_mine_weight_scale);
        cuffText = view.findViewById(R.id.tv_mine_cuff);
        bodyInfoText = view.findViewById(R.id.tv_mine_body_info);
        recommendFriendText = view.findViewById(R.id.tv_mine_recommend_friend);

    }

    /**
     * Must run after initView, because every setOnClickListener call dereferences a view found
     * there. The fragment itself is the single listener, and onClick tells the views apart by id.
     */
    @Override
    public void initData() {


        settingButton.setOnClickListener(this);
        userAvatar.setOnClickListener(this);

        orderText.setOnClickListener(this);
        bodyText.setOnClickListener(this);
        teacherText.setOnClickListener(this);
        checkText.setOnClickListener(this);
        planText.setOnClickListener(this);
        performText.setOnClickListener(this);
        weightScaleText.setOnClickListener(this);
        cuffText.setOnClickListener(this);
        bodyInfoText.setOnClickListener(this);
        recommendFriendText.setOnClickListener(this);

        // The first profile load starts here, after the listeners are in place.
        loadUserDetails();
    }

    /**
     * Does nothing when the reply or its info block is null. Otherwise it syncs the stored user
     * before touching any view.
     */
    private void updateUserInfo(HttpUserDetailsModel model) {

        if (model == null || model.getInfo() == null) return;

        // Only the IM token, IM account id, image and mobile are copied into the stored user, and
        // saveUser writes the updated object back.
        UserModel user = AppPrefs.getUser();
        user.getMemberInfo().setIm_token(model.getInfo().getIm_token());
        user.getMemberInfo().setIm_accid(model.getInfo().getIm_accid());
        user.getMemberInfo().setImage(model.getInfo().getImage());
        user.getMemberInfo().setMobile(model.getInfo().getMobile());
        AppPrefs.saveUser(user);

        HttpUserDetailsModel.InfoBean infoBean = model.getInfo();

        ImageLoader2.loadAvatar(infoBean.getImage(), userAvatar);

        //腰围和臀围
        try {
            // Waist and hip arrive as text and are truncated to whole numbers: "72.9" parses to
            // 72.9f and shows as 72. A null or unparsable waist throws before the hip line, so
            // both fields keep their old text. A bad hip alone still lets the waist update.
            int waist = (int) Float.parseFloat(infoBean.getWaistline());
            waistText.setText("" + waist);

            int hip = (int) Float.parseFloat(infoBean.getHipline());
            assText.setText("" + hip);

        } catch (Exception e) {
            e.printStackTrace();
        }



        // Concatenating with an empty string turns a null name into the text null. BMI, body fat
        // and service are passed to setText directly.
        nameText.setText("" + infoBean.getRealname());
        bmiText.setText(infoBean.getBmi());
        fatText.setText(infoBean.getBody_fat());
        cardText.setText(infoBean.getService());
    }
}
