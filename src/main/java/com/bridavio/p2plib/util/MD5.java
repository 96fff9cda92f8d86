/*
 * Hashes UTF-8 text with MD5 and renders the 16-byte digest as lowercase hex, either in full (32
 * characters) or as its middle 16 characters; any exception yields an empty string.
 */
package com.bridavio.p2plib.util;

import android.text.TextUtils;

import java.security.MessageDigest;

public class MD5 {

    // MD5摘要，32位
    public static String MD5(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bs = md.digest(message.getBytes("utf-8"));
            return toHex(bs).toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    //MD5转換十六进制
    private static String toHex(byte[] bytes) {

        final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // 取出高四位
            ret.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            // 取出低四位
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

    /**
     * 获取16位的MD5hash值
     */
    public static String MD5To16(String string) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bs = md.digest(string.getBytes("utf-8"));
            md5 = toHex(bs).toLowerCase();
            if (TextUtils.isEmpty(md5) || md5.length() < 24) {
                return md5;
            }
            //16位
            return md5.substring(8, 24);
        } catch (Exception e) {
            return "";
        }
    }
}
