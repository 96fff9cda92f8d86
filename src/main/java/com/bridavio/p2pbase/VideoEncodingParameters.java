package com.bridavio.p2pbase;

public final class VideoEncodingParameters {
  public final VideoCodecParameters codec;
  public int maxBitrate;

  /**
   * Wraps the bare codec in a VideoCodecParameters with no profile, after checking the codec.
   */
  public VideoEncodingParameters(final MediaCodecs.VideoCodec codec) {
    CheckCondition.RCHECK(codec);
    this.codec = new VideoCodecParameters(codec);
  }

  /**
   * Set codec to encode stream for publication
   * @param codec Option to specify video codec to be used
   */
  public VideoEncodingParameters(final VideoCodecParameters codec) {
    CheckCondition.RCHECK(codec);
    this.codec = codec;
  }

  /**
   * Set codec and max bitrate to encode stream for publication
   * @param codec Option to specify video codec to be used
   * @param maxBitrate Max bitrate, must be greater than 0
   */
  public VideoEncodingParameters(final VideoCodecParameters codec, final int maxBitrate) {
    CheckCondition.RCHECK(codec);
    // The bitrate is checked to be positive before it is stored.
    CheckCondition.RCHECK(maxBitrate > 0);
    this.codec = codec;
    this.maxBitrate = maxBitrate;
  }
}
