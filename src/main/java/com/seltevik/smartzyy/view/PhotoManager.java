/*
 * Starts either a camera capture or a single-image gallery pick through GalleryFinal as soon as it
 * is constructed. The outcome goes to an optional OnPhotoSelectCallback. GalleryFinal calls back
 * into onHanlderSuccess or onHanlderFailure, which pass on the first photo's path or an error
 * message together with the request code.
 */
package com.seltevik.smartzyy.view;

import android.app.Activity;
import android.content.Context;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.seltevik.smartzyy.util.PermissionUtils;

import java.util.List;

public class PhotoManager implements
        GalleryFinal.OnHanlderResultCallback {

    private static final int REQUEST_CODE_TAKE_PHOTO = 4001;
    private static final int REQUEST_CODE_PICK_PHOTO = 4002;

    protected Context mContext;
    private OnPhotoSelectCallback mOnPhotoSelectCallback;

    public PhotoManager(Context context, int selectType) {
        // Default options: a square 200 x 200 crop, with editing and preview enabled.
        this(context, selectType, new FunctionConfig.Builder().setEnableCrop(true).setCropSquare(true)
                .setEnableEdit(true).setEnablePreview(true)
                .setCropWidth(200).setCropHeight(200).build());
    }

    // selectType: 1 拍照, 2 从相册选择
    public PhotoManager(final Context context, int selectType, final FunctionConfig functionConfig) {
        mContext = context;
        // Any selectType other than 1 or 2 opens nothing, so no callback will fire.
        switch (selectType) {
            case 1:

                PermissionUtils permissionUtils = new PermissionUtils();
                // The context must be an Activity here. The camera permission is requested first,
                // storage only after the camera is granted, and the camera opens from the storage
                // callback once storage is granted too.
                permissionUtils.checkCamera((Activity) mContext, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean isGranted) {
                        // If either permission is refused, the flow stops without calling the
                        // callback.
                        if (isGranted) {
                            permissionUtils.checkStorage((Activity) mContext, new PermissionUtils.PermissionListener() {
                                @Override
                                public void onPermissionResult(boolean isGranted) {
                                    if (isGranted) {
                                        GalleryFinal.openCamera(REQUEST_CODE_TAKE_PHOTO, functionConfig, PhotoManager.this);
                                    }

                                }
                            });

                        }
                    }
                });


                break;
            case 2:
                // This gallery path requests no permissions first.
                GalleryFinal.openGallerySingle(REQUEST_CODE_PICK_PHOTO, functionConfig, this);
                break;
        }
    }

    @Override
    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
        // Only the first photo is reported. An empty or null list, and a null first entry, are
        // both reported as failures with the request code.
        if (resultList != null && !resultList.isEmpty()) {
            PhotoInfo photoInfo = resultList.get(0);
            if (photoInfo == null) {
                if (mOnPhotoSelectCallback != null) {
                    mOnPhotoSelectCallback.onFail(reqeustCode, "photo info empty");
                }
                return;
            }

            // A result that arrives before setOnPhotoSelectCallback has been called is dropped by
            // these null checks.
            if (mOnPhotoSelectCallback != null) {
                mOnPhotoSelectCallback.onSuccess(photoInfo.getPhotoPath());
            }
        } else {
            if (mOnPhotoSelectCallback != null) {
                mOnPhotoSelectCallback.onFail(reqeustCode, "no photo selected");
            }
        }
    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {
        if (mOnPhotoSelectCallback != null) {
            mOnPhotoSelectCallback.onFail(requestCode, errorMsg);
        }
    }

    /**
     * The picker opens in the constructor, so this must be called straight after construction,
     * before the result comes back.
     */
    public void setOnPhotoSelectCallback(OnPhotoSelectCallback onPhotoSelectCallback) {
        mOnPhotoSelectCallback = onPhotoSelectCallback;
    }

    public interface OnPhotoSelectCallback {
        void onSuccess(String photoPath);

        /**
         * errorNo carries the request code: 4001 for the camera and 4002 for the gallery.
         */
        void onFail(int errorNo, String errorMsg);
    }
}
