/*
 * Runs as a short-lived screen. onCreate starts the camera app with an output file, and
 * onActivityResult decodes that photo. A found code is passed as the uid to OpenDoorPresenter,
 * whose answer arrives through the OpenContract.View callbacks. Each outcome closes the screen,
 * with a toast unless the capture was cancelled.
 */
package com.seltevik.smartzyy.util.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.seltevik.smartzyy.common.open.OpenContract;
import com.seltevik.smartzyy.common.open.OpenDoorPresenter;
import com.seltevik.smartzyy.common.open.OpenResult;
import com.seltevik.smartzyy.ui.main.KeyBean;

import java.io.File;

/**
 * Scan to open: the camera takes a picture of the door's QR code, ZXing reads the door's uid from
 * it, and the door is opened.
 */
public class QrcodeScannerActivity extends Activity implements OpenContract.View {

    /**
     * The only request code this screen uses; onActivityResult does not check it.
     */
    private static final int REQUEST_SCAN = 5001;
    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fixed name in the cache directory, so each scan overwrites the last photo.
        mPhotoFile = new File(getCacheDir(), "qrcode.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full-size photo into the file instead of
        // returning a thumbnail in the result intent. The content URI and write grant let the
        // camera app write into the app's cache.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mPhotoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // Throws when no app handles the capture intent; the screen then closes with a toast.
            startActivityForResult(intent, REQUEST_SCAN);
        } catch (Exception e) {
            finishWith("无法打开相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture closes the screen with no message.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // decodeFile gives null for a missing or unreadable file, which decode turns into the
        // not-found toast.
        String uid = decode(BitmapFactory.decodeFile(mPhotoFile.getAbsolutePath()));
        if (uid == null) {
            finishWith("未识别到门禁二维码");
            return;
        }
        new OpenDoorPresenter(this).openDoor(uid);
    }

    /** The text of the QR code in the picture, or null when there is none. */
    static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // One int per pixel, so a 4000x3000 photo needs 12 million ints, about 48 MB.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // HybridBinarizer first reduces the luminance to black and white. MultiFormatReader
            // then tries every barcode format it knows, not only QR, so any readable barcode's
            // text becomes the uid.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    @Override
    public void onOpenSuccess(OpenResult openResult) {
        // A null result or null data shows the success message. Data whose online value is
        // anything but Y shows the offline message. Otherwise a non-null openface shows the
        // face-check prompt, so plain success needs online Y and no openface.
        OpenResult.DataBean data = openResult == null ? null : openResult.getData();
        // a door that asks for a face check opens only once the face check passes
        finishWith(data != null && !"Y".equals(data.getOnline()) ? "门禁离线"
                : data != null && data.getOpenface() != null ? "请在门禁前进行人脸检测" : "开门成功");
    }

    @Override
    public void onOpenFailed(KeyBean keyBean) {
        finishWith("开门失败，请重试");
    }

    private void finishWith(final String message) {
        // Posted to the main thread so the presenter may call back from any thread; Toast and
        // finish need that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(QrcodeScannerActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
