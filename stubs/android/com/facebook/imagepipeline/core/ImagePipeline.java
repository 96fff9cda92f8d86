/*
 * Part of the Fresco stand-in: prefetches images through Picasso and remembers which finished.
 */
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.imagepipeline.request.ImageRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImagePipeline {

    private final Context mContext;
    private final Set<String> mFetched = Collections.synchronizedSet(new HashSet<String>());

    public ImagePipeline(Context context) {
        mContext = context;
    }

    public void prefetchToDiskCache(final ImageRequest request, Object callerContext) {
        Picasso.with(mContext).load(request.getSourceUri()).fetch(new Callback() {
            @Override
            public void onSuccess() {
                mFetched.add(request.getSourceUri().toString());
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Fresco checks its actual disk cache; this answers true only for URIs whose prefetch through
     * this object succeeded.
     */
    public boolean isInDiskCacheSync(ImageRequest request) {
        return mFetched.contains(request.getSourceUri().toString());
    }
}
