/*
 * Wraps a context in the theme overlay named by the materialThemeOverlay attribute, which is
 * looked up through the given attrs, default style attribute and default style. wrap reads the
 * overlay id first. If there is none, or the context is already a wrapper for that same id, it
 * returns the context unchanged; otherwise it builds a new wrapper and then lays the view's own
 * theme attribute on top. Each private reader obtains a TypedArray, reads plain resource ids and
 * recycles the array, returning 0 for an attribute that is not set.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

public class MaterialThemeOverlay {
  /**
   * Index 0 is the platform attribute and index 1 the library's own. obtainAndroidThemeOverlayId
   * reads them by these positions, so their order here must not change.
   */
  private static final int[] ANDROID_THEME_OVERLAY_ATTRS = new int[] {android.R.attr.theme, com.google.android.material.R.attr.theme};
  private static final int[] MATERIAL_THEME_OVERLAY_ATTR = new int[] {com.google.android.material.R.attr.materialThemeOverlay};

  private MaterialThemeOverlay() {}
  
  /**
   * Reads the platform theme attribute and its app counterpart. The platform one wins, and 0 means
   * neither was set.
   */
  @StyleRes
  private static int obtainAndroidThemeOverlayId(@NonNull Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, ANDROID_THEME_OVERLAY_ATTRS);
    int androidThemeId = typedArray.getResourceId(0, 0);
    int appThemeId = typedArray.getResourceId(1, 0);
    // Both ids are read into ints before recycle, since a TypedArray must not be used after it is
    // recycled.
    typedArray.recycle();
    if (androidThemeId != 0)
      return androidThemeId; 
    return appThemeId;
  }
  
  @NonNull
  public static Context wrap(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    boolean alreadyWrapped;
    int overlayId = obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);
    // A context that already wraps this exact overlay is returned as is, so repeated calls do not
    // stack identical wrappers.
    if (context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayId) {
      alreadyWrapped = true;
    } else {
      alreadyWrapped = false;
    } 
    // Example: with overlayId 0 no overlay was found, so the caller's own context comes back and
    // no wrapper is made.
    if (overlayId == 0 || alreadyWrapped)
      return context; 
    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, overlayId);
    // The view's own theme is applied after the overlay with force true, so its values override
    // the overlay's.
    int themeId = obtainAndroidThemeOverlayId(context, attrs);
    if (themeId != 0)
      contextThemeWrapper.getTheme().applyStyle(themeId, true); 
    return contextThemeWrapper;
  }
  
  /**
   * Resolved through defStyleAttr and defStyleRes, so the overlay may come from a style rather
   * than the XML; 0 means none.
   */
  @StyleRes
  private static int obtainMaterialThemeOverlayId(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    // The four-argument form lets a value from the defStyleAttr style or from defStyleRes fill in
    // when attrs lacks the attribute.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
    int resourceId = typedArray.getResourceId(0, 0);
    typedArray.recycle();
    return resourceId;
  }
}
