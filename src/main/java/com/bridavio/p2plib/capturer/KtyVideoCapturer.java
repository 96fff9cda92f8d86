/*
 * Front or back camera capturer built on the Camera1 API that also carries the capture width,
 * height and frame rate that the VideoCapturer interface asks for. The create factory picks a
 * camera by facing through getDeviceName and fills in size and rate after construction. It returns
 * null when no camera matches. Unlike the interface default, the initial capturing state starts
 * false until setInitialState changes it.
 */
package com.bridavio.p2plib.capturer;

import com.bridavio.p2pbase.Stream;
import com.bridavio.p2pbase.VideoCapturer;

import org.webrtc.Camera1Capturer;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;

public final class KtyVideoCapturer extends Camera1Capturer implements VideoCapturer {
  /**
   * Starting false overrides the interface default of true, so a new capturer reports that it
   * should not be capturing before publication.
   */
  private boolean initialState = false;

  private int width;
  private int height;
  private int fps;

  private KtyVideoCapturer(final String deviceName, final boolean captureToTexture) {
    super(deviceName, null, captureToTexture);
  }

  public static KtyVideoCapturer create(final int width, final int height, final int fps, final boolean captureToTexture, final boolean frontFacing) {
    final String name = getDeviceName(captureToTexture, frontFacing);
    // When no camera has the requested facing, callers get null rather than an exception.
    if (name == null) {
      return null;
    }
    final KtyVideoCapturer videoCapturer = new KtyVideoCapturer(name, captureToTexture);
    videoCapturer.width = width;
    videoCapturer.height = height;
    videoCapturer.fps = fps;
    return videoCapturer;
  }

  public final void setInitialState(final boolean initialState) {
    this.initialState = initialState;
  }

  @Override
  public final boolean getInitialState() {
    return initialState;
  }

  @Override
  public final int getWidth() {
    return width;
  }

  @Override
  public final int getHeight() {
    return height;
  }

  @Override
  public final int getFps() {
    return fps;
  }

  @Override
  public final Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
    return Stream.StreamSourceInfo.VideoSourceInfo.CAMERA;
  }

  public final void switchCamera() {
    super.switchCamera(null);
  }

  @Override
  public final void dispose() {
    super.dispose();
  }

  /**
   * Returns the first name in enumeration order whose facing matches the request; a device
   * reporting neither facing is skipped.
   */
  private static String getDeviceName(final boolean captureToTexture, final boolean isFront) {
    final CameraEnumerator enumerator = new Camera1Enumerator(captureToTexture);
    for (final String deviceName : enumerator.getDeviceNames()) {
      if ((enumerator.isFrontFacing(deviceName) && isFront) || (enumerator.isBackFacing(deviceName) && !isFront)) {
        return deviceName;
      }
    }
    return null;
  }
}
