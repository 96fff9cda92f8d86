/*
 * Part of the Baidu OCR stand-in: the cloud's access token (never issued here).
 */
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
