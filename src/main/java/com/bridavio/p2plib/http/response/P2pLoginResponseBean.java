/*
 * Mutable holder for the payload of P2pApi.login, where it is wrapped in BaseResponse. It carries
 * user and organisation identity, a token, a meeting key and a set of boolean feature switches,
 * each with a plain getter and setter and no validation or derived values. Getters return the
 * stored references directly, so a caller that changes the list from getAccountList changes this
 * object too. toString prints the fields on one line, token and meetingKey included.
 */
package com.bridavio.p2plib.http.response;

import java.util.List;

public class P2pLoginResponseBean {
        private String photo;
        /**
         * Entries are UserAndOrgBean objects; the list is null until it is set.
         */
        private List<UserAndOrgBean> accountList;
        private String departmentName;
        /**
         * Each boolean here is a primitive, so it reads false until set, and an absent flag looks
         * the same to callers as an explicit false.
         */
        private boolean directLogin;
        private boolean chat;
        private String id;
        private boolean live;
        private String liveUrl;
        private boolean lockConference;
        private String mail;
        private String meetingKey;
        private String name;
        private String orgId;
        private String orgName;
        private String phone;
        private boolean pstn;
        private boolean record;
        private boolean shareInfo;
        private boolean shareScreen;
        private boolean sms;
        /**
         * Stored as received; this class never checks or refreshes it.
         */
        private String token;
        private boolean translate;
        /**
         * Primitive int, so it reads 0 until set; the meaning of each value is not defined in this
         * class.
         */
        private int type;
        private boolean videoTerminal;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<UserAndOrgBean> getAccountList() {
        return accountList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through here.
     */
    public void setAccountList(List<UserAndOrgBean> accountList) {
        this.accountList = accountList;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public boolean isDirectLogin() {
        return directLogin;
    }

    public void setDirectLogin(boolean directLogin) {
        this.directLogin = directLogin;
    }

    public boolean isChat() {
        return chat;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public boolean isLockConference() {
        return lockConference;
    }

    public void setLockConference(boolean lockConference) {
        this.lockConference = lockConference;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * Returned as stored; null until set.
     */
    public String getMeetingKey() {
        return meetingKey;
    }

    public void setMeetingKey(String meetingKey) {
        this.meetingKey = meetingKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isPstn() {
        return pstn;
    }

    public void setPstn(boolean pstn) {
        this.pstn = pstn;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public boolean isShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(boolean shareInfo) {
        this.shareInfo = shareInfo;
    }

    public boolean isShareScreen() {
        return shareScreen;
    }

    public void setShareScreen(boolean shareScreen) {
        this.shareScreen = shareScreen;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isTranslate() {
        return translate;
    }

    public void setTranslate(boolean translate) {
        this.translate = translate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isVideoTerminal() {
        return videoTerminal;
    }

    public void setVideoTerminal(boolean videoTerminal) {
        this.videoTerminal = videoTerminal;
    }

    @Override
    public String toString() {
        // The photo field is not part of this text, while token and meetingKey are printed in
        // full, so logging this object writes them out.
        return "P2pLoginResponseBean{" +
                "accountList=" + accountList +
                ", departmentName='" + departmentName + '\'' +
                ", directLogin=" + directLogin +
                ", chat=" + chat +
                ", id='" + id + '\'' +
                ", live=" + live +
                ", liveUrl='" + liveUrl + '\'' +
                ", lockConference=" + lockConference +
                ", mail='" + mail + '\'' +
                ", meetingKey='" + meetingKey + '\'' +
                ", name='" + name + '\'' +
                ", orgId='" + orgId + '\'' +
                ", orgName='" + orgName + '\'' +
                ", phone='" + phone + '\'' +
                ", pstn=" + pstn +
                ", record=" + record +
                ", shareInfo=" + shareInfo +
                ", shareScreen=" + shareScreen +
                ", sms=" + sms +
                ", token='" + token + '\'' +
                ", translate=" + translate +
                ", type=" + type +
                ", videoTerminal=" + videoTerminal +
                '}';
    }
}
