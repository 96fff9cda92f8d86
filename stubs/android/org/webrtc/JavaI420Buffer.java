/*
 * Stand-in for WebRTC (org.webrtc), a native media engine that can't run here. This one moves no
 * media: peer connections complete the offer/answer and candidate exchange, and tracks carry plain
 * generated frames (see FrameSource) so that rendering, snapshots and recording run on them.
 */
package org.webrtc;

import java.nio.ByteBuffer;

/** An I420 picture in heap buffers; retain and release are no-ops, the GC frees it. */
public class JavaI420Buffer implements VideoFrame.I420Buffer {

    private final int width, height;
    private final ByteBuffer y, u, v;

    private JavaI420Buffer(int width, int height) {
        this.width = width;
        this.height = height;
        y = ByteBuffer.allocateDirect(width * height);
        u = ByteBuffer.allocateDirect(((width + 1) / 2) * ((height + 1) / 2));
        v = ByteBuffer.allocateDirect(((width + 1) / 2) * ((height + 1) / 2));
    }

    /** A picture of one colour, given as Y, U and V. */
    public static JavaI420Buffer solid(int width, int height, int yValue, int uValue, int vValue) {
        JavaI420Buffer buffer = new JavaI420Buffer(width, height);
        fill(buffer.y, yValue);
        fill(buffer.u, uValue);
        fill(buffer.v, vValue);
        return buffer;
    }

    private static void fill(ByteBuffer buffer, int value) {
        while (buffer.hasRemaining()) {
            buffer.put((byte) value);
        }
        buffer.rewind();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public ByteBuffer getDataY() {
        return y.duplicate();
    }

    @Override
    public ByteBuffer getDataU() {
        return u.duplicate();
    }

    @Override
    public ByteBuffer getDataV() {
        return v.duplicate();
    }

    @Override
    public int getStrideY() {
        return width;
    }

    @Override
    public int getStrideU() {
        return (width + 1) / 2;
    }

    @Override
    public int getStrideV() {
        return (width + 1) / 2;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        return this;
    }

    @Override
    public void retain() {
    }

    @Override
    public void release() {
    }
}
