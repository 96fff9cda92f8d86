/*
 * Part of the Baidu OCR stand-in: one recognised field.
 */
package com.baidu.ocr.sdk.model;

public class Word {

    private final String words;

    Word(String words) {
        this.words = words;
    }

    @Override
    public String toString() {
        return words;
    }
}
