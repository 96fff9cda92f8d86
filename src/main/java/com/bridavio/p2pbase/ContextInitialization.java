/*
 * Sets up the WebRTC engine in two stages. The setters and initialize prepare logging and the
 * native library. peerConnectionFactory later builds one shared factory from codec factories kept
 * in static fields, and every peer connection, local stream and AEC dump goes through it.
 */
package com.bridavio.p2pbase;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;

/**
 * Initialises the media engine once, with the codec factories; the peer connection factory is made
 * from them when it is first needed (after initialize).
 */
public final class ContextInitialization {

    /**
     * These fields are static, so a setter on any instance changes them for all instances; they
     * are read only when the factory is first built.
     */
    private static VideoEncoderFactory encoderFactory;
    private static VideoDecoderFactory decoderFactory;
    private static PeerConnectionFactory peerConnectionFactory;
    private Context context;

    public static ContextInitialization create() {
        return new ContextInitialization();
    }

    public ContextInitialization setApplicationContext(Context context) {
        this.context = context;
        return this;
    }

    public ContextInitialization setCustomizedVideoDecoderFactory(VideoDecoderFactory factory) {
        decoderFactory = factory;
        return this;
    }

    public ContextInitialization setCustomizedVideoEncoderFactory(VideoEncoderFactory factory) {
        encoderFactory = factory;
        return this;
    }

    public ContextInitialization setVideoHardwareAccelerationOptions(EglBase.Context encoderContext, EglBase.Context decoderContext) {
        return this;
    }

    public void initialize() {
        // Reads the context, so setApplicationContext must come first; this also starts the file
        // log in the app's files directory.
        KTLog.setLogFile(new java.io.File(context.getFilesDir(), "p2p.log"));
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions());
    }

    /** The factory, made on first use; initialize must have run. */
    public static synchronized PeerConnectionFactory peerConnectionFactory() {
        // The factory is built once with whatever codec factories are set at that moment; setting
        // them later does not affect it.
        if (peerConnectionFactory == null) {
            peerConnectionFactory = PeerConnectionFactory.builder().setVideoEncoderFactory(encoderFactory)
                    .setVideoDecoderFactory(decoderFactory).createPeerConnectionFactory();
        }
        return peerConnectionFactory;
    }
}
