/*
 * Part of the GalleryFinal stand-in: asks the system camera (into a file of the app's, shared
 * through its FileProvider) or the system picker (copied into a file of the app's) for one photo.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class PhotoActivity extends Activity {

    static final String EXTRA_CAMERA = "camera";
    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "photo");
        dir.mkdirs();
        mPhotoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mPhotoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // This stub hands the choice to the system picker in place of GalleryFinal's own
            // in-app photo grid, so one picture at most comes back.
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        try {
            startActivityForResult(intent, GalleryFinal.sRequestCode);
        } catch (Exception e) {
            finish(e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            finish("cancelled");
            return;
        }
        if (data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(mPhotoFile)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                finish(e.getMessage());
                return;
            }
        }
        if (!mPhotoFile.exists()) {
            finish("no photo");
            return;
        }
        // This stub always delivers a list of one PhotoInfo, where GalleryFinal's multi-select
        // gallery (openGalleryMuti) can return several.
        GalleryFinal.sCallback.onHanlderSuccess(requestCode, Collections.singletonList(new PhotoInfo(mPhotoFile.getAbsolutePath())));
        finish();
    }

    private void finish(String error) {
        GalleryFinal.sCallback.onHanlderFailure(GalleryFinal.sRequestCode, error);
        finish();
    }
}
