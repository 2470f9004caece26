/*
 * Hashes bytes with MD5 into hexadecimal text.
 */
package com.selvatro.sample.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * Lower-case hex MD5 of the bytes.
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // Masking with 0xff keeps a negative byte from being sign-extended, so -1 prints
                // "ff", and %02x pads 0x0a to "0a"; the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // null only when the MD5 algorithm is unavailable.
            return null;
        }
    }
}
