/*
 * Shows a toast with the given text, long or short as the flag says, from a thread with a looper.
 */
package com.seltevik.smartzyy.view;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showToast(Context context, String msg, boolean longDuration) {
        Toast.makeText(context, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
