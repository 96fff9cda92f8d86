/*
 * Part of the Baidu OCR stand-in: what to recognise.
 */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {

    File imageFile;
    String idCardSide;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public void setDetectDirection(boolean detectDirection) {
    }

    public void setImageQuality(int quality) {
    }
}
