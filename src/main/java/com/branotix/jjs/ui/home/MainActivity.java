/*
 * Runs the main screen: five tab fragments in a ViewPager kept in step with a bottom radio group,
 * plus handling of incoming link intents and the RongIM connection. onCreate sets the layout and
 * routes the launch intent through handleIntent, which sends users who are not logged in to the
 * login screen. initView builds the pages, and initData then links the pager and the buttons,
 * selects the first tab and connects to RongIM. On a successful connect, onImConnected watches for
 * the account being taken over elsewhere. The EventBus subscribers let other code switch tabs or
 * slide the bottom bar in and out.
 */
package com.branotix.jjs.ui.home;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Logger;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.callback.DialogCallback;
import com.branotix.jjs.model.ChangeTabEvent;
import com.branotix.jjs.model.ChangeVPIndexEvent;
import com.branotix.jjs.model.CheckUnReceivedEvent;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.bbs.food.FoodDetailsActivity;
import com.branotix.jjs.ui.bbs.news.NewsDetailsActivity;
import com.branotix.jjs.ui.bbs.share.ShareDetailsActivity;
import com.branotix.jjs.ui.fragment.MainBBSFragment;
import com.branotix.jjs.ui.fragment.MainHomeFragment;
import com.branotix.jjs.ui.fragment.MainMallFragment;
import com.branotix.jjs.ui.fragment.MainMineFragment;
import com.branotix.jjs.ui.fragment.MainServiceFragment;
import com.branotix.jjs.ui.login.LoginActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    private ViewPager viewPager;
    private RadioGroup bottomRadioGroup;
    private List<Fragment> fragments;
    private VPHomeAdapter pagerAdapter;
    /**
     * Time in milliseconds of the back press that opened the exit window. Starting at 0 means the
     * first press always shows the toast, because the current time minus 0 is far above 2000.
     */
    private long lastBackPressTime = 0L;

    /**
     * Uses the IM token of the stored user and returns without connecting when it is empty. Only
     * onSuccess continues, to onImConnected; the error and invalid-token callbacks just log, so
     * nothing retries.
     */
    private void connectRongIM() {
        String rongToken = AppPrefs.getUser().getMemberInfo().getIm_token();
        Logger.error("融云 注册的token " + (TextUtils.isEmpty(rongToken) ? "empty" : "present"));
        if (TextUtils.isEmpty(rongToken)) {
            return;
        }
        RongIM.connect(rongToken, new RongIMClient.ConnectCallbackEx() {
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
                onImConnected();
            }

        });
    }

    /**
     * Runs only after a successful connect. Logout happens before the dialog is shown, so
     * confirming and cancelling both lead to the login screen and close this activity.
     */
    private void onImConnected() {

        // Logged in elsewhere: log out and send the user back to the login screen
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                if (connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    AppHelper.INSTANCE.logout();
                    DialogUtils.showConfirmDialog("您的账号已在别的设备登录，请重新登陆。", new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            Navigator.startActivity(LoginActivity.class);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            Navigator.startActivity(LoginActivity.class);
                            finish();
                        }
                    });
                }
            }
        });
        // Refreshing the IM user info and posting CheckUnReceivedEvent both wait until the
        // connection has succeeded.
        AppPrefs.refreshImUserInfo();

        EventBus.getDefault().post(new CheckUnReceivedEvent());

    }

    /**
     * With 2000 ms as the window: a press at 10000 gives 10000-0 > 2000, so the toast shows and
     * 10000 is stored. A press at 11500 gives 1500 and finishes the activity; a press at 13000
     * instead gives 3000, which shows the toast again and restarts the window. A gap of exactly
     * 2000 finishes.
     */
    public void exitOnDoubleBackPress() {
        long thisBackPressTime = System.currentTimeMillis();
        long time = thisBackPressTime - lastBackPressTime;
        if (time > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出APP", Toast.LENGTH_SHORT).show();
            lastBackPressTime = thisBackPressTime;
        } else {
            finish();
        }
    }

    /**
     * Slides the bar down by its own height over 80 ms. Before layout the height is 0, so nothing
     * moves. The animation always starts from the fixed start value, so a repeated call replays
     * the slide.
     */
    public void hideBottomBar() {
        ObjectAnimator.ofFloat(bottomRadioGroup, "translationY", 0f, bottomRadioGroup.getHeight())
                .setDuration(80).start();
    }

    public void showBottomBar() {
        ObjectAnimator.ofFloat(bottomRadioGroup, "translationY", bottomRadioGroup.getHeight(), 0f)
                .setDuration(80).start();
    }

    @Override
    public void onClick(View v) {

    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The list order (home, service, mall, bbs, mine) must match the order of the radio buttons,
     * because both listeners in initData and onChangeTabIndex treat the page index and the child
     * index as the same. A limit of 5 keeps all the other pages alive.
     */
    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_main);
        bottomRadioGroup = findViewById(R.id.rg_main_bottom);
        fragments = new ArrayList<>();
        fragments.add(MainHomeFragment.getInstance());
        fragments.add(MainServiceFragment.getInstance());
        fragments.add(MainMallFragment.getInstance());
        fragments.add(MainBBSFragment.getInstance());
        fragments.add(MainMineFragment.getInstance());
        pagerAdapter = new VPHomeAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(5);
    }

    /**
     * Moves the pager and checks the button at the same index. If the index has no child,
     * getChildAt gives null and the cast call throws; the catch prints the exception.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTabIndex(ChangeVPIndexEvent event) {
        int i = event.getIndex();
        try {
            viewPager.setCurrentItem(i);
            ((RadioButton) bottomRadioGroup.getChildAt(i)).setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTabShow(ChangeTabEvent event) {
        boolean showTab = event.isShowTab();
        if (showTab) {
            showBottomBar();
        } else {
            hideBottomBar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Handles the launch intent here; onNewIntent covers links delivered later to the running
        // instance.
        handleIntent(getIntent());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is not passed to super, so the default back action never runs; only
     * exitOnDoubleBackPress can finish the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnDoubleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    // Opens the detail screen named by a scheme link's "type" and "id" parameters
    private void handleIntent(Intent intent) {
        // The login check comes first, so a link received while logged out is dropped and the
        // activity closes.
        if (!AppPrefs.isLoggedIn()) {
            Navigator.startActivity(LoginActivity.class);
            finish();
            return;
        }
        try {
            Uri data = intent.getData();
            if (data != null) {
                String type = data.getQueryParameter("type");
                String id = data.getQueryParameter("id");
                Logger.error(type + "测试scheme" + id);
                // A link without both type and id opens nothing, and a type not matched below also
                // opens nothing.
                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) return;
                // News and topic links both open NewsDetailsActivity. They pass the link type as
                // "from" and use -1 for key_position.
                if (type.equals("from_news") || type.equals("from_topic")) {
                    ParamsMap params = new ParamsMap();
                    params.add("key_ID", id);
                    params.add("key_position", -1);
                    params.add("from", type);
                    Navigator.startActivityWithParams(NewsDetailsActivity.class, params);
                } else if (type.equals("from_bbs_share")) {
                    ParamsMap params = new ParamsMap();
                    params.add("key_ID", id);
                    params.add("key_position", -1);
                    Navigator.startActivityWithParams(ShareDetailsActivity.class, params);
                } else if (type.equals("from_food_details")) {
                    ParamsMap params = new ParamsMap();
                    params.add("key_ID", id);
                    Navigator.startActivityWithParams(FoodDetailsActivity.class, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The returned UserInfo is built from the stored member's real name and image URI, with the
     * given id.
     */
    private UserInfo createUserInfo(String userId) {
        UserInfo userInfo = new UserInfo(userId, AppPrefs.getUser().getMemberInfo().getRealname(), Uri.parse(AppPrefs.getUser().getMemberInfo().getImage()));
        RongIM.getInstance().refreshUserInfoCache(new UserInfo("userId", "测试用户", Uri.parse("http://rongcloud-web.qiniudn.com/docs_demo_rongcloud_logo.png")));
        return userInfo;
    }

    private void prepareData() {

    }

    /**
     * Uses the fields set in initView, so initView must have run first. A swipe checks the button
     * at the page's index, and checking a button moves the pager to its page.
     */
    @Override
    public void initData() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) bottomRadioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bottomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    // Maps each button id to its page index; any other id leaves the pager
                    // unchanged.
                    case R.id.rb_main_home_rb0:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_main_home_rb1:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_main_home_rb2:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.rb_main_home_rb3:
                        viewPager.setCurrentItem(3);
                        break;
                    case R.id.rb_main_home_rb4:
                        viewPager.setCurrentItem(4);
                        break;
                    default:
                        break;
                }
            }
        });
        // Selects the first page and its button before the IM connection starts.
        viewPager.setCurrentItem(0);
        ((RadioButton) bottomRadioGroup.getChildAt(0)).setChecked(true);
        connectRongIM();
    }

}
