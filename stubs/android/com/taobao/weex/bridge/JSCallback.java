/*
 * Part of the Weex stand-in: the answer a module gives to the page that called it.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
