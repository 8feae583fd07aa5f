/*
 * Drives the Mine tab, the body-data wizard and the user-info screens end to end under
 * Robolectric, against the server kept by JobHarness. Each test signs in a distinct phone number,
 * so one test's stored member never leaks into another's. Optionally it seeds profile fields
 * through the real API client, then opens screens, clicks and types the way a user would. It ends
 * by reading back what the server stored or what a screen shows. The private step helpers at the
 * bottom wrap the repeated gestures: opening the Mine tab and user info, turning a wheel,
 * converting dp to pixels and advancing a wizard page.
 */
package com.branotix.jjs.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.branotix.jjs.JobHarness;
import com.branotix.jjs.R;
import com.branotix.jjs.dialog.ImageSelectDialog;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.home.MainActivity;
import com.branotix.jjs.ui.register.SetUserDataActivity;
import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.util.Navigator;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every wait goes through waitUntil or idle from JobHarness, because network answers and
 * permission checks complete asynchronously and assertions made before them would read stale
 * views.
 */
public class ProfileJobsTest extends JobHarness {

    /** J41: the Mine tab shows the stored member; its tiles open settings, orders and the body wizard. */
    @Test
    public void mineTabShowsTheMemberAndOpensItsScreens() {
        signIn("13700000041");
        // Seeding 65 kg at 170 cm gives 65 / 1.7² ≈ 22.49, which the Mine tab must show as 22.5;
        // the waist of 70.6 must show as 70, with the fraction dropped.
        profile("realname", "李明", "height", "170", "weight", "65", "waistline", "70.6", "hipline", "96");
        MainActivity main = mineTab();
        assertEquals("李明", text(main, R.id.tv_mine_name));
        assertEquals("22.5", text(main, R.id.tv_mine_bml_value));
        assertEquals("70", text(main, R.id.tv_mine_waist_value));
        assertEquals("96", text(main, R.id.tv_mine_ass_value));

        click(main, R.id.iv_mine_setting);
        assertEquals(SettingActivity.class.getName(), nextIntent().getComponent().getClassName());
        click(main, R.id.tv_mine_order);
        assertEquals(OrderHomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        click(main, R.id.tv_mine_body);
        // The body tile starts the wizard with a from marker of from_mine, which the other tests
        // rely on to get the full eight-page wizard.
        assertEquals("from_mine", Navigator.getFrom(nextIntent()));
    }

    /** J5: the whole wizard from Mine stores the values picked on its eight pages. */
    @Test
    public void wholeWizardFromMineStoresThePickedValues() {
        signIn("13700000005");
        MainActivity main = mineTab();
        // A fresh member has an empty name, so this checks that Mine does not show some default or
        // leftover text.
        assertEquals("a new member has no name yet", "", text(main, R.id.tv_mine_name));
        click(main, R.id.tv_mine_body);
        Activity wizard = next();
        View sex = page(wizard, 0);
        // The woman icon becomes clickable only once the page is ready and man is the current
        // choice, so this both waits for the page and confirms the preset.
        waitUntil(() -> sex.findViewById(R.id.iv_fragment_sex_woman).isClickable()); // man, as preset
        nextPage(wizard);
        // The birth page holds three wheels, found depth-first in layout order as year, month and
        // day.
        List<NumberPicker> wheels = wheels(page(wizard, 1));
        wheel(wheels.get(0), "1990");
        wheel(wheels.get(1), "3");
        wheel(wheels.get(2), "5");
        nextPage(wizard);
        // Drag distances are in pixels; dp keeps the height ruler's move independent of the test
        // device's density.
        drag(page(wizard, 2).findViewById(R.id.rhv_fragment_height_ruler), 0, 5 * dp(10));
        nextPage(wizard);
        drag(page(wizard, 3).findViewById(R.id.rcv_fragment_weight_ruler), 0, 150);
        nextPage(wizard);
        drag(page(wizard, 4).findViewById(R.id.rcv_fragment_weight_ruler), 0, -300);
        nextPage(wizard);
        drag(page(wizard, 5).findViewById(R.id.rhv_fragment_waist_ruler), -dp(50), 0);
        nextPage(wizard);
        drag(page(wizard, 6).findViewById(R.id.rcv_fragment_ass_ruler), 0, 60);
        nextPage(wizard);
        page(wizard, 7).findViewById(R.id.rb_set_job_pregnant).performClick();
        assertEquals("完成", text(wizard, R.id.tv_set_user_data_next));
        click(wizard, R.id.tv_set_user_data_next);
        waitUntil(wizard::isFinishing);

        JsonObject stored = server.member("13700000005");
        // The preset man is stored as sex 2; the range test below expects 1 after woman is picked.
        assertEquals(2, stored.get("sex").getAsInt());
        assertEquals("1990-3-5", stored.get("birth_time").getAsString());
        assertEquals("170", stored.get("height").getAsString());
        assertEquals("70.0", stored.get("current_weight").getAsString());
        assertEquals("55.0", stored.get("target_weight").getAsString());
        assertEquals("70", stored.get("waistline").getAsString());
        assertEquals("97.0", stored.get("hipline").getAsString());
        assertEquals(2, stored.get("identity").getAsInt());
        // Mine reloads after the wizard closes; the waist value equal to 70 is the sign that the
        // new member has been shown.
        waitUntil(() -> text(main, R.id.tv_mine_waist_value).equals("70")); // Mine reloads
        assertTrue(text(main, R.id.tv_mine_fat_value).matches("\\d+\\.\\d"));
        // The body fat value is computed from the stored fields, so it is compared with the
        // server's value rather than a fixed number.
        assertEquals(stored.get("body_fat").getAsString(), text(main, R.id.tv_mine_fat_value));
    }

    /** J5: a metric of the home dashboard (index 4..7) opens its page alone and stores only that field. */
    @Test
    public void oneFieldFromTheDashboardStoresOnlyThatField() {
        signIn("13700000006");
        profile("height", "160", "hipline", "90", "waistline", "80");
        MainActivity main = open(MainActivity.class);
        waitUntil(() -> main.findViewById(R.id.rl_main_home_ass) != null);
        click(main, R.id.rl_main_home_ass);
        Activity wizard = next();
        // Opened from the dashboard hip tile, the wizard lands straight on page 6, and its button
        // already reads 完成 because that page is the only one.
        assertTrue(page(wizard, 6).isShown());
        assertEquals("完成", text(wizard, R.id.tv_set_user_data_next));
        drag(page(wizard, 6).findViewById(R.id.rcv_fragment_ass_ruler), 0, -60);
        click(wizard, R.id.tv_set_user_data_next);
        waitUntil(wizard::isFinishing);
        JsonObject stored = server.member("13700000006");
        // Dragging up by 60 px moves the seeded hipline of 90 to 93.0, while the other seeded
        // fields keep their values unchanged.
        assertEquals("93.0", stored.get("hipline").getAsString());
        assertEquals("80", stored.get("waistline").getAsString());
        assertEquals("160", stored.get("height").getAsString());
        // A single-field save sends no identity, which is why the identity check of the full
        // wizard does not apply here.
        assertFalse(stored.has("identity"));
    }

    /**
     * J5 limits: a year past 2100 is refused and one before 1900 gives 1900 from January on; every ruler stops at
     * its last value; the whole wizard needs an identity.
     */
    @Test
    public void wizardKeepsValuesInsideTheRangesAndNeedsAnIdentity() {
        signIn("13700000007");
        ParamsMap params = new ParamsMap();
        params.add("from", "from_mine");
        // The wizard is opened directly with the same from_mine marker that the Mine tile passes,
        // so all eight pages are included.
        Activity wizard = open(SetUserDataActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SetUserDataActivity.class).putExtra(Navigator.EXTRA_MAP, params));
        View sex = page(wizard, 0);
        waitUntil(() -> sex.findViewById(R.id.iv_fragment_sex_woman).isClickable());
        // Picking woman moves the choice off the preset, and the next wait checks that man is now
        // the one offered.
        sex.findViewById(R.id.iv_fragment_sex_woman).performClick();
        waitUntil(() -> sex.findViewById(R.id.iv_fragment_sex_man).isClickable());
        nextPage(wizard);
        List<NumberPicker> wheels = wheels(page(wizard, 1));
        wheel(wheels.get(0), "1899");
        // 1899 is clamped up to 1900 rather than refused, so the year wheel still moves.
        assertEquals(1900, wheels.get(0).getValue());
        wheel(wheels.get(1), "1");
        // 2101 is beyond the wheel's maximum and is refused, so the year stays at 1900 and the
        // maximum remains 2100.
        wheel(wheels.get(0), "2101");
        assertEquals(2100, wheels.get(0).getMaxValue());
        nextPage(wizard);
        // Each drag in this test is far longer than its ruler, so every value stops at its end:
        // height 200, current weight 150, target weight 30, waist 150, hip 150.
        drag(page(wizard, 2).findViewById(R.id.rhv_fragment_height_ruler), 0, 1000 * dp(1));
        assertEquals("200", text(wizard, R.id.tv_fragment_height_value));
        nextPage(wizard);
        drag(page(wizard, 3).findViewById(R.id.rcv_fragment_weight_ruler), 0, 5000);
        nextPage(wizard);
        drag(page(wizard, 4).findViewById(R.id.rcv_fragment_weight_ruler), 0, -5000);
        nextPage(wizard);
        drag(page(wizard, 5).findViewById(R.id.rhv_fragment_waist_ruler), -5000, 0);
        nextPage(wizard);
        drag(page(wizard, 6).findViewById(R.id.rcv_fragment_ass_ruler), 0, 5000);
        nextPage(wizard);
        // No identity has been picked on page 7 yet, so Finish must show a toast and keep the
        // wizard open.
        click(wizard, R.id.tv_set_user_data_next);
        assertEquals("请选择身份类型", ShadowToast.getTextOfLatestToast());
        assertFalse(wizard.isFinishing());
        page(wizard, 7).findViewById(R.id.rb_set_job_free).performClick();
        click(wizard, R.id.tv_set_user_data_next);
        waitUntil(wizard::isFinishing);

        JsonObject stored = server.member("13700000007");
        assertEquals(1, stored.get("sex").getAsInt());
        // The day is not asserted because the day wheel was never set; the year and month prove
        // the clamping.
        assertTrue(stored.get("birth_time").getAsString(), stored.get("birth_time").getAsString().startsWith("1900-1-"));
        assertEquals("200", stored.get("height").getAsString());
        assertEquals("150.0", stored.get("current_weight").getAsString());
        assertEquals("30.0", stored.get("target_weight").getAsString());
        assertEquals("150", stored.get("waistline").getAsString());
        assertEquals("150.0", stored.get("hipline").getAsString());
        assertEquals(4, stored.get("identity").getAsInt());
    }

