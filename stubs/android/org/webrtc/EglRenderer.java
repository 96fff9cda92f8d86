/*
 * Part of the WebRTC stand-in (see VideoFrame).
 */
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {

    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
