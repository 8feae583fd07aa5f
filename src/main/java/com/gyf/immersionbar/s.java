/*
 * Headless Fragment that holds a single ImmersionDelegate. The first get call creates the
 * delegate, and later calls reuse it. Resume, activity-created and configuration-change events are
 * passed on to the delegate; onDestroy releases it.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

public final class s extends Fragment {
  private ImmersionDelegate mDelegate;
  
  /**
   * Only the argument of the first call builds the delegate; later calls ignore their argument
   * until onDestroy clears it.
   */
  public ImmersionBar get(Object object) {
    if (this.mDelegate == null)
      this.mDelegate = new ImmersionDelegate(object); 
    return this.mDelegate.get();
  }
  
  @Override
  public void onActivityCreated(@Nullable Bundle bundle) {
    super.onActivityCreated(bundle);
    // Events that arrive before any get call are dropped, because no delegate exists yet.
    if (this.mDelegate != null)
      this.mDelegate.onActivityCreated(getResources().getConfiguration()); 
  }
  
  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    if (this.mDelegate != null)
      this.mDelegate.onConfigurationChanged(configuration); 
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (this.mDelegate != null) {
      this.mDelegate.onDestroy();
      // Clearing the field lets a later get build a new delegate.
      this.mDelegate = null;
    } 
  }
  
  @Override
  public void onResume() {
    super.onResume();
    if (this.mDelegate != null)
      this.mDelegate.onResume(); 
  }
  
  public ImmersionBar get(Activity activity, Dialog dialog) {
    if (this.mDelegate == null)
      this.mDelegate = new ImmersionDelegate(activity, dialog); 
    return this.mDelegate.get();
  }
}
