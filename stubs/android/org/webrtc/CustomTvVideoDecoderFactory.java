/*
 * Part of the WebRTC stand-in (see VideoFrame).
 */
package org.webrtc;

public class CustomTvVideoDecoderFactory implements VideoDecoderFactory {

    public CustomTvVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
