/*
 * Exercises the account flows: first start, SMS and password login, login errors, third-party
 * login, new-member setup, password reset, rules pages, logout and token refresh. Each flow drives
 * real activities through the JobHarness helpers and checks the UI as well as what the harness
 * server stored. Screens are chained: next() returns the activity the previous step started, while
 * nextIntent() and startedScreen() return only the intent when the target need not be built.
 * Server state (lastCode, member, expire, unauthorizedStatus) is read or changed directly to set
 * up and verify each step. The private helpers build Navigator-style intents, find views by their
 * text and poll for the next started screen.
 */
package com.branotix.jjs.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branotix.jjs.JobHarness;
import com.branotix.jjs.R;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.home.MainActivity;
import com.branotix.jjs.ui.mine.RulerActivity;
import com.branotix.jjs.ui.mine.SettingActivity;
import com.branotix.jjs.ui.register.SetUserDataActivity;
import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.util.EncryptUtils;
import com.branotix.jjs.util.Navigator;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

public class AccountJobsTest extends JobHarness {

    /** J1: the first start shows the guide, whose button leads to login; the next start goes straight to login. */
    @Test
    public void firstStartShowsGuideThenLogin() throws Exception {
        open(CoverActivity.class);
        // The cover screen moves on after a delay, so the test waits it out in real time before
        // reading the started activity.
        Thread.sleep(700);
        Activity guide = next();
        assertTrue(guide instanceof GuideActivity);
        click(guide, R.id.bt_guide_login);
        assertTrue(next() instanceof LoginActivity);

        // On the second start the cover must go straight to LoginActivity with no guide; only the
        // intent is checked, and idle runs the pending start first.
        open(CoverActivity.class);
        Thread.sleep(700);
        idle();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** J2: log in with phone + SMS code: the member is stored and the app goes on. */
    @Test
    public void logInWithSmsCode() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_login_phone, "13911112222");
        click(login, R.id.tv_login_send);
        // Sending the code is asynchronous, so the test polls the server until it has recorded a
        // code for this number, then types exactly that code.
        waitUntil(() -> server.lastCode("13911112222") != null);
        type(login, R.id.et_login_code, server.lastCode("13911112222"));
        click(login, R.id.tv_login_login);
        waitUntil(AppPrefs::isLoggedIn);
        assertEquals("13911112222", server.member("13911112222").get("mobile").getAsString());
        // A member logging in by SMS code is sent to ImportHintActivity, whereas the password
        // login below goes to MainActivity.
        assertEquals(ImportHintActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** J2: log in with phone + password (the seeded demo member): the app goes to the main screen. */
    @Test
    public void logInWithPassword() {
        LoginActivity login = open(LoginActivity.class);
        // tv_login_change_way switches the form to password mode, where et_login_code takes the
        // password instead of an SMS code.
        click(login, R.id.tv_login_change_way);
        type(login, R.id.et_login_phone, "13800138000");
        type(login, R.id.et_login_code, "123456");
        click(login, R.id.tv_login_login);
        waitUntil(AppPrefs::isLoggedIn);
        assertEquals("13800138000", AppPrefs.getUser().getMemberInfo().getMobile());
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** Login errors: an empty phone is stopped by the screen; a wrong code or password is answered and shown. */
    @Test
    public void loginErrorsAreShown() {
        LoginActivity login = open(LoginActivity.class);
        // With the phone field empty, the screen itself shows this toast and sends no request.
        click(login, R.id.tv_login_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_phone, "13911113333");
        click(login, R.id.tv_login_send);
        waitUntil(() -> server.lastCode("13911113333") != null);
        // Appending a digit to the real code makes it wrong, so the server's answer must surface
        // as the code-error toast.
        type(login, R.id.et_login_code, server.lastCode("13911113333") + "9");
        click(login, R.id.tv_login_login);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        click(login, R.id.tv_login_change_way);
        type(login, R.id.et_login_phone, "13800138000");
        type(login, R.id.et_login_code, "wrong");
        click(login, R.id.tv_login_login);
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppPrefs.isLoggedIn());
        // Neither failure signs anyone in, and the failed SMS login must not have created a member
        // for that number.
        assertNull(server.member("13911113333"));
    }

    /** J3: WeChat login on a device without the app ends at the SDK's error; nobody is signed in. */
    @Test
    public void thirdPartyLoginWithoutTheAppEndsAtItsError() {
        LoginActivity login = open(LoginActivity.class);
        clickText(login, "微信");
        // With no third-party app installed, the SDK's error callback ends in an "onError" toast.
        // No activity may start; the intent is put in the assertion message to show what started
        // if one did.
        assertEquals("onError", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.isLoggedIn());
        Intent started = nextIntent();
        assertNull("" + started, started);
    }

    /** J4: a new member goes through the hint and the body wizard, then sets name, password and e-mail. */
    @Test
    public void newMemberCompletesTheAccount() {
        signIn("13911114444");
        // Opens the hint screen with the same extras Navigator would pass for from=login.
        Activity hint = open(ImportHintActivity.class, withParams(ImportHintActivity.class, "from", "login"));
        clickText(hint, "开始填写");
        Activity wizard = next();
        assertTrue(wizard instanceof SetUserDataActivity);
        // Steps 1 to 7 press next through the wizard pages. At step 4 the ruler on page index 3 is
        // dragged 45 px first, so the stored weight becomes the 66.5 checked at the end.
        for (int step = 1; step < 8; step++) {
            if (step == 4) {
                drag(page(wizard, 3).findViewById(R.id.rcv_fragment_weight_ruler), 0, 45); // the weight page
            }
            click(wizard, R.id.tv_set_user_data_next);
        }
        // On the final page the job choice is made; the identity checked as "1" below is what gets
        // stored from it.
        click(wizard, R.id.rb_set_job_work);
        click(wizard, R.id.tv_set_user_data_next);
        Activity info = next();
        assertTrue(info instanceof UserInfoActivity);
        assertEquals("13911114444", text(info, R.id.tv_user_info_phone));
        type(info, R.id.et_user_info_name, "小林");
        type(info, R.id.et_user_info_psw, "secret1");
        type(info, R.id.et_user_info_email, "lin@example.com");
        click(info, R.id.tv_user_info_sure);
        // Saving is asynchronous; the realname appearing on the server marks its end, after which
        // MainActivity must have been started.
        waitUntil(() -> "小林".equals(stored("13911114444", "realname")));
        assertEquals(MainActivity.class.getName(), startedScreen());
        // The password is stored as EncryptUtils.encrypt output, not as the typed text.
        assertEquals(EncryptUtils.encrypt("secret1"), stored("13911114444", "password"));
        assertEquals("lin@example.com", stored("13911114444", "email"));
        assertEquals("1", stored("13911114444", "identity"));
        assertEquals("165", stored("13911114444", "height"));
        assertEquals("66.5", stored("13911114444", "current_weight"));
    }

    /**
     * J6: reset the password with an SMS code (a wrong one is answered and shown); the new password is stored in the
     * form login sends.
     */
    @Test
    public void resetPasswordWithSmsCode() {
        signIn("13911115555");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_login_change_way);
        click(login, R.id.tv_login_forget);
        Activity forget = next();
        assertTrue(forget instanceof ForgetActivity);
        type(forget, R.id.et_forget_phone, "13911115555");
        // The code from signIn is kept so the wait below can tell when the reset request has
        // produced a new one.
        String loginCode = server.lastCode("13911115555");
        click(forget, R.id.tv_forget_send);
        waitUntil(() -> !loginCode.equals(server.lastCode("13911115555")));
        // A wrong code must be answered with a toast while the screen stays open; then the real
        // new code is typed and the screen must finish.
        type(forget, R.id.et_forget_code, "000000");
        type(forget, R.id.et_forget_psw, "newpass");
        click(forget, R.id.tv_forget_sure);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        type(forget, R.id.et_forget_code, server.lastCode("13911115555"));
        click(forget, R.id.tv_forget_sure);
        waitUntil(forget::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(EncryptUtils.encrypt("newpass"), stored("13911115555", "password"));
    }

    /** J7: the settings rows open the member, score and return rules, each showing its page. */
    @Test
    public void readTheRules() {
        signIn("13911116666");
        SettingActivity setting = open(SettingActivity.class);
        // rows and titles are parallel arrays: row i must open a RulerActivity titled titles[i],
        // whose content loads asynchronously and must contain a numbered item "1.".
        int[] rows = {R.id.tv_setting_client_rules, R.id.tv_setting_score_rules, R.id.tv_setting_return_rules};
        String[] titles = {"用户协议", "积分规则", "退换货规则"};
        for (int i = 0; i < rows.length; i++) {
            click(setting, rows[i]);
            Activity ruler = next();
            assertTrue(ruler instanceof RulerActivity);
            // Copied into a local that the lambda can capture, since the loop index i changes on
            // each pass.
            String title = titles[i];
            waitUntil(() -> title.equals(text(ruler, R.id.tv_ruler_close_title))
                    && text(ruler, R.id.tv_ruler_content).contains("1."));
        }
    }

    /** J49: settings show the version; confirming logout clears the member and opens login. */
    @Test
    public void settingsShowVersionAndLogOut() {
        signIn("13911117777");
        SettingActivity setting = open(SettingActivity.class);
        assertEquals("1.0 版本", text(setting, R.id.tv_setting_version));
        // Logout asks for confirmation; pressing the latest dialog's positive button confirms it.
        click(setting, R.id.tv_setting_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AppPrefs.isLoggedIn());
        // After logout getUser still returns a user, but its access token is the empty string.
        assertEquals("", AppPrefs.getUser().getInfo().getAccess_token());
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** J50: a dead access token is refreshed and the request retried; a refused refresh ends at login. */
    @Test
    public void expiredTokenIsRefreshedAndRefusedRefreshLogsOut() {
        staySignedIn("13911118888");
    }

    /** J50 against a server that also sends the refusals with HTTP status 401: the same refresh, the same logout. */
    @Test
    public void tokenRefusedWithHttp401IsRefreshedAndRefusedRefreshLogsOut() {
        // Makes the server send its refusals with HTTP 401. unauthorizedStatus is shared server
        // state, so the finally block restores 200 even if the scenario fails.
        server.unauthorizedStatus = 401;
        try {
            staySignedIn("13911119999");
        } finally {
            server.unauthorizedStatus = 200;
        }
    }

    private void staySignedIn(String mobile) {
        // The token from sign-in is kept to prove later that a refresh replaced it.
        String oldToken = signIn(mobile).getInfo().getAccess_token();
        // With the access token expired, the save request is refused; the app must refresh the
        // token, retry, and finish the save under a new token.
        server.expire(mobile);
        Activity info = open(UserInfoActivity.class, withParams(UserInfoActivity.class, "from", "login"));
        type(info, R.id.et_user_info_name, "阿杰");
        click(info, R.id.tv_user_info_sure);
        waitUntil(() -> "阿杰".equals(stored(mobile, "realname")));
        assertFalse(oldToken.equals(AppPrefs.getUser().getInfo().getAccess_token()));
        assertEquals(MainActivity.class.getName(), startedScreen());

        // Second round: both access and refresh tokens are dead, so the refresh fails. The app
        // must log out and start login, and the stored name stays the one from the first round.
        server.expire(mobile);
        server.expireRefreshTokens();
        info = open(UserInfoActivity.class, withParams(UserInfoActivity.class, "from", "login"));
        type(info, R.id.et_user_info_name, "阿明");
        click(info, R.id.tv_user_info_sure);
        waitUntil(() -> !AppPrefs.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), startedScreen());
        assertEquals("阿杰", stored(mobile, "realname"));
    }

    /** A field the stand-in stores for the member with this mobile, or null. */
    private static String stored(String mobile, String key) {
        // Reads the server-side member record, so the checks reflect what requests actually stored
        // rather than the app's preferences.
        return ApiServer.str(server.member(mobile), key);
    }

    /** Waits for the app to start a screen; returns its class name. */
    private static String startedScreen() {
        // getNextStartedActivity consumes the intent it returns, so the one-element array keeps
        // the intent that ended the wait instead of fetching it again.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0].getComponent().getClassName();
    }

    /** The intent Navigator.startActivityWithParams builds with one parameter. */
    private static Intent withParams(Class<? extends Activity> type, String key, Object value) {
        // The single parameter goes into a ParamsMap stored under Navigator.EXTRA_MAP, matching
        // what the activities read on start.
        ParamsMap params = new ParamsMap();
        params.add(key, value);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Navigator.EXTRA_MAP, params);
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtras(bundle);
    }

    /** Clicks the view showing this text (views the layout wires by android:onClick, without an id). */
    private static void clickText(Activity activity, String label) {
        // Searches the whole decor view, so the dialogs and fragments inside the window are
        // covered too.
        View view = find(activity.getWindow().getDecorView(), label);
        assertTrue("no view shows " + label, view != null);
        view.performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals label, or null if none
     * matches; contentEquals compares the CharSequence directly, spans included.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
