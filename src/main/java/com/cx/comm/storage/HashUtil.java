/*
 * Turns a string into the hex text of its MD5 digest, for use as a stable name or key.
 */
package com.cx.comm.storage;

import java.security.MessageDigest;

public class HashUtil {
    /**
     * MD5 of the string's UTF-8 bytes as 32 lowercase hex characters, or null when no digest can
     * be made.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes exactly two hex digits, and %02x prints a
                // negative byte such as -1 as ff, so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null text also fails inside the try and ends here with null.
            e.printStackTrace();
            return null;
        }
    }
}
