/*
 * Walks the app's first screens as a launch would. Each loop builds the activity from the last
 * started intent, runs the main looper for 1.5 s, then saves a PNG of the window and a text file
 * of its visible texts, both named by step number and screen class. It follows at most five
 * screens and stops early when none was started; on GuideActivity, which starts nothing by itself,
 * it clicks the login button to move on. The API server starts on a free port before the walk and
 * stops after it.
 */
package com.branotix.jjs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branotix.jjs.ui.login.CoverActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ApiServer;

/**
 * The host's part of starting the app: Robolectric launches the launcher activity with the app's own Application,
 * against the API's stand-in on a free loopback port, follows each screen the app opens and writes a PNG of it plus its
 * visible texts to target/screens. Run with: mvn test -Dtest=StartApp (not matched by the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(0);
        server.start();
        System.setProperty("jjs.api.url", server.url());
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = new Intent(RuntimeEnvironment.getApplication(), CoverActivity.class);
        // The loop ends after five screens or when the last screen started none; i also numbers
        // the files, as in 1-CoverActivity.
        for (int i = 1; next != null && i <= 5; i++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Idles about every 50 ms for 1500 ms, so timers and answers from other threads can
            // change the screen before it is drawn.
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            String name = i + "-" + activity.getClass().getSimpleName();
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so the window must have been
            // measured by setup and the idling above.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try (PrintWriter texts = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
                writeTexts(root, texts);
            }
            System.out.println("screen " + name);
            // getNextStartedActivity consumes the intent, so the same screen is never opened
            // twice.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && activity.getClass().getSimpleName().equals("GuideActivity")) {
                activity.findViewById(com.branotix.jjs.R.id.bt_guide_login).performClick();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        server.stop();
    }

    /**
     * Depth first: a view that is not VISIBLE is skipped together with all its children, and an
     * empty TextView writes nothing.
     */
    private static void writeTexts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
