/*
 * Holds the app id, app token, user name and password of a login request; they are set once in the
 * constructor, and no getter is shown.
 */
package com.bridavio.p2plib.http.rquest;

/**
 * The body of sdk/login.
 */
public class P2pLoginRequestBean {

    private final String appId;
    private final String appToken;
    private final String userName;
    private final String password;

    public P2pLoginRequestBean(String appId, String appToken, String userName, String password) {
        this.appId = appId;
        this.appToken = appToken;
        this.userName = userName;
        this.password = password;
    }
}
