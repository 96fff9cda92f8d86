package com.seltevik.smartzyy.util.qrcode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for request signing.
 */
public class DecodeEncodeUtil {

    /** The key the server shares for signing; none is known to this build. */
    public static String keyForJncryptor = "";

    public static String md5(String text) throws NoSuchAlgorithmException {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes()));
    }

    public static String sha1(String text) throws NoSuchAlgorithmException {
        return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes()));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
