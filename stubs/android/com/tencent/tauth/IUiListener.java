/*
 * Part of the QQ SDK stand-in: the result of a QQ login.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
