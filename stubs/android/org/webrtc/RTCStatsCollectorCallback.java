/*
 * Part of the WebRTC stand-in (see VideoFrame).
 */
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
