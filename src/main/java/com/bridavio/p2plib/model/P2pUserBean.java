package com.bridavio.p2plib.model;

/**
 * A party of a call: its P2P id and name.
 */
public class P2pUserBean {

    private final String userId;
    private final String userName;

    public P2pUserBean(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
