package com.branotix.jjs.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branotix.jjs.JobHarness;
import com.branotix.jjs.R;
import com.branotix.jjs.ui.home.MainActivity;
import com.branotix.jjs.util.AppPrefs;

import org.junit.Test;

public class AccountJobsTest extends JobHarness {

    /** J1: the first start shows the guide, whose button leads to login; the next start goes straight to login. */
    @Test
    public void firstStartShowsGuideThenLogin() throws Exception {
        open(CoverActivity.class);
        Thread.sleep(700);
        Activity guide = next();
        assertTrue(guide instanceof GuideActivity);
        click(guide, R.id.bt_guide_login);
        assertTrue(next() instanceof LoginActivity);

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
        waitUntil(() -> server.lastCode("13911112222") != null);
        type(login, R.id.et_login_code, server.lastCode("13911112222"));
        click(login, R.id.tv_login_login);
        waitUntil(AppPrefs::isLoggedIn);
        assertEquals("13911112222", server.member("13911112222").get("mobile").getAsString());
        assertEquals(ImportHintActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
