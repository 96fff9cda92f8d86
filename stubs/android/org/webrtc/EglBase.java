/*
 * Part of the WebRTC stand-in (see VideoFrame).
 */
package org.webrtc;

public class EglBase {

    public interface Context {
    }

    private final Context context = new Context() {
    };

    /**
     * Makes no EGL context, unlike WebRTC.
     */
    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void detachCurrent() {
    }

    public void releaseSurface() {
    }
}
