/*
 * Stand-in for WebRTC (org.webrtc), a native media engine that can't run here. This one moves no
 * media: peer connections complete the offer/answer and candidate exchange, and tracks carry plain
 * generated frames (see FrameSource) so that rendering, snapshots and recording run on them.
 */
package org.webrtc;

import android.hardware.Camera;

/** The device's cameras as android.hardware.Camera reports them, named by index. */
public class Camera1Enumerator implements CameraEnumerator {

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(i);
        }
        return names;
    }

    static int facing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName), info);
        return info.facing;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_BACK;
    }
}