    /** J42: from Settings, a new name and a picked avatar are sent with the file; Mine then shows the new name. */
    @Test
    public void changeNameAndAvatarFromSettings() throws Exception {
        signIn("13700000042");
        profile("realname", "王芳");
        MainActivity main = mineTab();
        click(main, R.id.iv_mine_setting);
        click(next(), R.id.tv_setting_user_info);
        Activity edit = next();
        waitUntil(() -> text(edit, R.id.et_change_user_info_name_real).equals("王芳"));
        type(edit, R.id.et_change_user_info_name_real, "王小芳");

        click(edit, R.id.iv_change_user_info_user);
        // Permissions are granted before the sheet's select option is tapped, so the gallery can
        // start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_image_select_select).performClick();
        waitUntil(() -> nextIntent() != null); // the permission check runs off the main thread
        File photo = File.createTempFile("avatar", ".png");
        // The file holds only a PNG signature, which is enough for upload because the test checks
        // only the stored name.
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media)); // the gallery's answer
        idle();

        click(edit, R.id.tv_change_user_info_save);
        waitUntil(edit::isFinishing);
        JsonObject stored = server.member("13700000042");
        assertEquals("王小芳", stored.get("realname").getAsString());
        // The server stores the uploaded file under a path ending in the temp file's name, and the
        // app's stored user must carry the same image path.
        assertTrue(stored.get("image").getAsString().endsWith(photo.getName()));
        assertEquals(stored.get("image").getAsString(), AppPrefs.getUser().getMemberInfo().getImage());
        waitUntil(() -> text(main, R.id.tv_mine_name).equals("王小芳"));
    }

    /** J42: a photo sheet left open on a screen the system closed does not stand in for the next screen's one. */
    @Test
    public void avatarAfterAScreenClosedWithItsSheetOpen() {
        signIn("13700000043");
        // The first screen is built through a controller so it can be destroyed while its photo
        // sheet is still showing.
        ActivityController<ChangeUserInfoActivity> closed = Robolectric.buildActivity(ChangeUserInfoActivity.class).setup();
        waitUntil(() -> text(closed.get(), R.id.et_change_user_info_phone).equals("13700000043"));
        click(closed.get(), R.id.iv_change_user_info_user);
        Dialog left = ShadowDialog.getLatestDialog();
        // Destroying the screen with the sheet open mimics the system closing it; the sheet
        // reference is kept to compare against.
        closed.pause().stop().destroy();

        click(open(ChangeUserInfoActivity.class), R.id.iv_change_user_info_user);
        Dialog photo = ShadowDialog.getLatestDialog();
        // The second screen must show a fresh ImageSelectDialog of its own, not reuse the sheet
        // left from the destroyed screen.
        assertTrue(photo != left && photo instanceof ImageSelectDialog && photo.isShowing());
    }

    /** J43: a new phone and a new e-mail (typed with a full-width at sign), each bound with the code sent to it, show on the user info screen. */
    @Test
    public void changePhoneAndEmailWithACode() {
        signIn("13700000044");
        Activity edit = userInfo();
        // The new member has neither a name nor an e-mail yet, so both fields start empty.
        assertEquals("", text(edit, R.id.et_change_user_info_name_real));
        assertEquals("", text(edit, R.id.et_change_user_info_email));
        click(edit, R.id.tv_change_user_info_edit_phone);
        Activity phone = next();
        type(phone, R.id.et_change_phone_phone, "13700000045");
        click(phone, R.id.tv_change_phone_send);
        waitUntil(() -> server.lastCode("13700000045") != null);
        type(phone, R.id.et_change_phone_code, server.lastCode("13700000045"));
        click(phone, R.id.tv_change_phone_sure);
        waitUntil(phone::isFinishing);
        assertEquals("13700000045", text(edit, R.id.et_change_user_info_phone));
        // The member is now found under the new number, which shows the change was stored on the
        // server.
        assertNotNull(server.member("13700000045"));

        click(edit, R.id.tv_change_user_info_edit_email);
        Activity email = next();
        // The e-mail screen reuses the phone screen's view ids, so the same ids are typed into.
        type(email, R.id.et_change_phone_phone, "li＠example.com"); // a full-width at sign, as some keyboards type it
        click(email, R.id.tv_change_phone_send);
        // The code is sent to the ASCII form of the address, which shows the full-width sign was
        // converted before sending.
        waitUntil(() -> server.lastCode("li@example.com") != null);
        type(email, R.id.et_change_phone_code, server.lastCode("li@example.com"));
        click(email, R.id.tv_change_phone_sure);
        waitUntil(email::isFinishing);
        assertEquals("li@example.com", text(edit, R.id.et_change_user_info_email));
        assertEquals("li@example.com", server.member("13700000045").get("email").getAsString());
    }

    /** J43: a malformed number sends no code; a wrong code is answered and shown, changes nothing and the screen stays. */
    @Test
    public void wrongCodeOrNumberChangesNothing() {
        signIn("13700000046");
        Activity edit = userInfo();
        click(edit, R.id.tv_change_user_info_edit_phone);
        Activity phone = next();
        // A seven-digit number is refused locally with a toast before any code is requested.
        type(phone, R.id.et_change_phone_phone, "1370000");
        click(phone, R.id.tv_change_phone_send);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.et_change_phone_phone, "13700000047");
        click(phone, R.id.tv_change_phone_send);
        waitUntil(() -> server.lastCode("13700000047") != null);
        String code = server.lastCode("13700000047");
        // Whatever code the server sent, the other of the two six-digit strings is typed, so the
        // entered code is always wrong.
        type(phone, R.id.et_change_phone_code, code.equals("111111") ? "222222" : "111111");
        click(phone, R.id.tv_change_phone_sure);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isFinishing());
        // After the wrong code the server still holds the old mobile, and the user info screen
        // still shows it.
        assertEquals("13700000046", server.member("13700000046").get("mobile").getAsString());
        assertEquals("13700000046", text(edit, R.id.et_change_user_info_phone));
    }

    /** Save, tapped while the member's details are not there (they cannot load), closes the untouched screen. */
    @Test
    public void saveWithoutDetailsClosesUntouchedScreen() throws Exception {
        signIn("13700000048");
        // With the network off the details never load, yet Save must close the screen at once,
        // without waiting.
        offline(() -> {
            Activity edit = open(ChangeUserInfoActivity.class);
            click(edit, R.id.tv_change_user_info_save);
            assertTrue(edit.isFinishing());
        });
    }

    // ---------------------------------------------------------------- steps

    /** Stores profile fields of the signed-in member through the app's API. */
    private static void profile(String... pairs) {
        Map<String, RequestBody> parts = new HashMap<String, RequestBody>();
        for (int i = 0; i < pairs.length; i += 2) {
            parts.put(pairs[i], RequestBody.create(MediaType.parse("text/plain"), pairs[i + 1]));
        }
        assertEquals(200, ApiClient.getApiService().updateMember(parts).blockingFirst().body().getCode());
    }

    /**
     * Opens the main screen, switches to the fourth tab and returns once the member's data is
     * displayed.
     */
    private MainActivity mineTab() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_main_home_rb4);
        // the layout's "0" until the member is shown
        waitUntil(() -> main.findViewById(R.id.tv_mine_bml_value) != null && !"0".equals(text(main, R.id.tv_mine_bml_value)));
        return main;
    }

    /**
     * Opens Settings and then user info, and returns once the phone field matches the mobile
     * stored in AppPrefs, which means the member's details have loaded.
     */
    private Activity userInfo() {
        click(open(SettingActivity.class), R.id.tv_setting_user_info);
        Activity edit = next();
        waitUntil(() -> text(edit, R.id.et_change_user_info_phone).equals(AppPrefs.getUser().getMemberInfo().getMobile()));
        return edit;
    }

    private static void nextPage(Activity wizard) {
        click(wizard, R.id.tv_set_user_data_next);
    }

    /**
     * Converts dp to pixels and rounds to nearest: at density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, so
     * 5 px.
     */
    private static int dp(int dp) {
        return (int) (dp * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Collects every NumberPicker under the view depth-first, in child order; it returns an empty
     * list for a view that is neither a picker nor a group.
     */
    private static List<NumberPicker> wheels(View view) {
        List<NumberPicker> found = new ArrayList<NumberPicker>();
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(wheels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Types a value into the wheel's own text field and leaves it, as a user edits a wheel. */
    private static void wheel(NumberPicker wheel, String value) {
        // The picker's text field is one of its children; the last EditText found is used, and the
        // method requires that one exists.
        EditText input = null;
        for (int i = 0; i < wheel.getChildCount(); i++) {
            if (wheel.getChildAt(i) instanceof EditText) {
                input = (EditText) wheel.getChildAt(i);
            }
        }
        input.setText(value);
        // Reporting a lost focus makes the picker parse and commit the typed text, applying its
        // own minimum and maximum, as when a user leaves the field.
        input.getOnFocusChangeListener().onFocusChange(input, false);
        idle();
    }
}
