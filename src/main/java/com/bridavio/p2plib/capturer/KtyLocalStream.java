/*
 * Final subclass of LocalStream. Its three constructors pass a camera capturer, audio constraints,
 * or both straight to the matching superclass constructor, and it adds no state or behaviour of
 * its own.
 */
package com.bridavio.p2plib.capturer;

import com.bridavio.p2pbase.LocalStream;
import com.bridavio.p2pbase.MediaConstraints;
import com.bridavio.p2pbase.VideoCapturer;

public final class KtyLocalStream extends LocalStream {

  public KtyLocalStream(final VideoCapturer videoCapturer) {
    super(videoCapturer);
  }

  public KtyLocalStream(final MediaConstraints.AudioTrackConstraints audioConstraints) {
    super(audioConstraints);
  }

  public KtyLocalStream(final VideoCapturer videoCapturer, final MediaConstraints.AudioTrackConstraints audioConstraints) {
    super(videoCapturer, audioConstraints);
  }
}
