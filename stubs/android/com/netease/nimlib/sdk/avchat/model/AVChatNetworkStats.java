/*
 * Part of the NIM stand-in: a type the call's observer is handed (no media flows here).
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
