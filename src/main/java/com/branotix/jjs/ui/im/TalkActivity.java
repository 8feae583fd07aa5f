/*
 * Shows one chat conversation screen. initView reads an optional title from the launching intent's
 * URI, sets the header from it, and places a fresh ConversationFragment in the content frame.
 * initData makes the close icon finish the screen. When the screen is destroyed it posts a
 * CheckUnReceivedEvent on the default EventBus, so any subscriber elsewhere can react to the chat
 * being closed.
 */
package com.branotix.jjs.ui.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.CheckUnReceivedEvent;

import io.rong.imkit.fragment.ConversationFragment;

import org.greenrobot.eventbus.EventBus;

public class TalkActivity extends BaseActivity {

    private TextView titleView;
    private ImageView closeView;
    private FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().post(new CheckUnReceivedEvent());
        super.onDestroy();
    }

    @Override
    public void initView() {
        contentFrame = findViewById(R.id.fl_talk_talk);
        closeView = findViewById(R.id.iv_talk_close);
        titleView = findViewById(R.id.tv_talk_title);


        String intentTitle;
        // An intent without a data URI makes getData return null, so the call throws; the catch
        // turns that, or any other failure, into an empty title.
        try {
            Intent intent = getIntent();
            Uri data = intent.getData();
            intentTitle = data.getQueryParameter("title");
        } catch (Exception e) {
            e.printStackTrace();
            intentTitle = "";
        }

        // Both a null and an empty title fall back to the fixed default label.
        if (TextUtils.isEmpty(intentTitle)) {
            titleView.setText("我的导师");
        } else {
            titleView.setText("" + intentTitle);
        }

        // replace removes any fragment already in the frame, so one conversation fragment is
        // shown; a failure is only logged and leaves the frame empty.
        try {
            final ConversationFragment fragment = new ConversationFragment();
            final FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fl_talk_talk,fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Left empty because the close icon gets its own listener in initData.
     */
    @Override
    public void onClick(View v) {

    }
}
