/*
 * Checks that PhoneUtils.isValidPhone accepts eleven-digit numbers beginning 138 and 199, and
 * rejects a 128 prefix, ten or twelve digits, a trailing letter and the empty string.
 */
package com.branotix.jjs.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The phone rule that login, password reset, account completion and the service order all check first. */
public class PhoneUtilsTest {

    @Test
    public void acceptsOnlyElevenDigitMobileNumbersStartingWith13To19() {
        assertTrue(PhoneUtils.isValidPhone("13812345678"));
        assertTrue(PhoneUtils.isValidPhone("19912345678"));
        // Same length and digits only, so the prefix alone must reject it.
        assertFalse(PhoneUtils.isValidPhone("12812345678"));
        assertFalse(PhoneUtils.isValidPhone("1381234567"));
        assertFalse(PhoneUtils.isValidPhone("138123456789"));
        assertFalse(PhoneUtils.isValidPhone("1381234567a"));
        assertFalse(PhoneUtils.isValidPhone(""));
    }
}
