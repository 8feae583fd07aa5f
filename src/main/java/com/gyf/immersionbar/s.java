package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

public final class s extends Fragment {
  private ImmersionDelegate a;
  
  /**
   * The proxy is built only on the first call; later calls ignore the argument and reuse it.
   */
  public ImmersionBar a(Object object) {
    if (this.a == null)
      this.a = new ImmersionDelegate(object); 
    return this.a.get();
  }
  
  @Override
  public void onActivityCreated(@Nullable Bundle bundle) {
    super.onActivityCreated(bundle);
    ImmersionDelegate immersionProxy = this.a;
    if (immersionProxy != null)
      immersionProxy.onActivityCreated(getResources().getConfiguration()); 
  }
  
  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    ImmersionDelegate immersionProxy = this.a;
    if (immersionProxy != null)
      immersionProxy.onConfigurationChanged(configuration); 
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    ImmersionDelegate immersionProxy = this.a;
    if (immersionProxy != null) {
      immersionProxy.onDestroy();
      // Cleared on destroy so that a later call builds a fresh proxy.
      this.a = null;
    } 
  }
  
  @Override
  public void onResume() {
    super.onResume();
    ImmersionDelegate immersionProxy = this.a;
    if (immersionProxy != null)
      immersionProxy.onResume(); 
  }
  
  /**
   * Same lazy rule: activity and dialog are used only when no proxy exists yet.
   */
  public ImmersionBar a(Activity activity, Dialog dialog) {
    if (this.a == null)
      this.a = new ImmersionDelegate(activity, dialog); 
    return this.a.get();
  }
}
