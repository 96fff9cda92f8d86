/*
 * Stand-in for GalleryFinal (cn.finalteam.galleryfinal), which no registry here serves: opens the
 * system camera or picker through PhotoActivity and hands the photo's file path to the callback.
 */
package cn.finalteam.galleryfinal;

import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    static CoreConfig sCoreConfig;
    static OnHanlderResultCallback sCallback;
    static int sRequestCode;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    /**
     * Both open methods ignore their FunctionConfig, so no crop, edit or preview step runs here,
     * unlike GalleryFinal, which applies those options.
     */
    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, true, callback);
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, false, callback);
    }

    private static void open(int requestCode, boolean camera, OnHanlderResultCallback callback) {
        if (sCoreConfig == null) {
            callback.onHanlderFailure(requestCode, "GalleryFinal not initialised");
            return;
        }
        sRequestCode = requestCode;
        sCallback = callback;
        Intent intent = new Intent(sCoreConfig.context, PhotoActivity.class);
        intent.putExtra(PhotoActivity.EXTRA_CAMERA, camera);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sCoreConfig.context.startActivity(intent);
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
