/*
 * Keeps app-wide helpers around one Application that init must store before the other methods run.
 * getVersionName, getTypeface and the activity tracking all read that stored Application, so
 * calling them first fails. The eager INSTANCE owns the instance state: a lazily loaded font and
 * the activity set by lifecycle callbacks registered in init. Static helpers run a Task on a new
 * thread or on the main thread, or run an AsyncCallback in the background and then on the main
 * thread. login and logout keep the stored user and logged-in flag in AppPrefs.
 */
package com.branotix.jjs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.model.UserModel;

import io.rong.imlib.RongIMClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class AppHelper {

    public interface Task {
        void run();
    }

    public interface AsyncCallback {
        void run();

        void onResult();
    }

    /**
     * Static and null until init runs; every method that calls through it needs init to have run
     * first.
     */
    public static Application application;//全局context
    /**
     * Created eagerly when the class loads, so the one instance exists before init and holds the
     * shared typeface and current activity.
     */
    public static AppHelper INSTANCE = new AppHelper();

    private Typeface typeface;
    /**
     * Set only by the callbacks below and never cleared, so it keeps the last created or resumed
     * activity even after that activity is destroyed.
     */
    private Activity currentActivity;//正在活动的activity

    /**
     * Each call starts a fresh, unpooled thread; an exception thrown by the task ends only that
     * thread and is not reported to the caller.
     */
    public static void runOnNewThread(final Task task) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                task.run();
            }
        };
        thread.start();
    }

    //解决Android P 出现的反射警告
    private void disableHiddenApiWarning() {
        //解决Android P 以上版本 Reflection异常警告
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = clazz.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);

            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads versionName for this app's own package through the PackageManager; on any exception it
     * logs the error and returns "1.0.0" instead.
     */
    public static String getVersionName() {
        String version = "";
        try {
            PackageManager manager = application.getPackageManager();
            PackageInfo info = manager.getPackageInfo(application.getPackageName(), 0);
            version = info.versionName;

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            version = "1.0.0";
        }
        return version;
    }

    /**
     * Registers one listener per call; init calls it once, and calling it again would add a second
     * listener that writes the same field.
     */
    private void registerActivityCallbacks() {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Creation and resume both update the field, so returning to an earlier activity
                // through onResume points it back at that activity.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 检查网络状态
     *
     * @return 网络是否可用
     */
    private boolean isNetworkAvailable() {
        // 获取手机所有连接管理对象
        ConnectivityManager connectivityManager = (ConnectivityManager) application
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null) {
            return connectivityManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }


    /**
     * The first call loads the font file from assets; later calls return the same cached instance.
     */
    public Typeface getTypeface() {
        if (typeface == null) {
            this.typeface = Typeface.createFromAsset(application.getAssets(), "fonts/" + "SF-Pro-Display-Medium.ttf");
        }

        return typeface;
    }

    /**
     * The Application must be stored before the callbacks are registered, because
     * registerActivityCallbacks calls through AppHelper.application.
     */
    public static void init(Application app) {
        AppHelper.application = app;
        INSTANCE.registerActivityCallbacks();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void runOnMainThread(final Task task) {
        // Posts through a new main-looper Handler on each call, so the task always runs later,
        // even when the caller is already on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    /**
     * callback.run executes on the AsyncTask background thread; onResult is called on the main
     * thread only after run returns. AsyncTask requires execute to be called from the main thread.
     */
    public static void executeAsync(final AsyncCallback callback) {
        AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                callback.run();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                callback.onResult();
            }
        };
        task.execute();
    }

    /**
     * @param mContext    上下文
     * @param ServiceName 服务的完整类名
     * @return 服务是否正在运行
     * @describe 判断服务正在运行
     */
    public boolean isServiceRunning(Context mContext, String ServiceName) {
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE sets no cap on the number of services returned; on newer Android
        // versions this call returns only the caller's own services.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() <= 0) {
            return false;
        } else {
            for (int i = 0; i < runningService.size(); i++) {
                // Matches the full class name exactly with equals. For example, a short name
                // without the package never matches, and an empty list also gives false.
                if (runningService.get(i).service.getClassName().equals(ServiceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void login(UserModel user) {
        // Saves the user before setting the flag, so a reader that sees logged-in also finds the
        // saved user.
        AppPrefs.saveUser(user);
        AppPrefs.setLoggedIn(true);
    }

    public void logout() {
        // Ends the IM session first, then overwrites the stored user with an empty UserModel
        // rather than removing it.
        RongIMClient.getInstance().logout();
        AppPrefs.saveUser(new UserModel());
        AppPrefs.setLoggedIn(false);
    }
}
