package com.seltevik.framelibrary.util;

import android.text.TextUtils;

import java.util.Random;

public class StringUtil {

    private static final Random RANDOM = new Random();

    /** True for a usable value: not null, not blank and not the text "null". */
    public static boolean isStringValid(String str) {
        return !TextUtils.isEmpty(str) && !TextUtils.isEmpty(str.trim()) && !"null".equals(str);
    }

    /** True with a chance of percent in a hundred. */
    public static boolean getAdRandom(int percent) {
        return RANDOM.nextInt(100) < percent;
    }
}
