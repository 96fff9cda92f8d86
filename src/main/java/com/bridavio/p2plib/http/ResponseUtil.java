package com.bridavio.p2plib.http;

import com.bridavio.p2plib.http.response.BaseResponse;

import retrofit2.Response;

/**
 * Whether a reply of the P2P cloud is a success: HTTP 2xx with a body whose code is 200.
 */
public class ResponseUtil {

    public static final int SUCCESS_CODE = 200;

    public static boolean isSuccess(Response<?> response, BaseResponse<?> body) {
        return response.isSuccessful() && body != null && body.getCode() == SUCCESS_CODE;
    }
}
