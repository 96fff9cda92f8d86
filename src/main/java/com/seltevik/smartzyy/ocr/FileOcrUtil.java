/*
 * Always returns the same internal-storage file, pic.jpg, in the app's files directory.
 */
package com.seltevik.smartzyy.ocr;

import android.content.Context;

import java.io.File;

public class FileOcrUtil {
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
