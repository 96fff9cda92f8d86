/*
 * Sets up the shared WebRTC context once per process: init creates one EglBase and hands its EGL
 * context to the video decoder factory, the encoder factory and the hardware acceleration options
 * of ContextInitialization. The getters expose that EglBase to other code, and releaseSurface
 * detaches and frees its surface but keeps both the object and the init flag.
 */
package com.bridavio.p2plib.operator;

import android.content.Context;

import com.bridavio.p2pbase.ContextInitialization;

import org.webrtc.CustomTvVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;

public class ContextInitializationUtil {
    private static boolean contextHasInitialized = false;
    private static EglBase rootEglBase;

    public static void init(Context context) {
        try{
        if (!contextHasInitialized) {
            rootEglBase = EglBase.create();
            ContextInitialization.create()
                    .setApplicationContext(context.getApplicationContext())
                    .setCustomizedVideoDecoderFactory(new CustomTvVideoDecoderFactory(rootEglBase.getEglBaseContext()))
                    .setCustomizedVideoEncoderFactory(new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, true))
                    .setVideoHardwareAccelerationOptions(rootEglBase.getEglBaseContext(), rootEglBase.getEglBaseContext())
                    .initialize();
            // Set only after initialize returns, so a throw before this point leaves the flag
            // false and a later init tries again.
            contextHasInitialized = true;
        }return;
        }catch (Exception e){e.printStackTrace();}
    }

    public static EglBase getRootEglBase() {
        return rootEglBase;
    }

    public static EglBase.Context getRootEglBaseContext() {
        // Null until init has created the EglBase.
        if (rootEglBase == null) {
            return null;
        }
        return rootEglBase.getEglBaseContext();
    }

    public static void releaseSurface() {
        try{
        if (rootEglBase != null) {
            rootEglBase.detachCurrent();
            rootEglBase.releaseSurface();
        }return;
        }catch (Exception e){e.printStackTrace();}
    }
}
