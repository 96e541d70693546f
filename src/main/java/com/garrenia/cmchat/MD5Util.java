/*
 * Hashes a string to a lowercase hex MD5 digest, rethrowing the checked exceptions for a missing
 * algorithm or charset as unchecked ones so callers need no try block.
 */
package com.garrenia.cmchat;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /**
     * MD5 of the UTF-8 bytes of str as 32 lowercase hex digits, e.g. "hello" gives
     * "5d41402abc4b2a76b9719d911017c592".
     */
    public static String MD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xFF drops the sign, so byte -1 prints as ff, not ffffffff, and
                // %02x pads 0x0a to 0a.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
