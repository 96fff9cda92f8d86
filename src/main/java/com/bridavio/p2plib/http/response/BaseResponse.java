package com.bridavio.p2plib.http.response;

/**
 * The envelope of the P2P cloud's replies: {code, message, data}.
 */
public class BaseResponse<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
