/*
 * Thin wrappers that open a caller-named private preferences file on every call and read or write
 * one int or string key in it.
 */
package com.seltevik.smartzyy.util;

import android.content.Context;

/**
 * Values in a named preferences file.
 */
public class SharePreferencesUtil {

    public static void saveInt(Context context, String fileName, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getInt right after this already sees the new value.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void saveString(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        // Gives defValue when the key is missing. Reading a key that was saved as an int throws
        // ClassCastException.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
