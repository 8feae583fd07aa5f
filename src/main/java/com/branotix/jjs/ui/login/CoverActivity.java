/*
 * Launch screen that waits half a second on a background thread, then routes the user. On the
 * first run it opens the guide; otherwise it opens the main screen if the user is logged in and
 * the login screen if not. It finishes itself after routing.
 */
package com.branotix.jjs.ui.login;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.ui.home.MainActivity;
import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.util.Navigator;

public class CoverActivity extends BaseActivity {
    String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/patch_signed_7zip.apk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);

        AppHelper.runOnNewThread(new AppHelper.Task() {
            @Override
            public void run() {

                try {
                    // Holds the cover for 500 ms before routing; if the sleep is interrupted, the
                    // exception is logged and routing happens at once.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (AppPrefs.isFirstRun()) {
                    // The first-run flag is cleared before navigating, so the guide is shown only
                    // once even if the user leaves it early.
                    AppPrefs.setFirstRun(false);
                    Navigator.startActivity(GuideActivity.class);
                } else {
                    if (AppPrefs.isLoggedIn()) {
                        Navigator.startActivity(MainActivity.class);
                    } else {
                        Navigator.startActivity(LoginActivity.class);
                    }
                }
                // finish runs after every branch, so pressing back on the next screen does not
                // return here.
                finish();
            }
        });
    }

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initData() {
    }


}
