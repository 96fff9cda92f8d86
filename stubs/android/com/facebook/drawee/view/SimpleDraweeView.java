/*
 * Part of the Fresco stand-in: an ImageView that loads its URI (or its controller's request,
 * resized) through Picasso.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class SimpleDraweeView extends ImageView {

    private PipelineDraweeController mController;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        // Fresco builds and sets a new controller here; this loads through Picasso instead and
        // leaves getController returning the last controller set.
        Picasso.with(getContext()).load(uri).into(this);
    }

    public PipelineDraweeController getController() {
        return mController;
    }

    public void setController(PipelineDraweeController controller) {
        mController = controller;
        ImageRequest request = controller.getImageRequest();
        RequestCreator creator = Picasso.with(getContext()).load(request.getSourceUri());
        if (request.getResizeOptions() != null) {
            creator.resize(request.getResizeOptions().width, request.getResizeOptions().height).centerCrop();
        }
        creator.into(this);
    }
}
