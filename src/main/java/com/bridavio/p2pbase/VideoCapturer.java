package com.bridavio.p2pbase;

/**
 * Adds capture size, frame rate and source kind to the WebRTC capturer contract.
 */
public interface VideoCapturer extends org.webrtc.VideoCapturer {
  /**
   * Get initial video capture state
   * @return true if capturer should be actually capturing video before used in publication
   */
  default boolean getInitialState() { return true; }

  int getWidth();

  int getHeight();

  int getFps();

  Stream.StreamSourceInfo.VideoSourceInfo getVideoSource();

  @Override
  void stopCapture();
}
