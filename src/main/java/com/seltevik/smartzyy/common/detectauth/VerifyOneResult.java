package com.seltevik.smartzyy.common.detectauth;

/**
 * The reply of verifyOne; the screens read none of it.
 */
public class VerifyOneResult {
}
