/*
 * Part of the NIM stand-in: the result of a request.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);
}
