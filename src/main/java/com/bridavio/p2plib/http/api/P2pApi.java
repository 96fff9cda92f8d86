/*
 * Retrofit service interface with two JSON calls resolved against the client's base URL: a POST
 * that sends a login request body and a GET that looks up a licence by mail. Both results come
 * wrapped in BaseResponse.
 */
package com.bridavio.p2plib.http.api;

import com.bridavio.p2plib.http.response.BaseResponse;
import com.bridavio.p2plib.http.response.P2pLicenceResponseBean;
import com.bridavio.p2plib.http.response.P2pLoginResponseBean;
import com.bridavio.p2plib.http.rquest.P2pLoginRequestBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface P2pApi {
    @Headers({"Content-Type:application/json", "Accept:application/json"})
    @POST("sdk/login")
    Call<BaseResponse<P2pLoginResponseBean>> login(@Body P2pLoginRequestBean p2pLoginRequestBean);

    /**
     * The mail goes out as a query parameter and the token as a request header named token.
     */
    @Headers({"Content-Type:application/json", "Accept:application/json"})
    @GET("api/iot/user/licence")
    Call<BaseResponse<P2pLicenceResponseBean>> getUserLicence(@Query("mail") String mail, @Header("token") String token);
}
