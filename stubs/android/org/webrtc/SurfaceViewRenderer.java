/*
 * Part of the WebRTC stand-in (see VideoFrame).
 */
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Draws the last frame it was given; a frame listener hears of the next frame once. */
public class SurfaceViewRenderer extends View implements VideoSink {

    private final List<EglRenderer.FrameListener> frameListeners = new ArrayList<>();
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private boolean mirror;
    private int rotate;
    private volatile VideoFrame.I420Buffer lastFrame;

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores both arguments, so onFirstFrameRendered is never called; WebRTC reports the first
     * rendered frame through it.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /**
     * Has no effect here, since this renderer is a plain View, not a surface.
     */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    public void setTextureRotate(int rotate) {
        this.rotate = rotate;
        postInvalidate();
    }

    public synchronized void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        frameListeners.add(listener);
    }

    public synchronized void removeFrameListener(EglRenderer.FrameListener listener) {
        frameListeners.remove(listener);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        lastFrame = frame.getBuffer().toI420();
        List<EglRenderer.FrameListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        for (EglRenderer.FrameListener listener : listeners) {
            // Listeners get null rather than the frame as a Bitmap scaled by the factor given to
            // addFrameListener, which is what WebRTC gives.
            listener.onFrame(null);
        }
        postInvalidate();
    }

    public void clearImage() {
        lastFrame = null;
        postInvalidate();
    }

    public void release() {
        clearImage();
        synchronized (this) {
            frameListeners.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        VideoFrame.I420Buffer frame = lastFrame;
        if (frame == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Bitmap bitmap = YuvHelper.toBitmap(frame.getDataY(), frame.getStrideY(), frame.getDataU(), frame.getStrideU(),
                frame.getDataV(), frame.getStrideV(), frame.getWidth(), frame.getHeight());
        float sx = (float) getWidth() / bitmap.getWidth(), sy = (float) getHeight() / bitmap.getHeight();
        float scale = scalingType == RendererCommon.ScalingType.SCALE_ASPECT_FILL ? Math.max(sx, sy) : Math.min(sx, sy);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(mirror ? -scale : scale, scale);
        matrix.postRotate(rotate);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
