/*
 * Hashes a string with MD5 and returns the digest as lower-case hex.
 */
package com.evvivex.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public final class CodecUtils {

    private CodecUtils() {
    }

    /**
     * MD5 of the UTF-8 bytes, as lower-case hex.
     */
    public static String md5(String str) {
        try {
            // A new MessageDigest is made per call, so concurrent callers share no state. The
            // 16-byte digest becomes 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this branch is not expected to
            // run.
            throw new RuntimeException(e);
        }
    }
}
