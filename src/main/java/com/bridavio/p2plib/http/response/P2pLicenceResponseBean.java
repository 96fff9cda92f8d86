/*
 * Plain mutable holder for the payload of P2pApi.getUserLicence, with five string fields, each
 * with a getter and setter. Nothing is validated or parsed, and toString prints every field,
 * including licence, on one line.
 */
package com.bridavio.p2plib.http.response;

public class P2pLicenceResponseBean {
    /**
     * Kept as text; no date conversion happens in this class.
     */
    private String expirationTime;
    private String id;
    private String mail;
    private String registerNumber;
    private String licence;

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getId() {
        return id;
    }

    public String getMail() {
        return mail;
    }

    public String getRegisterNumber() {
        return registerNumber;
    }

    public String getLicence() {
        return licence;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setRegisterNumber(String registerNumber) {
        this.registerNumber = registerNumber;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    @Override
    public String toString() {
        return "P2pLicenceResponseBean{" +
                "expirationTime='" + expirationTime + '\'' +
                ", id='" + id + '\'' +
                ", mail='" + mail + '\'' +
                ", registerNumber='" + registerNumber + '\'' +
                ", licence='" + licence + '\'' +
                '}';
    }
}
