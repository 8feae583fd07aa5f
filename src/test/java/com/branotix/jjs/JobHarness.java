/*
 * Base class for Robolectric UI tests. Before each test it clears the app's cached preferences,
 * routes RxJava io work through a scheduler that counts the requests in flight, and starts the API
 * server once per sandbox. Tests open screens through open or next, which record their
 * controllers; closeScreens then tears them down newest first, unregisters every EventBus
 * subscriber and nulls the static dialog fields. The waiting helpers all drive the main looper:
 * waitUntil polls a condition, settle runs for a fixed time, and waitForRequests relies on the
 * counter kept by COUNTED_IO. The rest find, read and click views and list rows.
 */
package com.branotix.jjs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.branotix.jjs.base.BaseFragment;
import com.branotix.jjs.dialog.AddressDialog;
import com.branotix.jjs.dialog.AddressJdDialog;
import com.branotix.jjs.dialog.AskDialog;
import com.branotix.jjs.dialog.CancelReturnDialog;
import com.branotix.jjs.dialog.EditTextDialog;
import com.branotix.jjs.dialog.GoodsOrderDialog;
import com.branotix.jjs.dialog.ImageSelectDialog;
import com.branotix.jjs.dialog.LoadingDialog;
import com.branotix.jjs.dialog.OneBuyDialog;
import com.branotix.jjs.dialog.ReturnGoodsDialog;
import com.branotix.jjs.dialog.SearchDialog;
import com.branotix.jjs.dialog.ServiceOrderConfirmDialog;
import com.branotix.jjs.dialog.ServiceOrderDialog;
import com.branotix.jjs.dialog.ShareDialog;
import com.branotix.jjs.dialog.SignDialog;
import com.branotix.jjs.dialog.VideoShareDialog;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.UserModel;
import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.util.DialogUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.ApiServer;

