package com.bridavio.p2pbase;

/**
 * Option specifying video codec
 */
public final class VideoCodecParameters {
  /**
   * Video codec name
   */
  public final MediaCodecs.VideoCodec name;
  /**
   * Some codecs may have profile specified
   */
  public final MediaCodecs.H264Profile profile;

  /**
   * Leaves profile null; use the two-argument form to set an H.264 profile.
   */
  public VideoCodecParameters(final MediaCodecs.VideoCodec name) {
    this.name = name;
    this.profile = null;
  }

  public VideoCodecParameters(final MediaCodecs.VideoCodec name, final MediaCodecs.H264Profile profile) {
    this.name = name;
    this.profile = profile;
  }
}
