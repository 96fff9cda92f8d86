/*
 * Records the other peer's remote stream to an MP4 file. Video frames go to an AVC encoder and,
 * when the stream has audio, raw PCM samples go to an AAC encoder, both writing into one Mp4Muxer.
 * startCapture checks the stream, muxer and codec support, then attaches this object as sink and
 * observer. The encoders are created lazily from the first sample and first frame, and
 * notifySuccess starts them and lets frames through only once every needed encoder exists. Frames
 * are queued and encoded on a shared scheduler, each media type under its own lock, and
 * stopCapture detaches, stops the encoders, releases the muxer and deletes tiny output files.
 */
package com.bridavio.p2plib.capturer;

import android.media.MediaCodecInfo;

import com.bridavio.p2pbase.ActionCallback;
import com.bridavio.p2pbase.AudioSample;
import com.bridavio.p2pbase.KtyError;
import com.bridavio.p2pbase.RawPcmCapturer;
import com.bridavio.p2pbase.RemoteStream;
import com.bridavio.p2plib.operator.P2pOperation;
import com.bridavio.p2plib.util.FileDumper;
import com.bridavio.p2plib.util.LogUtils;
import com.bridavio.p2plib.util.MediaThreadPool;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.YuvHelper;

/**
 * 用于录制媒体文件类
 */
public class MediaCapturer implements RawPcmCapturer.AudioSink, RemoteStream.StreamObserver, VideoSink {

  /**
   * Single shared instance; the constructor is private, so all recording goes through getInstance.
   */
  private static final MediaCapturer ourInstance = new MediaCapturer();

  public static MediaCapturer getInstance() {
    return ourInstance;
  }

  private MediaCapturer() {

  }

  private boolean isRunning = false;

  /**
   * Used both for delivering callbacks and for running the per-frame encode tasks.
   */
  private ScheduledExecutorService executor = MediaThreadPool.getInstance().getMediaScheduler();

  private RemoteStream remoteStream;
  private MediaEncoderWrapper avcEncoder;
  private MediaEncoderWrapper aacEncoder;
  private Mp4Muxer mp4Muxer;

  private ActionCallback mCallback;

  /**
   * A creation failure blocks further encoder creation attempts; the success flag gates whether
   * frames are queued at all.
   */
  private boolean createCodecError = false;
  private boolean createCodecSuccess = false;

  private boolean hasAudio = false;
  private int audioFrameCounter = 0;
  private int videoFrameCounter = 0;

  private FileDumper fileDumper = new FileDumper();
  private boolean DEBUG = false;
  private String path;

  /**
   * Milliseconds of audio per sample buffer, used to build audio timestamps from a running total
   * instead of the clock.
   */
  private long audioSampleInterval;
  private long firstAudioFrameTimeStamp = 0L;

  private final Object audioLock = new Object();
  private final Object videoLock = new Object();

  /**
   * Hold input between onFrame and the encode task that polls one item per offer.
   */
  private LinkedBlockingQueue<AudioSample> audioSamples = new LinkedBlockingQueue<>();
  private LinkedBlockingQueue<VideoFrame> videoFrames = new LinkedBlockingQueue<>();

  public synchronized void startCapture(String path, ActionCallback<Void> mCallback) {
    // A second call while recording returns without touching the new callback.
    if (isRunning) {
      return;
    }
    this.path = path;
    this.remoteStream = P2pOperation.getInstance().getOtherRemoteStream();
    if (remoteStream == null) {
      // Failures are reported on the executor, not the caller's thread; no muxer exists yet, so
      // nothing needs releasing.
      executor.execute(() -> mCallback.onFailure(new KtyError("not receive remote stream")));
      return;
    }
    if (!remoteStream.hasVideo()) {
      executor.execute(() -> mCallback.onFailure(new KtyError("remote stream has no video")));
      return;
    }
    hasAudio = remoteStream.hasAudio();
    mp4Muxer = new Mp4Muxer(path, hasAudio);

    // From here on, each failure releases the muxer before reporting.
    if (!mp4Muxer.checkInited()) {
      mp4Muxer.release();
      executor.execute(() -> mCallback.onFailure(new KtyError("create muxer fail")));
      return;
    }

    if (!MediaEncoderWrapper.isMimeSupport("audio/mp4a-latm")) {
      mp4Muxer.release();
      executor.execute(() -> mCallback.onFailure(new KtyError("not support aac")));
      return;
    }

    if (!MediaEncoderWrapper.isMimeAndColorFormatSupport("video/avc", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)) {
      mp4Muxer.release();
      executor.execute(() -> mCallback.onFailure(new KtyError("not support avc")));
      return;
    }

    LogUtils.debugInfo("start media capture");
    isRunning = true;
    this.mCallback = mCallback;
    createCodecError = false;
    createCodecSuccess = false;

    // The PCM sink is attached only when the remote stream has audio; otherwise the video encoder
    // alone can trigger success.
    if (hasAudio) {
      RawPcmCapturer.getInstance().attachSink(this);
      if (DEBUG) {
        fileDumper.init(System.currentTimeMillis() + ".pcm");
      }
    }

    remoteStream.attach(this);
    remoteStream.addObserver(this);

    audioFrameCounter = 0;
    videoFrameCounter = 0;

    audioSamples.clear();
    videoFrames.clear();
  }

