/*
 * Part of the Fresco stand-in: builds an ImageRequest.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequestBuilder {

    private final Uri mSourceUri;
    private ResizeOptions mResizeOptions;

    private ImageRequestBuilder(Uri sourceUri) {
        mSourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
        mResizeOptions = resizeOptions;
        return this;
    }

    /**
     * Fresco's build rejects a missing source URI; this stub builds with null.
     */
    public ImageRequest build() {
        return new ImageRequest(mSourceUri, mResizeOptions);
    }
}
