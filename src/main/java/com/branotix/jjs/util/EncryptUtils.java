/*
 * Turns a text into its MD5 hex digest with the platform's MessageDigest. It takes a fresh
 * instance per call, so calls from several threads share no state.
 */
package com.branotix.jjs.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {
    /**
     * The form a password is sent in at login and at reset: the MD5 digest of its UTF-8 bytes as
     * 32 lower-case hex digits, so "123456" becomes "e10adc3949ba59abbe56e057f20f883e".
     */
    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, and %02x pads it to two digits,
                // e.g. byte -16 gives f0 and 5 gives 05.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
