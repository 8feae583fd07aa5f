/*
 * Shows a ChangeRadiusImageView filled with a fixed image resource and runs its radius-out
 * animation when the screen opens. Pressing back, or tapping the image (which calls
 * onBackPressed), first starts the radius-in animation and then leaves through the normal back
 * handling. On destroy, the screen posts a ChangeTabEvent with showTab set to true on the default
 * EventBus, so subscribers can show the tab again after it closes.
 */
package com.branotix.jjs.ui.home;

import android.os.Bundle;
import android.view.View;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.ChangeTabEvent;
import com.branotix.jjs.view.ChangeRadiusImageView;

import org.greenrobot.eventbus.EventBus;

public class TesttttttActivity extends BaseActivity {


    private ChangeRadiusImageView radiusImage;

    @Override
    public void onBackPressed() {
        // The radius-in animation is started before super.onBackPressed, so it begins before the
        // screen is dismissed.
        radiusImage.animateRadiusIn();
        super.onBackPressed();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testttttt);
        radiusImage = findViewById(R.id.dasdasdsacz);

        // 设置数据
        radiusImage.setImageResource(R.mipmap.baijin_card);

        // 动画
        radiusImage.animateRadiusOut(new ChangeRadiusImageView.RadiusAnimationListener() {
            @Override
            public void onAnimationFinished() {

            }
        });
        // 点击圆形返回
        radiusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 显示Tab
        ChangeTabEvent event = new ChangeTabEvent();
        // Posted before super.onDestroy, so the tab is requested to reappear whenever this screen
        // is destroyed, whether by back, by a tap or by the system.
        event.setShowTab(true);
        EventBus.getDefault().post(event);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}
