/*
 * Part of the NIM stand-in: a listener for the events of one kind.
 */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
