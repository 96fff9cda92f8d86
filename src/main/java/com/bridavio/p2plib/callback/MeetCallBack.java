/*
 * Callback pair reporting either a typed result or an error code with message.
 */
package com.bridavio.p2plib.callback;

public interface MeetCallBack<T> {
  /**
   * 成功回调
   */
  void onSuccess(T response);


  /**
   * 失败回调
   */
  void onFailed(int error_code, String errorMsg);

}
