/*
 * Saves one frame of a remote video stream to a JPEG file for each request. startCaptureOneFrame
 * validates the request, attaches this object as observer and sink of the remote stream on first
 * use, and queues the request. Each incoming frame is converted to I420 and serves the oldest
 * queued request; that request is encoded to JPEG and written by save, which reports through its
 * callback. The command list and the stream field are read and changed only inside tasks run on
 * the picture scheduler. The stream is detached once a frame leaves no request queued, or when it
 * ends.
 */
package com.bridavio.p2plib.capturer;

import com.bridavio.p2pbase.ActionCallback;
import com.bridavio.p2pbase.KtyError;
import com.bridavio.p2pbase.RemoteStream;
import com.bridavio.p2plib.operator.P2pOperation;
import com.bridavio.p2plib.util.LogUtils;
import com.bridavio.p2plib.util.MediaThreadPool;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.YuvHelper;

public class PictureCapturer implements RemoteStream.StreamObserver, VideoSink{

    /**
     * Eagerly created single instance, reached through getInstance.
     */
    private static final PictureCapturer ourInstance = new PictureCapturer();

    /**
     * Pending requests in arrival order; each frame takes the first one.
     */
    private List<CaptureCmd> commands = new ArrayList<>();
    /**
     * Stream this object is attached to, or null when not attached; set on the first request and
     * cleared on detach or stream end.
     */
    private com.bridavio.p2p.RemoteStream remoteStream = null;
    private ScheduledExecutorService executor = MediaThreadPool.getInstance().getPictureScheduler();;

    static public interface JpegCallback{
        void onJpegEncoded(ByteBuffer jpeg);
    }

    class CaptureCmd {
        public String path;
        public ActionCallback callback;
        public int quality;
        public CaptureCmd(String path, int quality, ActionCallback callback) {
            this.path = path;
            this.callback = callback;
            this.quality = quality;
        }
    }

    public static PictureCapturer getInstance() {
        return ourInstance;
    }

    private PictureCapturer() { }

    /**
     * Accepts quality 0 to 100 inclusive, so 101 or -1 fails; every failure is reported from a
     * further executor task, never on the caller's thread.
     */
    public void startCaptureOneFrame(String path, int quality, ActionCallback<Void> callback ) {
        executor.execute(()->{
            if(quality < 0 || quality > 100){
                executor.execute(() -> callback.onFailure(new KtyError("illegal quality parameter, must within 0 - 100")));
                return;
            }
            // Later requests reuse the attached stream instead of looking it up again.
            if(remoteStream == null){
                remoteStream = P2pOperation.getInstance().getOtherRemoteStream();
                if(remoteStream == null){
                    executor.execute(()->callback.onFailure(new KtyError("remote stream not established")));
                    return;
                }

                if(remoteStream != null && !remoteStream.hasVideo()) {
                    executor.execute(() -> callback.onFailure(new KtyError("remote stream has no video")));
                    // Cleared so the next request looks the stream up again.
                    remoteStream = null;
                    return;
                }
                remoteStream.addObserver(this);
                remoteStream.attach(this);
            }
            LogUtils.debugInfo("startCaptureOneFrame");
            // The request waits here until the next frame arrives through onFrame.
            commands.add(new CaptureCmd(path, quality, callback));
        });
    }

    @Override
    public void onUpdated() {
    }

    @Override
    public void onEnded() {
        // Detaches, then fails every pending request and empties the queue, so no callback is left
        // waiting.
        executor.execute(()->{
            LogUtils.debugInfo("stream end, stop capturer");
            if(remoteStream != null){
                remoteStream.removeObserver(this);
                remoteStream.detach(this);
                remoteStream = null;
            }
            for(CaptureCmd cmd : commands){
                if(cmd.callback != null){
                    cmd.callback.onFailure(new KtyError("capture fail because stream end"));
                }
            }
            commands.clear();
        });
    }


    @Override
    public void onFrame(VideoFrame videoFrame) {
        // toI420 hands over a buffer of our own, so it outlives this call. The encoding task below
        // releases it once the JPEG is produced, or at once when no request takes the frame.
        final VideoFrame.I420Buffer i420 = videoFrame.getBuffer().toI420();
        executor.execute(()->{
            Iterator<CaptureCmd> cmdIter = commands.iterator();
            CaptureCmd cmd = null;
            if(cmdIter.hasNext()) {
                cmd = cmdIter.next(); // handle only first cmd
                cmdIter.remove();
                final CaptureCmd curCmd = cmd;
                // Encoding runs as its own task, so the queue handling finishes without waiting
                // for the JPEG.
                executor.execute(()->{
                    // The encoder hands its output to save, and the I420 copy is released only
                    // after this call returns.
                    YuvHelper.I420ToJPEG(i420.getDataY(), i420.getStrideY(),
                            i420.getDataU(), i420.getStrideU(),
                            i420.getDataV(), i420.getStrideV(),
                            jpegBuffer -> save(jpegBuffer, curCmd.path, curCmd.callback),
                            curCmd.quality,
                            i420.getWidth(), i420.getHeight());
                    i420.release();
                });
            } else {
                i420.release();
            }


            // With two requests queued, the first frame serves one and leaves one, so the stream
            // stays attached; the second frame serves the last one and detaches.
            if(!cmdIter.hasNext() && remoteStream != null) {
                remoteStream.removeObserver(this);
                remoteStream.detach(this);
                remoteStream = null;
            }
        });
    }


    private void save(ByteBuffer jpegBuffer, String path, ActionCallback callback) {
        // A null buffer means the encoder produced no JPEG.
        if(jpegBuffer == null){
            if(callback != null){
                callback.onFailure(new KtyError("compress jpeg fail"));
            }
            return;
        }
        // Try-with-resources closes the file on every path; success is reported only after the
        // write returns.
        try (FileOutputStream fos = new FileOutputStream(path)) {
            // Copies capacity() bytes out of the buffer so they can be written in one call.
            byte[] data = new byte[jpegBuffer.capacity()];
            jpegBuffer.get(data);
            fos.write(data);

            if(callback != null){
                callback.onSuccess(null);
            }
        } catch (IOException e) {
            // Any write or open error reaches the caller as one generic failure.
            e.printStackTrace();
            if(callback != null){
                callback.onFailure(new KtyError("IO Error"));
            }
        }
    }
}
