/*
 * Part of the Fresco stand-in: an image's URI with its optional resize.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {

    private final Uri mSourceUri;
    private final ResizeOptions mResizeOptions;

    ImageRequest(Uri sourceUri, ResizeOptions resizeOptions) {
        mSourceUri = sourceUri;
        mResizeOptions = resizeOptions;
    }

    /**
     * Fresco returns null for a null or empty string; this stub makes no such check.
     */
    public static ImageRequest fromUri(String uri) {
        return new ImageRequest(Uri.parse(uri), null);
    }

    public Uri getSourceUri() {
        return mSourceUri;
    }

    public ResizeOptions getResizeOptions() {
        return mResizeOptions;
    }
}
