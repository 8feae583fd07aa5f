/*
 * Shows the activity_alive layout and nothing more, because initView, initData and onClick are all
 * empty, so no views are bound, no data is loaded and clicks are not handled.
 */
package com.branotix.jjs.ui.home.alive;

import android.os.Bundle;
import android.view.View;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;

public class AliveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alive);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }

}
