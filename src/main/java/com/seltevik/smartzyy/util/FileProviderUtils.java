/*
 * Builds URIs for local files and puts them on intents, choosing the scheme by API level. On API
 * 24 and above, files go through FileProvider, and the intent grants the receiving app read
 * permission, plus write permission when asked. Below 24, a plain file URI is used and no grant
 * flags are added.
 */
package com.seltevik.smartzyy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProviderUtils {

    private static final String TAG = "FileProviderUtils";

    public static Uri uriFromFile(Context context, File file) {

        if (Build.VERSION.SDK_INT >= 24) {
            // The authority is the package name plus ".fileprovider". It has to match a provider
            // declared in the manifest, or getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static void setIntentDataAndType(Activity content, Intent intent, String type, File file, boolean writeAble) {
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setDataAndType(uriFromFile(content, file), type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }

    }

    /**
     * The URI is used exactly as given; this overload only decides whether grant flags are added.
     */
    public static void setIntentDataAndType(Context context, Intent intent, String type, Uri uri, boolean writeAble) {
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(uri, type);
        }

    }
}
