/*
 * Holds the REST base URL as shared static state: it starts as KT_REST_API, init replaces it with
 * the p2p_rest_url string resource, and getApi returns whichever value is current.
 */
package com.bridavio.p2plib.http.api;

import android.content.Context;

import com.bridavio.p2plib.R;

public class Api {
    private static final String HONGHU_REST_URL = "https://meet.cloud-service.example/rest/";
    private static final String KT_REST_API = "https://iot.cloud-service.example/rest/";

    public static String getApi(){
        return restUrl;
    }

    private static String restUrl = KT_REST_API;

    /** The base URL comes from the setting p2p_rest_url. */
    public static void init(Context context) {
        restUrl = context.getString(R.string.p2p_rest_url);
    }
}
