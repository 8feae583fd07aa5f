/*
 * Sets up the process-wide SDKs once, when the Application is created. onCreate calls initSdk,
 * which runs in order: AppHelper, the list load-more view, LitePal, hidden-API warning suppression
 * on Android P and above, the share platforms and Rong IM. The Rong IM setup forwards each
 * incoming message as two EventBus events. It also replaces the default chat extension module with
 * NoFilePluginExtensionModule, which drops the file plugin.
 */
package com.branotix.jjs;

import android.app.Application;
import android.os.Build;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.chad.library.adapter.base.module.LoadMoreModuleConfig;
import com.branotix.jjs.model.CheckUnReceivedEvent;
import com.branotix.jjs.model.IMReceivedEvent;
import com.branotix.jjs.view.LoadMoreView;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class JJSApplication extends MultiDexApplication {
  private void initSdk(Application application) {
    // Runs first so that code relying on AppHelper.application has the Application from the start.
    AppHelper.init(application);
    LoadMoreModuleConfig.setDefLoadMoreView(new LoadMoreView());
    LitePal.initialize(application);
    // Only API 28 (P) and above run the reflection that hides the warning.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
      disableHiddenApiWarning(); 
    initPlaceholder(application);
    MultiDex.install(application);
    initSharePlatforms(application);
    initRongIm();
  }
  
  private void initRongIm() {
    RongIM.init(this, "YOUR_RONG_APP_KEY");
    // Each received message, including offline ones, posts an IMReceivedEvent and then a
    // CheckUnReceivedEvent on the default EventBus.
    RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
          @Override
          public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
            EventBus.getDefault().post(new IMReceivedEvent());
            EventBus.getDefault().post(new CheckUnReceivedEvent());
            return false;
          }
        });
    RongExtensionManager rongExtensionManager = RongExtensionManager.getInstance();
    // The module list may be null, and then the defaults stay in place.
    List<IExtensionModule> list = rongExtensionManager.getExtensionModules();
    if (list != null) {
      // replace the default extension module with one that has no file plugin
      IExtensionModule defaultModule = null;
      Iterator<IExtensionModule> iterator = list.iterator();
      while (iterator.hasNext()) {
        IExtensionModule module = iterator.next();
        // Stops at the first DefaultExtensionModule. NoFilePluginExtensionModule is itself a
        // subclass, so a second run of this code would find and replace that replacement instead.
        if (module instanceof DefaultExtensionModule) {
          defaultModule = module;
          break;
        } 
      } 
      // Unregisters first and then registers the replacement. When no default module is found,
      // nothing changes and the file plugin stays available.
      if (defaultModule != null) {
        rongExtensionManager.unregisterExtensionModule(defaultModule);
        rongExtensionManager.registerExtensionModule(new NoFilePluginExtensionModule());
      } 
    } 
  }
  
  private void initSharePlatforms(Application application) {
    UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, "");
    UMConfigure.setLogEnabled(true);
    PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
    PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
  }
  
  @Override
  public void onCreate() {
    super.onCreate();
    initSdk(this);
  }
  
  // suppresses the hidden API reflection warning dialog on Android P and above
  private void disableHiddenApiWarning() {
    try {
      Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class)
          .setAccessible(true);
    } catch (Exception e) {
      e.printStackTrace();
    } 
    try {
      Class<?> cls = Class.forName("android.app.ActivityThread");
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
  
  private void initPlaceholder(Application application) {}
}
