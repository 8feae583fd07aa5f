/*
 * Number helpers that round through BigDecimal.valueOf, which starts from the double's shortest
 * decimal text. So 0.1 * 3, stored as 0.30000000000000004, rounds as that decimal and not as its
 * binary value.
 */
package com.branotix.jjs.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class NumberUtils {
    /**
     * Rounds half up to one decimal place, the step of the body rulers: 65.46 gives 65.5 and an
     * int 65 gives 65.0.
     */
    public static double round(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Money text with exactly two decimals, rounded half up and free of any locale: 699 gives
     * "699.00", 0.1 * 3 gives "0.30".
     */
    public static String formatMoney(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A figure with at most two decimals and no trailing zeros: 123.0 gives "123", 4.567 gives
     * "4.57", 0.50 gives "0.5".
     */
    public static String format(double value) {
        BigDecimal scaled = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
        // A zero result, such as 0.004 rounded to 0.00, returns "0" directly instead of going
        // through stripTrailingZeros.
        if (scaled.signum() == 0) {
            return "0";
        }
        return scaled.stripTrailingZeros().toPlainString();
    }

    /**
     * Joins the items with commas and no spaces: [1, 2, 3] gives "1,2,3" and an empty list "".
     */
    public static String listToString(List<String> list) {
        // Items are joined as they are, so an item containing a comma cannot be split back apart.
        return TextUtils.join(",", list);
    }
}
