/*
 * Drives the instant-messaging screens end to end on Robolectric through the JobHarness helpers,
 * using RongIMClient calls to inject incoming messages and connection-status changes. Each test
 * first signs a member in, because the main screen and the contact list load data for the
 * signed-in member. It then walks the UI and checks both what is shown and which activity is
 * started. The chat test checks that the unread dot and home badge appear when a message arrives
 * and are gone once the chat screen is torn down. The kick-off tests check that logout happens
 * with a token and does not happen without one.
 */
package com.branotix.jjs.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.JobHarness;
import com.branotix.jjs.NoFilePluginExtensionModule;
import com.branotix.jjs.R;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.model.UserModel;
import com.branotix.jjs.ui.home.MainActivity;
import com.branotix.jjs.ui.login.LoginActivity;
import com.branotix.jjs.util.AppPrefs;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ImJobsTest extends JobHarness {

    /** J10: "mine" opens the contacts; a message raises the row's dot and home's badge; the chat reads and answers it. */
    @Test
    public void chatWithMyDietitian() {
        signIn("13717000001");
        // Marks the dietitian conversation as read before anything opens, so the home badge later
        // asserted as "1" counts only the message received below.
        RongIMClient.getInstance().markRead("jjs-dietitian");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rb_main_home_rb4);
        click(main, R.id.tv_mine_teacher);
        RecyclerView contacts = next().findViewById(R.id.rv_talk_list);
        // The contact list fills asynchronously, so this waits until both rows exist before
        // reading them by index.
        waitUntil(() -> contacts.getAdapter().getItemCount() == 2);
        assertEquals("林营养师", rowText(contacts, 0, R.id.tv_item_talk_list_name));
        assertEquals("周规划师", rowText(contacts, 1, R.id.tv_item_talk_list_name));

        // Injects an incoming text from the dietitian target; idle drains the main looper so
        // listeners can update the row content, the dot and the home badge.
        RongIMClient.getInstance().receive("jjs-dietitian", new TextMessage("今天吃得怎么样？"));
        idle();
        assertEquals("今天吃得怎么样？", rowText(contacts, 0, R.id.tv_item_talk_list_content));
        assertEquals(View.VISIBLE, row(contacts, 0).findViewById(R.id.v_item_talk_list_point).getVisibility());
        assertEquals("1", text(main, R.id.tv_main_home_count));

        row(contacts, 0).performClick();
        // The row click only records an intent, so resolving it through the package manager checks
        // that it maps to TalkActivity without launching it.
        Intent intent = nextIntent();
        assertEquals(TalkActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // The chat screen is built from the captured intent and run through create, start and
        // resume, because the recorded intent is never launched on its own.
        ActivityController<TalkActivity> talk = Robolectric.buildActivity(TalkActivity.class, intent).setup();
        idle();
        assertEquals("林营养师", text(talk.get(), R.id.tv_talk_title));
        ViewGroup conversation = talk.get().findViewById(R.id.fl_talk_talk);
        // The conversation container's widgets are reached by type: its first EditText takes the
        // reply and its first Button sends it.
        find(conversation, EditText.class).get(0).setText("好的，按计划吃的");
        find(conversation, Button.class).get(0).performClick();
        // EditText and Button both subclass TextView, so they are skipped; the last two remaining
        // texts must be the received message followed by the sent one.
        List<String> shown = new ArrayList<String>();
        for (TextView view : find(conversation, TextView.class)) {
            if (!(view instanceof EditText) && !(view instanceof Button)) {
                shown.add(view.getText().toString());
            }
        }
        assertEquals(Arrays.asList("今天吃得怎么样？", "好的，按计划吃的"), shown.subList(shown.size() - 2, shown.size()));
        // the conversation's input offers no file plugin: the app's module replaced the default one
        IExtensionModule module = RongExtensionManager.getInstance().getExtensionModules().get(0);
        assertTrue(module instanceof NoFilePluginExtensionModule);
        assertTrue(((NoFilePluginExtensionModule) module).getPluginModules(Conversation.ConversationType.PRIVATE).isEmpty());
        click(talk.get(), R.id.iv_talk_close);
        // The chat is taken through pause, stop and destroy and the looper is drained; only then
        // are the unread dot and home badge expected to be GONE.
        talk.pause().stop().destroy();
        idle();
        assertEquals(View.GONE, row(contacts, 0).findViewById(R.id.v_item_talk_list_point).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_main_home_count).getVisibility());
    }

    /** J50: the connected app fills the IM user cache; signed in elsewhere, it logs out and leads to login. */
    @Test
    public void signedInElsewhereLogsOut() throws Exception {
        UserModel user = signIn("13717000002");
        // Clears the status listener, so the listener that reacts to the status change below is
        // the one registered when MainActivity opens.
        RongIMClient.setConnectionStatusListener(null);
        MainActivity main = open(MainActivity.class);
        // userInfoCache is a private field of RongIM, so it is read by reflection; its keys must
        // include the member's own IM id and both contact ids.
        Field cache = RongIM.class.getDeclaredField("userInfoCache");
        cache.setAccessible(true);
        assertTrue(((Map<?, ?>) cache.get(RongIM.getInstance())).keySet().containsAll(
                Arrays.asList(user.getMemberInfo().getIm_accid(), "jjs-dietitian", "jjs-planner")));

        // Simulates being kicked offline by another client; the app must clear the login and show
        // a dialog whose positive button starts LoginActivity and finishes main.
        RongIMClient.changeConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        idle();
        assertFalse(AppPrefs.isLoggedIn());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** J50: a member without an IM token is not connected, so no kick-off reaches the app. */
    @Test
    public void emptyTokenMakesNoConnection() {
        signIn("13717000003");
        // The first signIn creates the member. Its im_token is then blanked on the server, and the
        // second signIn stores a member that carries the empty token.
        server.memberByMobile("13717000003").info.addProperty("im_token", "");
        signIn("13717000003");
        RongIMClient.setConnectionStatusListener(null);
        MainActivity main = open(MainActivity.class);
        // With no connection made, the same status change must keep the login, show no alert and
        // leave main running.
        RongIMClient.changeConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        idle();
        assertTrue(AppPrefs.isLoggedIn());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(main.isFinishing());
    }

    /** J10 from home, S23: a member signed in with a third-party account (no mobile) chats with the planner. */
    @Test
    public void thirdPartyMemberChatsFromHome() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", "im-17-uid");
        params.put("platform", "WEIXIN");
        // Signs in through the third-party login endpoint instead of signIn; blockingFirst waits
        // for the response and its data goes straight to AppHelper.login.
        AppHelper.INSTANCE.login(ApiClient.getApiService().thirdLogin(params).blockingFirst().body().getData());
        MainActivity main = open(MainActivity.class);
        // The talk entry on home is awaited rather than clicked at once, because it may not exist
        // yet when the activity first opens.
        waitUntil(() -> main.findViewById(R.id.rl_main_home_talk) != null);
        click(main, R.id.rl_main_home_talk);
        RecyclerView contacts = next().findViewById(R.id.rv_talk_list);
        waitUntil(() -> contacts.getAdapter().getItemCount() == 2);
        row(contacts, 1).performClick();
        Intent intent = nextIntent();
        // The chat is opened through a URI intent whose query parameters carry targetId and title;
        // row 1 is the planner.
        assertEquals("jjs-planner", intent.getData().getQueryParameter("targetId"));
        assertEquals("周规划师", intent.getData().getQueryParameter("title"));
    }

    /** The views of this type under the group, in layout order. */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
