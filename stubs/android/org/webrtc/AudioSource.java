/*
 * Part of the WebRTC stand-in (see VideoFrame).
 */
package org.webrtc;

public class AudioSource {

    public void dispose() {
    }
}
