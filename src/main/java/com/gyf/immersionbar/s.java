package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

public final class s extends Fragment {
  private k a;
  
  /**
   * The proxy is built only on the first call; later calls ignore the argument and reuse it.
   */
  public i_2 a(Object object) {
    if (this.a == null)
      this.a = new k(object); 
    return this.a.a();
  }
  
  @Override
  public void onActivityCreated(@Nullable Bundle bundle) {
    super.onActivityCreated(bundle);
    k immersionProxy = this.a;
    if (immersionProxy != null)
      immersionProxy.a(getResources().getConfiguration()); 
  }
  
  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    k immersionProxy = this.a;
    if (immersionProxy != null)
      immersionProxy.b(configuration); 
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    k immersionProxy = this.a;
    if (immersionProxy != null) {
      immersionProxy.b();
      // Cleared on destroy so that a later call builds a fresh proxy.
      this.a = null;
    } 
  }
  
  @Override
  public void onResume() {
    super.onResume();
    k immersionProxy = this.a;
    if (immersionProxy != null)
      immersionProxy.c(); 
  }
  
  /**
   * Same lazy rule: activity and dialog are used only when no proxy exists yet.
   */
  public i_2 a(Activity activity, Dialog dialog) {
    if (this.a == null)
      this.a = new k(activity, dialog); 
    return this.a.a();
  }
}
