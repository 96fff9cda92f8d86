/*
 * Part of the Baidu OCR stand-in: the fields read off an ID card; empty when nothing was read.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    int wordsResultNumber;
    Word name = new Word(""), gender = new Word(""), ethnic = new Word(""), birthday = new Word(""),
            address = new Word(""), idNumber = new Word(""), signDate = new Word(""),
            expiryDate = new Word(""), issueAuthority = new Word("");

    public int getWordsResultNumber() {
        return wordsResultNumber;
    }

    public Word getName() {
        return name;
    }

    public Word getGender() {
        return gender;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getAddress() {
        return address;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getSignDate() {
        return signDate;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }

    public Word getIssueAuthority() {
        return issueAuthority;
    }

    @Override
    public String toString() {
        return "IDCardResult{words=" + wordsResultNumber + ", idNumber=" + idNumber + "}";
    }
}
