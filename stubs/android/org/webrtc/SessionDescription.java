/*
 * Part of the WebRTC stand-in (see VideoFrame).
 */
package org.webrtc;

public class SessionDescription {

    public enum Type {
        OFFER, ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
