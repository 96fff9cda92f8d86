/*
 * Part of the Baidu OCR stand-in: a failed call.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }
}