/**
 * Base of the job tests: the app runs in Robolectric against the API's stand-in on a free loopback port (one server per
 * Robolectric sandbox, as static state lives per sandbox), screens are opened as the app opens them and closed after
 * each test, and the main looper is run while the app's requests come back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class JobHarness {

    /**
     * Static, so it lasts across tests in one sandbox; it is started once in startServer and
     * replaced by offline.
     */
    protected static ApiServer server;
    /** The app's requests under way: ApiClient runs each on RxJava's io scheduler, which the tests make this counting one. */
    private static final AtomicInteger requests = new AtomicInteger();
    /**
     * Threads behind COUNTED_IO; a cached pool makes threads as needed, so any number of requests
     * can run at once.
     */
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    /**
     * The counter rises before a task is queued and falls in finally, so a task that throws still
     * ends its count; the counter reads 0 only when every submitted task has finished.
     */
    private static final Scheduler COUNTED_IO = Schedulers.from(command -> {
        requests.incrementAndGet();
        IO.execute(() -> {
            try {
                command.run();
            } finally {
                requests.decrementAndGet();
            }
        });
    });
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    /** Also gives each test its own empty preferences: AppPrefs caches the first test application's ones. */
    @Before
    public void startServer() throws Exception {
        // Nulls the static fields prefs and editor of AppPrefs by reflection; renaming either
        // field makes every test fail here with NoSuchFieldException.
        for (String name : new String[] {"prefs", "editor"}) {
            Field field = AppPrefs.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Installed for every test, so each Schedulers.io() call in the app returns COUNTED_IO and
        // is counted.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> COUNTED_IO);
        // Only the first test in a sandbox starts a server; port 0 picks a free port, and the url
        // is published in the jjs.api.url system property.
        if (server == null) {
            server = new ApiServer(0).start();
            System.setProperty("jjs.api.url", server.url());
        }
    }

    /**
     * Closes the screens, and drops what the app keeps in static fields across screens: its dialogs are static
     * singletons (several registered with EventBus), so a test must not meet the last test's ones.
     */
    @After
    public void closeScreens() throws Exception {
        // Screens close newest first, each through pause, stop and destroy; a screen the app
        // already finished throws, is skipped, and the rest still close.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
        // Reads EventBus's private typesBySubscriber map to find every registered subscriber; the
        // keys are copied first because unregister changes that map while it would be iterated.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<Object>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
        // In each dialog class, clears the static non-final fields that hold the class's own type
        // or a type from the com.bigkoo. packages, so the next test builds those objects anew.
        for (Class<?> type : DIALOGS) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && (field.getType() == type || field.getType().getName().startsWith("com.bigkoo."))) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * The classes whose static fields closeScreens clears; a dialog class missing from this list
     * keeps its instance from one test to the next.
     */
    private static final Class<?>[] DIALOGS = {
        AddressDialog.class, AddressJdDialog.class, AskDialog.class, CancelReturnDialog.class, EditTextDialog.class,
        GoodsOrderDialog.class, ImageSelectDialog.class, LoadingDialog.class, OneBuyDialog.class,
        ReturnGoodsDialog.class, SearchDialog.class, ServiceOrderConfirmDialog.class, ServiceOrderDialog.class,
        ShareDialog.class, SignDialog.class, VideoShareDialog.class, DialogUtils.class,
    };


    /** The dialog that a dialog class keeps in its static field for the next caller, or null. */
    protected static Object keptDialog(Class<?> type) throws Exception {
        // Takes the first static field typed as the class itself in getDeclaredFields order; a
        // class with no such field fails the test with an AssertionError.
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                field.setAccessible(true);
                return field.get(null);
            }
        }
        throw new AssertionError("no static field of " + type);
    }

    /** Opens a screen as the system would for this intent, and runs the main looper. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible; the controller is kept so
        // closeScreens can destroy the screen later.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the screen the app started last; fails if it started none. */
    protected Activity next() {
        // getNextStartedActivity removes the intent it returns, so each started screen is found
        // once only.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            // Loads the component's class and opens it with the same intent, so the extras reach
            // the new screen.
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the app started last, without opening it, or null. */
    protected Intent nextIntent() {
        // Consumes the intent just as next does, so calling both for one start finds it only the
        // first time.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void idle() {
        // Runs the main-looper tasks that are due now; it does not wait for work on other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads), at most 20 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Idles and tests the condition about every 20 ms. A condition still false once 20000 ms
        // have passed fails at the next check, after one last idle and test.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for requests whose answer changes nothing a test can wait for. */
    protected static void settle(long millis) {
        // Never fails, unlike waitUntil: it idles every 20 ms until millis have passed and once
        // more at the end, so settle(0) is a single idle.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Runs the main looper until no request of the app is under way, including those that the last answers start. */
    protected static void waitForRequests() {
        // A zero is trusted only if it is still zero after idle has delivered answers that may
        // have queued new requests.
        waitUntil(() -> {
            if (requests.get() > 0) {
                return false;
            }
            idle(); // what the last answers bring may ask for more
            return requests.get() == 0;
        });
    }

    /**
     * Runs the steps with the API's stand-in stopped, so requests fail as they do without a network, then starts a
     * new stand-in (as seeded, no one signed in) on the same port. It stops once no request of the app is under way,
     * so that no exchange breaks off midway: each request of the steps meets a refused connection.
     */
    protected static void offline(Runnable steps) {
        // The port is read before the stop, so the new server listens where the url already
        // points.
        int port = URI.create(server.url()).getPort();
        // Waiting first keeps in-flight requests from being cut off when the server stops.
        waitForRequests();
        server.stop();
        try {
            steps.run();
        } finally {
            // The restart sits in finally, so a failing step still leaves a server for later
            // tests; an IOException at start becomes an AssertionError.
            try {
                server = new ApiServer(port).start();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs a member in the way LoginActivity does (SMS code, login, AppHelper.login stores the user), without the
     * screen; registers the member on its first login. Returns the stored user.
     */
    protected static UserModel signIn(String mobile) {
        Map<String, String> sms = new HashMap<String, String>();
        sms.put("mobile", mobile);
        sms.put("option", "login");
        // blockingFirst waits for the answer, so the server has made the code before lastCode asks
        // for it.
        ApiClient.getApiService().sendSmsCode(sms).blockingFirst();
        Map<String, String> login = new HashMap<String, String>();
        login.put("mobile", mobile);
        login.put("source", "android");
        login.put("sms_code", server.lastCode(mobile));
        // A null body or null data throws here, before AppHelper stores anything.
        HttpResult<UserModel> result = ApiClient.getApiService().login(login).blockingFirst().body();
        AppHelper.INSTANCE.login(result.getData());
        return result.getData();
    }

    /** The number of data rows of a BaseQuickAdapter list. */
    protected static int rows(RecyclerView list) {
        // A list with no adapter counts as 0 rows; any other adapter must be a BaseQuickAdapter or
        // the cast fails. Only data items are counted, not a load-more footer.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The list's row at this adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        // Scrolling and then idling lays the row out so its holder can be found; a position still
        // not laid out gives null and a NullPointerException.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    protected static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // The assertion turns a wrong id into a failure with a message instead of a
        // NullPointerException.
        View view = activity.findViewById(id);
        assertNotNull("no view to click", view);
        view.performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of the wizard's page i (0-based). */
    protected static View page(Activity wizard, int i) {
        // Only BaseFragment pages are kept, in the fragment manager's order, so i counts the
        // wizard's own pages only.
        List<View> pages = new ArrayList<View>();
        for (Fragment fragment : ((FragmentActivity) wizard).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) { // not the image library's headless fragment
                pages.add(fragment.getView());
            }
        }
        return pages.get(i);
    }

    /** A finger put down on the view, moved by (dx, dy) and lifted. */
    protected static void drag(View view, float dx, float dy) {
        // All three events share downTime t, with event times 50 ms apart, so they form one
        // gesture.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f + 2000;
        float y = view.getHeight() / 2f + 5000;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move and the lift use the same offset from the down point, so the view sees one
        // displacement of exactly (dx, dy).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }
}
