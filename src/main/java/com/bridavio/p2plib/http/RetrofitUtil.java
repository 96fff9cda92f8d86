package com.bridavio.p2plib.http;

import com.bridavio.p2plib.http.api.Api;
import com.bridavio.p2plib.http.api.P2pApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit API of the P2P cloud at Api.getApi().
 */
public class RetrofitUtil {

    public static P2pApi getP2pApi() {
        return new Retrofit.Builder().baseUrl(Api.getApi()).addConverterFactory(GsonConverterFactory.create())
                .build().create(P2pApi.class);
    }
}
