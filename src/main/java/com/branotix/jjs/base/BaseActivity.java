/*
 * Gives every screen a fixed start-up order and a shared way out of an ended session. When a
 * subclass calls setContentView, toolbarTitle is filled and then initView runs before initData, so
 * initData can use the views initView found. The screen joins the default EventBus in onCreate and
 * leaves it in onDestroy. onMsgEvent therefore reaches every live screen, but it acts only in the
 * one AppHelper reports as current. The status bar helpers wrap ImmersionBar, and each screen
 * picks the one that suits it.
 */
package com.branotix.jjs.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.model.MsgEvent;
import com.branotix.jjs.ui.login.LoginActivity;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Base of every screen. Subclasses call setContentView(layout) in onCreate; the views are then
 * looked up in initView and the listeners and requests started in initData, in that order. Every
 * screen is registered with EventBus while it exists, so its @Subscribe methods receive events.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The title text of a layout that holds a view with id tv_toolbar_title, otherwise null.
     */
    protected TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in super.onCreate, before the subclass's onCreate body calls setContentView,
        // means events posted from initData's callbacks can already reach this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up before initView so subclasses can call setToolbarTitle from initView or
        // initData.
        toolbarTitle = findViewById(R.id.tv_toolbar_title);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from arriving while the screen is torn
        // down, and EventBus keeps no reference to the finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Code 10001 means the session has ended (logout, or a token that could not be refreshed).
     * Every screen receives it, so only the screen in front clears the session and opens the
     * login screen; the new task ends all other screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        // Any other code is ignored here.
        if (event.getCode() == 10001 && AppHelper.INSTANCE.getCurrentActivity() == this) {
            AppHelper.INSTANCE.logout();
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK starts login as the root of a fresh task, so back
            // cannot return to a screen of the ended session.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    public abstract void initView();

    public abstract void initData();

    /**
     * Transparent status bar with light icons, for screens drawn under it.
     */
    public void setTransparentStatusBar() {
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    /**
     * Transparent status bar with dark icons, for light screens drawn under it.
     */
    public void setTransparentDarkStatusBar() {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
    }

    /**
     * White status bar with dark icons; the content starts below it.
     */
    public void setWhiteStatusBar() {
        ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarDarkFont(true)
                .fitsSystemWindows(true).init();
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * Receives one result, e.g. a file path; an empty string means cancelled.
     */
    public interface StringCallback {
        void onResult(String data);
    }

    /**
     * Receives a list of results, e.g. file paths; an empty list means cancelled.
     */
    public interface ListCallback {
        void onResult(List<String> data);
    }
}
