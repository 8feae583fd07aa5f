/*
 * A purchase prompt screen opened from the non-member meal rows on the home card. The close icon
 * just finishes the screen. The buy text posts ChangeVPIndexEvent(1) on the default EventBus and
 * then finishes, so whichever subscriber listens for that event reacts after this screen closes.
 */
package com.branotix.jjs.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.ChangeVPIndexEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName ServiceBuyHintActivity
 * @Description 首页 - 今日饮食 - 非会员的购买提示当会员的Activity
 */
public class ServiceBuyHintActivity extends BaseActivity {

    private TextView buyText;
    private ImageView closeImage;

    @Override
    public void initData() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before finish, so subscribers registered on the default bus
                // receive it while this screen is still closing.
                EventBus.getDefault().post(new ChangeVPIndexEvent(1));
                finish();
            }
        });
    }

    @Override
    public void initView() {
        buyText = findViewById(R.id.tv_service_buy_hint_buy);
        closeImage = findViewById(R.id.iv_service_buy_hint_close);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_buy_hint);
    }

    @Override
    public void onClick(View v) {

    }
}
