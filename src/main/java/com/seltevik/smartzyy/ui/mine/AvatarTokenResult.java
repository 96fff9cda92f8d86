package com.seltevik.smartzyy.ui.mine;

/**
 * The reply of an avatar upload; the screens read none of it.
 */
public class AvatarTokenResult {
}
