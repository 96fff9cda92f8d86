/*
 * Stand-in for NetEase NIM (com.netease.nimlib.sdk), a call service that can't be had here.
 */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED
}
