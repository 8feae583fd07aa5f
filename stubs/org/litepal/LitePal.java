// Working replacement for LitePal's entry point: initialize keeps the application context.
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context context;

    /**
     * Only initialize exists here; LitePal's class also has calls such as getDatabase and findAll.
     */
    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }
}
