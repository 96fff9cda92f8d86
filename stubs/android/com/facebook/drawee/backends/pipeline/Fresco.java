/*
 * Stand-in for Fresco (com.facebook.drawee / com.facebook.imagepipeline): Fresco is served, but its
 * initialize needs native libraries that Robolectric can't load. This small replacement keeps the
 * calls the app makes and hands the image loading on to Picasso.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

    private static ImagePipeline sImagePipeline;

    public static void initialize(Context context, ImagePipelineConfig config) {
        sImagePipeline = new ImagePipeline(context.getApplicationContext());
    }

    public static ImagePipeline getImagePipeline() {
        return sImagePipeline;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
