/*
 * Checks mainland mobile number format.
 */
package com.branotix.jjs.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
    /**
     * phone must be non-null; 11 digits starting with 1 and then 3 to 9, e.g. 13812345678 true,
     * 12812345678 false.
     */
    public static boolean isValidPhone(String phone) {
        if (phone.length() != 11)
            return false;
        Pattern p = Pattern.compile("^(1[3-9]\\d{9}$)");
        Matcher m = p.matcher(phone);
        return m.matches();
    }
}
