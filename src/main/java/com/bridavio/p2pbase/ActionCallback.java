package com.bridavio.p2pbase;

/**
 * The result of an asynchronous action: exactly one of onSuccess or onFailure.
 */
public interface ActionCallback<T> {

    void onSuccess(T result);

    void onFailure(KtyError error);
}