  public synchronized void stopCapture() {
    if (!isRunning) {
      return;
    }
    LogUtils.debugInfo("stop media capture, input audio frame count: " + audioFrameCounter + " video frame count: " + videoFrameCounter);
    isRunning = false;

    remoteStream.removeObserver(this);
    if (remoteStream.hasVideo()) {
      remoteStream.detach(this);
    }

    if (hasAudio) {
      RawPcmCapturer.getInstance().detachSink(this);
      if (DEBUG) {
        fileDumper.release();
      }
    }

    // taken under the encode tasks' locks, so no task is using an encoder as it goes
    synchronized (videoLock) {
      if (avcEncoder != null) {
        // The callback is cleared before stopping, so no further output reaches the muxer.
        avcEncoder.setCallback(null);
        avcEncoder.stop();
        avcEncoder = null;
      }
    }

    synchronized (audioLock) {
      if (aacEncoder != null) {
        aacEncoder.setCallback(null);
        aacEncoder.stop();
        aacEncoder = null;
      }
    }

    // released once the encoders have handed over their last output
    mp4Muxer.release();

    audioSamples.clear();
    // queued frames were retained for their encode task: released here
    for (VideoFrame frame; (frame = videoFrames.poll()) != null; ) {
      frame.release();
    }

    // Runs after the muxer is released, so the file length checked is the final one.
    dealLessThan1KFile(path);

  }

  public boolean isRecording() {
    return isRunning;
  }

