/*
 * Part of the Fresco stand-in: the image request a SimpleDraweeView shows.
 */
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController {

    private final ImageRequest mImageRequest;

    PipelineDraweeController(ImageRequest imageRequest) {
        mImageRequest = imageRequest;
    }

    public ImageRequest getImageRequest() {
        return mImageRequest;
    }
}
