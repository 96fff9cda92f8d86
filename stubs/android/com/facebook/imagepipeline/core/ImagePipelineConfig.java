/*
 * Part of the Fresco stand-in: the pipeline options (downsampling is Picasso's resize here).
 */
package com.facebook.imagepipeline.core;

import android.content.Context;

public class ImagePipelineConfig {

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig();
        }
    }
}
