/*
 * Probes whether the device has a usable camera in three independent ways: package-manager feature
 * flags, briefly opening a camera through the legacy Camera API, and listing device names with
 * WebRTC's Camera1Enumerator. Each method that opens a camera releases it before returning, so
 * none of them leaves a camera held. getCameraScreen only logs the preview sizes of the default
 * camera.
 */
package com.bridavio.p2plib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;

/**
 * 设备摄像头信息处理类,
 * 验证简易类,
 */
public class CameraUtil {

    /**
     * 获取当前设备支持的分辨率
     */
    @SuppressWarnings("unused")
    public static void getCameraScreen() {
        Camera.Parameters paramters = null;
        // Camera.open() with no argument opens the first back-facing camera and returns null when
        // there is none; in that case nothing is logged.
        Camera mCamera = Camera.open();
        if (mCamera != null) {
            paramters = mCamera.getParameters();
            List<Camera.Size> supportedPictureSizes = paramters.getSupportedPictureSizes();
            int setPictureSizesLength = supportedPictureSizes.size();

            List<Camera.Size> supportedPreviewSizes = paramters.getSupportedPreviewSizes();
            int setPreviewSizeLength = supportedPreviewSizes.size();
            for (int i = 0; i < setPreviewSizeLength; i++) {
                LogUtils.debugInfo("SupportedPreviewSizes : " + supportedPreviewSizes.get(i).width + "x" + supportedPreviewSizes.get(i).height);
            }
            mCamera.release();
        }
    }


    /**
     * 判断当前设备是否有摄像头<br/>
     * @param context 上下文
     * @return true表示有摄像头
     */
    @SuppressWarnings("unused")
    public static boolean hasCamera(Context context) {
        boolean hasCamera = false;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // 前置或后置摄像头
                hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                        || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
                        || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || Camera.getNumberOfCameras() > 0;
            }
        }
        return hasCamera;
    }

    /**
     * 验证摄像头是否可用<br/>
     * @return 摄像头是否可用
     */
    public static boolean isCameraCanUse() {
        // The back camera is tried only when opening the front one fails.
        boolean canUse = openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (!canUse) {
            canUse = openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        return canUse;
    }

    /**
     * 开启system摄像头
     * @param facingInt 摄像头id
     * @return 摄像头是否能打开
     */
    public static boolean openCamera(int facingInt) {
        boolean canUse = false;
        Camera mCamera = null;
        try {
            // Camera.open throws a RuntimeException when the camera is busy or unavailable. The
            // catch leaves canUse false, so a camera held by another app reports as unusable.
            mCamera = Camera.open(facingInt);
            canUse = (mCamera != null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;

    }

    /**
     * 验证是否能获取到摄像头名字<br/>
     * 1.构建摄像头
     * 2.获取摄像头名字，优先查找前置摄像头
     * 3.未找到前置摄像头时，判断是否存在任意摄像头
     * @return 是否有摄像头，出现异常时返回false
     */
    @SuppressWarnings("all")
    public static boolean isHasCameraName() {
        boolean isHasCamera = true;
        final CameraEnumerator enumerator = new Camera1Enumerator(true);
        String cameraName = null;
        for (String deviceName : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(deviceName)) {
                cameraName = deviceName;
                break;
            }

            enumerator.isBackFacing(deviceName);
        }

        try {
            // With no front-facing name found, the result falls back to whether any device name
            // exists. For example, a device listing only a back camera returns true, and one
            // listing none returns false.
            if (TextUtils.isEmpty(cameraName)) {
                isHasCamera = enumerator.getDeviceNames().length > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isHasCamera = false;
        }
        return isHasCamera;
    }

}