  @Override
  public void onFrame(AudioSample sample) {
    // Samples arriving after stopCapture are dropped.
    if (!isRecording()) {
      return;
    }

    // The first sample fixes the AAC format; creation runs under this object's monitor, the same
    // one held by startCapture and stopCapture.
    if (aacEncoder == null) {
      synchronized (this) {
        if (createCodecError) {
          return;
        }
        aacEncoder = new MediaEncoderWrapper(MediaEncoderWrapper.Kind.AUDIO_ENCODER, MediaEncoderWrapper.createAACMediaFormat(sample, -1));
        if (!aacEncoder.checkInited()) {
          createCodecError = true;
          executor.execute(() -> {
            mCallback.onFailure(new KtyError("create aac encoder fail"));
            stopCapture();
          });
          return;
        }
        LogUtils.debugInfo("create aac encoder success");
        // Whichever encoder is created second calls notifySuccess; here the video encoder already
        // exists.
        if (avcEncoder != null) {
          notifySuccess();
        }
        // Buffer bytes divided by bytes per millisecond, taking two bytes per sample: 960 bytes at
        // 48000 Hz mono gives 960*1000/96000 = 10 ms.
        audioSampleInterval = sample.getData().length * 1000 / (sample.getSampleRate() * sample.getChannelCount() * 2);
        LogUtils.debugInfo("audio sample interval: " + audioSampleInterval);
      }
    }

    // Until both encoders are ready, samples are discarded rather than buffered.
    if (!createCodecSuccess) {
      return;
    }
    audioSamples.offer(sample);
    // Each offer schedules one task, and each task takes the head of the queue, so samples are
    // encoded in arrival order under audioLock.
    executor.execute(() -> {
      synchronized (audioLock) {
        try {
          AudioSample takeSample = audioSamples.poll(0, TimeUnit.MILLISECONDS);
          if (takeSample != null) {
            if (DEBUG) {
              fileDumper.write(takeSample.getData());
            }
            ByteBuffer inputData = ByteBuffer.wrap(takeSample.getData());

            audioFrameCounter++;

            // Timestamps advance by one interval per encoded sample, e.g. 0, 10, 20 ms for 10 ms
            // buffers, independent of arrival time.
            aacEncoder.queueRawFrame(inputData, firstAudioFrameTimeStamp);
            firstAudioFrameTimeStamp = firstAudioFrameTimeStamp + audioSampleInterval;
          } else {
            LogUtils.debugInfo("audio sample is null");
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void onFrame(VideoFrame frame) {
    if (!isRecording()) {
      return;
    }

    // The first frame fixes the AVC format; creation follows the same pattern as the audio path.
    if (avcEncoder == null) {
      synchronized (this) {
        if (createCodecError) {
          return;
        }
        avcEncoder = new MediaEncoderWrapper(MediaEncoderWrapper.Kind.VIDEO_ENCODER, MediaEncoderWrapper.createAVCMediaFormat(frame, -1, -1));
        if (!avcEncoder.checkInited()) {
          createCodecError = true;
          executor.execute(() -> {
            mCallback.onFailure(new KtyError("create avc encoder fail"));
            stopCapture();
          });
          return;
        }
        LogUtils.debugInfo("create avc encoder success");
        // When no audio is expected, the video encoder alone is enough to start recording.
        if (aacEncoder != null || !hasAudio) {
          notifySuccess();
        }
      }
    }

    if (!createCodecSuccess) {
      return;
    }
    videoFrames.offer(frame);
    // Retained so the frame stays valid after onFrame returns; the encode task or stopCapture
    // releases it.
    frame.retain();
    executor.execute(() -> {
      synchronized (videoLock) {
        try {
          VideoFrame takeFrame = videoFrames.poll(0, TimeUnit.MILLISECONDS);
          if (takeFrame != null) {
            VideoFrame.I420Buffer i420Buffer = takeFrame.getBuffer().toI420();
            // NV12 holds a full-size Y plane plus interleaved quarter-size U and V, so 640x480
            // needs 640*480*3/2 = 460800 bytes.
            ByteBuffer nv12Buffer = ByteBuffer.allocateDirect(i420Buffer.getWidth() * i420Buffer.getHeight() * 3 / 2);

            YuvHelper.I420ToNV12(i420Buffer.getDataY(), i420Buffer.getStrideY(),
                    i420Buffer.getDataU(), i420Buffer.getStrideU(),
                    i420Buffer.getDataV(), i420Buffer.getStrideV(),
                    nv12Buffer,
                    i420Buffer.getWidth(), i420Buffer.getHeight());
            ((Buffer) nv12Buffer).rewind();

            // Both source buffers are released once converted, because the encoder only receives
            // the copied NV12 data.
            takeFrame.release();
            i420Buffer.release();
            videoFrameCounter++;
            // Video timestamps come from the wall clock at encode time, unlike the computed audio
            // timestamps.
            avcEncoder.queueRawFrame(nv12Buffer, System.currentTimeMillis());
          } else {
            LogUtils.debugInfo("video frame is null");
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    });

  }

  @Override
  public void onUpdated() {

  }

  @Override
  public void onEnded() {
    // Recording is stopped on the executor first, then the failure is reported to the caller's
    // callback.
    LogUtils.debugInfo("remote stream end, stop captrue");
    if (isRecording()) {
      executor.execute(() -> {
        stopCapture();
        mCallback.onFailure(new KtyError("remote stream end, stop capture"));
      });
    }
  }

  /**
   * Schedules the success callback, points each existing encoder at the muxer and starts it, then
   * opens the gate checked in both onFrame methods.
   */
  private void notifySuccess() {
    executor.execute(() -> mCallback.onSuccess(null));
    if (avcEncoder != null) {
      avcEncoder.setCallback(mp4Muxer);
      avcEncoder.start();
    }
    if (aacEncoder != null) {
      aacEncoder.setCallback(mp4Muxer);
      aacEncoder.start();
    }
    createCodecSuccess = true;
  }

  /**
   * Output under 1024 bytes, such as an 800-byte file, is deleted; a missing file is left alone.
   */
  private void dealLessThan1KFile(String path) {
    File file = new File(path);
    if (!file.exists()) {
      return;
    }
    if (file.length() < 1024) {
      file.delete();
    }
  }

}
