/*
 * Builds a Message taken from the shared pool with only its what code set.
 */
package com.bridavio.p2plib.util;

import android.os.Message;

public class HandlerMessageUtil {

    public static Message getMessage(int what) {
        Message message = Message.obtain();
        message.what = what;
        return message;
    }
}
