// Working replacement for RongCloud IMKit's RongDateUtils: formats a message time for a list row.
package io.rong.imkit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RongDateUtils {

    /**
     * "HH:mm" for a time of today, "yyyy-MM-dd" for an earlier day.
     */
    public static String getConversationFormatDate(long time, Context context) {
        // The context is ignored here, and yesterday shows as a plain date; IMKit uses the context
        // for localised wording such as yesterday.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date(time);
        if (day.format(date).equals(day.format(new Date()))) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        return day.format(date);
    }
}
