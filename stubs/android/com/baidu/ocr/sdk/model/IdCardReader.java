/*
 * Part of the Baidu OCR stand-in: reads a card's fields from the picture (see OCR).
 */
package com.baidu.ocr.sdk.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Baidu's service reads the card's printed text; this stub reads none, only checks the proportions
 * and derives every field from a hash of about 16 by 16 sampled pixels.
 */
public class IdCardReader {

    /** The card read off the picture, or null when the picture can't be read. */
    public static IDCardResult read(IDCardParams params) {
        Bitmap bitmap = params.imageFile == null ? null : BitmapFactory.decodeFile(params.imageFile.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        String side = params.idCardSide;
        IDCardResult result = new IDCardResult();
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        if (ratio < 1.45f || ratio > 1.72f) {
            return result;
        }
        long hash = 17;
        for (int y = 0; y < bitmap.getHeight(); y += Math.max(1, bitmap.getHeight() / 16)) {
            for (int x = 0; x < bitmap.getWidth(); x += Math.max(1, bitmap.getWidth() / 16)) {
                hash = hash * 31 + bitmap.getPixel(x, y);
            }
        }
        hash = Math.abs(hash);
        if ("back".equals(side)) {
            result.wordsResultNumber = 3;
            result.issueAuthority = new Word("公安局");
            result.signDate = new Word(String.valueOf(20100101 + hash % 10 * 10000));
            result.expiryDate = new Word(String.valueOf(20300101 + hash % 10 * 10000));
            return result;
        }
        String birthday = String.format("19%02d%02d%02d", 50 + hash % 50, 1 + hash % 12, 1 + hash % 28);
        result.wordsResultNumber = 6;
        result.name = new Word("持证人" + hash % 1000);
        result.gender = new Word(hash % 2 == 0 ? "女" : "男");
        result.ethnic = new Word("汉");
        result.birthday = new Word(birthday);
        result.address = new Word("住址" + hash % 100 + "号");
        result.idNumber = new Word(String.format("%06d", 110000 + hash % 10000) + birthday + String.format("%04d", hash % 10000));
        return result;
    }
}
