/*
 * Stand-in for WebRTC (org.webrtc), a native media engine that can't run here. This one moves no
 * media: peer connections complete the offer/answer and candidate exchange, and tracks carry plain
 * generated frames (see FrameSource) so that rendering, snapshots and recording run on them.
 */
package org.webrtc;

/** A camera that sends a plain picture: light for the front camera, darker for the back one. */
public class Camera1Capturer implements CameraVideoCapturer {

    private final FrameSource source = new FrameSource();
    private CapturerObserver observer;
    private String deviceName;

    public Camera1Capturer(String cameraName, CameraEventsHandler eventsHandler, boolean captureToTexture) {
        deviceName = cameraName;
    }

    private int luma() {
        return Camera1Enumerator.facing(deviceName) == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT ? 200 : 90;
    }

    @Override
    public void initialize(CapturerObserver capturerObserver) {
        observer = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        source.start(width, height, framerate, luma(), new VideoSink() {
            @Override
            public void onFrame(VideoFrame frame) {
                observer.onFrameCaptured(frame);
            }
        });
        observer.onCapturerStarted(true);
    }

    @Override
    public void stopCapture() {
        source.stop();
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchHandler) {
        String[] names = new Camera1Enumerator(true).getDeviceNames();
        for (String name : names) {
            if (!name.equals(deviceName)) {
                deviceName = name;
                source.setLuma(luma());
                if (switchHandler != null) {
                    switchHandler.onCameraSwitchDone(Camera1Enumerator.facing(name) == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
                return;
            }
        }
        if (switchHandler != null) {
            switchHandler.onCameraSwitchError("no other camera");
        }
    }

    @Override
    public void dispose() {
        source.stop();
    }
}
