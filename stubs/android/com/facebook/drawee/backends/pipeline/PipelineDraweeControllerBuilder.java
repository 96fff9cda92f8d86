/*
 * Part of the Fresco stand-in: builds a controller for one image request.
 */
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {

    private ImageRequest mImageRequest;

    /**
     * Ignores the old controller, which Fresco would reuse where it can.
     */
    public PipelineDraweeControllerBuilder setOldController(PipelineDraweeController oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        mImageRequest = imageRequest;
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(mImageRequest);
    }
}
