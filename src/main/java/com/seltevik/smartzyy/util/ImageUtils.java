/*
 * Reads how far a photo's EXIF data says it is turned, and turns a bitmap by that many degrees.
 * The result of readPictureDegree is meant to be passed straight to rotateToDegrees.
 */
package com.seltevik.smartzyy.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtils {

    /** The rotation a photo's EXIF data asks for, in degrees. */
    public static int readPictureDegree(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL. Orientations other than the three plain
            // rotations, such as the mirrored ones, fall to the default case and give 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as upright, so callers never see the exception.
            return 0;
        }
    }

    public static Bitmap rotateToDegrees(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new bitmap and leaves the input as it was. With 90 or 270, width and height
        // swap, so a 4000x3000 photo comes out 3000x4000. The last argument turns on filtering
        // while resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
