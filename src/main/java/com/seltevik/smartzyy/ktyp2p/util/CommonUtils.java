package com.seltevik.smartzyy.ktyp2p.util;

import java.util.Locale;

public class CommonUtils {

    /** A size in bytes as people read it, e.g. 1.5 GB. */
    public static String getFileSizeDescription(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + " B" : String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
