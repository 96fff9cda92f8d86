/*
 * Wraps the Fresco image pipeline for this app. It warms the disk cache ahead of display, checks
 * whether an image is already cached, builds res and file URIs, and loads a downsampled image into
 * a SimpleDraweeView.
 */
package com.seltevik.smartzyy.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.seltevik.smartzyy.ZlpApplication;

public class FrescoHelper {

    public static final String CACHE_DIR_NAME = "fresco";

    public static void preLoadImage(String url)
    {
        ImageRequest request = ImageRequest.fromUri(url);
        // Fetches only into the disk cache, not memory; the application instance is passed as the
        // caller context.
        Fresco.getImagePipeline().prefetchToDiskCache(request, ZlpApplication.getInstance());
    }

    public static boolean isPreLoaded(String url)
    {
        ImageRequest request = ImageRequest.fromUri(url);
        // A synchronous check that does disk I/O on the calling thread.
        return Fresco.getImagePipeline().isInDiskCacheSync(request);
    }

    public static Uri getResUri(int imgId) {
        return Uri.parse("res://com.seltevik.smartzyy/" + imgId);
    }

    public static Uri getFileUri(String imagePath){
        return Uri.parse("file://"+imagePath);
    }

    public static void loadResizeImage(SimpleDraweeView imageView, Uri uri, int reqWidth, int reqHeight) {
        // ResizeOptions makes Fresco decode at about the requested size instead of full
        // resolution.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(reqWidth, reqHeight)).build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController()).setImageRequest(request).build();
        imageView.setController(controller);
    }
}
