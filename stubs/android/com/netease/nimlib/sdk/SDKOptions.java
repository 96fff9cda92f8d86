/*
 * Part of the NIM stand-in: the SDK's options.
 */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
}
