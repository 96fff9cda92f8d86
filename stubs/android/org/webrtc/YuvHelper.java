/*
 * Stand-in for WebRTC (org.webrtc), a native media engine that can't run here. This one moves no
 * media: peer connections complete the offer/answer and candidate exchange, and tracks carry plain
 * generated frames (see FrameSource) so that rendering, snapshots and recording run on them.
 */
package org.webrtc;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class YuvHelper {

    public interface JpegCallback {
        void onJpeg(ByteBuffer jpeg);
    }

    public static void I420ToNV12(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
                                  int srcStrideV, ByteBuffer dst, int width, int height) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                dst.put(srcY.get(row * srcStrideY + col));
            }
        }
        for (int row = 0; row < (height + 1) / 2; row++) {
            for (int col = 0; col < (width + 1) / 2; col++) {
                dst.put(srcU.get(row * srcStrideU + col));
                dst.put(srcV.get(row * srcStrideV + col));
            }
        }
        dst.rewind();
    }

    /** Encodes the picture as a JPEG of the given quality; the buffer handed on holds just the JPEG. */
    public static void I420ToJPEG(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
                                  int srcStrideV, JpegCallback callback, int quality, int width, int height) {
        Bitmap bitmap = toBitmap(srcY, srcStrideY, srcU, srcStrideU, srcV, srcStrideV, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
            callback.onJpeg(null);
            return;
        }
        callback.onJpeg(ByteBuffer.wrap(out.toByteArray()));
    }

    static Bitmap toBitmap(ByteBuffer y, int strideY, ByteBuffer u, int strideU, ByteBuffer v, int strideV, int width, int height) {
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int yy = y.get(row * strideY + col) & 0xff;
                int uu = (u.get(row / 2 * strideU + col / 2) & 0xff) - 128;
                int vv = (v.get(row / 2 * strideV + col / 2) & 0xff) - 128;
                int r = clamp(yy + 1.402f * vv), g = clamp(yy - 0.344f * uu - 0.714f * vv), b = clamp(yy + 1.772f * uu);
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, (int) value));
    }
}
