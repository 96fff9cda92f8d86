/*
 * Swaps an ImageView's bitmap with a short cross-fade: 150 ms to fully transparent, then the new
 * bitmap, then 150 ms back to opaque, 300 ms in all.
 */
package com.seltevik.smartzyy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class HiddenAnimUtils {

    /** Fades the image out, swaps in the bitmap and fades it back in. */
    public static void imageViewAnimatedChange(Context context, final ImageView imageView, final Bitmap bitmap) {
        Animation out = new AlphaAnimation(1f, 0f);
        out.setDuration(150);
        final Animation in = new AlphaAnimation(0f, 1f);
        in.setDuration(150);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The swap waits for the fade-out to end, so the old image is fully hidden when
                // the bitmap changes; the fade-in starts only then.
                imageView.setImageBitmap(bitmap);
                imageView.startAnimation(in);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(out);
    }
}
