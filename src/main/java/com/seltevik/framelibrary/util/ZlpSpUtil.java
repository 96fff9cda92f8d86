/*
 * Reads and writes one private SharedPreferences file through static methods. init must run first:
 * every other method reads sSp and throws NullPointerException without it. init keeps only the
 * application context, so no Activity is held. put picks the typed setter by the value's runtime
 * type, and get returns whatever is stored. saveObject and readObject go through Java
 * serialization and Base64 text.
 */
package com.seltevik.framelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's preferences: plain values, and Serializable objects stored as Base64 text.
 */
public class ZlpSpUtil {

    private static final String SP_NAME = "zlp_sp";
    private static Context sContext;
    private static SharedPreferences sSp;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sSp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** The application context that init was given. */
    public static Context getContext() {
        return sContext;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sSp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Doubles, Strings and null are all stored as text: put(k, 1.5d) stores "1.5", and
            // put(k, null) stores "null". A later get(k, 0d) then returns the default, because a
            // String is not a Double.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        Object value = sSp.getAll().get(key);
        // The type check uses the default's class: get("n", 0) on a stored Long returns 0 instead
        // of throwing ClassCastException. A null default skips the check, and the cast is
        // unchecked.
        if (value == null || (defValue != null && !defValue.getClass().isInstance(value))) {
            return defValue;
        }
        return (T) value;
    }

    public static void remove(String key) {
        sSp.edit().remove(key).apply();
    }

    /** Stores a Serializable object; null removes it. */
    public static void saveObject(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            // NO_WRAP keeps the text on one line, and readObject decodes with the same flag; apply
            // writes to disk asynchronously.
            sSp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
    }

    /** The stored object, or null when there is none or it can no longer be read. */
    public static Object readObject(String key) {
        String text = sSp.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            // Any failure, such as bad Base64 or a class changed since saving, returns null, the
            // same as a missing key.
            return null;
        }
    }
}
