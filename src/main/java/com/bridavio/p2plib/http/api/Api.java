package com.bridavio.p2plib.http.api;

public class Api {
    private static final String HONGHU_REST_URL = "https://meet.cloud-service.example/rest/";
    private static final String KT_REST_API = "https://iot.cloud-service.example/rest/";

    /**
     * Returns the KT base URL. It ends in a slash, so relative paths append under rest/.
     */
    public static String getApi(){
        return KT_REST_API;
    }
}
