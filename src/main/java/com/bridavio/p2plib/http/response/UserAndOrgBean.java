package com.bridavio.p2plib.http.response;

/**
 * An account of the logged-in user in one organisation.
 */
public class UserAndOrgBean {

    private String id;
    private String name;
    private String orgId;
    private String orgName;

    @Override
    public String toString() {
        return "UserAndOrgBean{id='" + id + "', name='" + name + "', orgId='" + orgId + "', orgName='" + orgName + "'}";
    }
}
