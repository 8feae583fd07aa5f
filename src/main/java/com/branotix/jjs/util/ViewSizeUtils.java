/*
 * Resizes a view to the screen width while keeping a given width-to-height ratio.
 */
package com.branotix.jjs.util;

import android.view.View;
import android.view.ViewGroup;

import com.branotix.jjs.AppHelper;
import com.luck.picture.lib.tools.ScreenUtils;

public class ViewSizeUtils {
    public static void setViewSizeByRatio(View view, float width, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        float screenWidth = ScreenUtils.getScreenWidth(AppHelper.INSTANCE.getCurrentActivity());

        layoutParams.width = (int) (screenWidth + 1);
        // For a 16:9 ratio on a 1080 px screen, the height is 9 / 16 × 1080 = 607 px after
        // truncation.
        layoutParams.height = (int) (height / width * screenWidth);
        view.setLayoutParams(layoutParams);
    }


}
