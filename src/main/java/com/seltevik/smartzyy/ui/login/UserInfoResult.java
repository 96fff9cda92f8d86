/*
 * Serializable response envelope with an integer errcode, a message and a nested UserInfo payload
 * of account fields. It holds data only, through getters and setters with no parsing or checks.
 */
package com.seltevik.smartzyy.ui.login;

import java.io.Serializable;

public class UserInfoResult implements Serializable {

    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int  errcode;
    private String msg;
    /**
     * Stays null until set, so callers must check getData() before reading its fields.
     */
    private UserInfo data;

    /**
     * A non-static inner class: every UserInfo holds a reference to an enclosing UserInfoResult,
     * so code outside needs an outer instance to create one (outer.new UserInfo()), and
     * serializing a UserInfo also serializes that outer object.
     */
    public class UserInfo implements Serializable {
        /**
         * Every field is kept as a String, including the status and time fields; any number or
         * flag inside has to be parsed by the caller.
         */
        private String user_av_id;
        private String user_av_token;
        private String netease_key;
        private String user_name;
        private String ring;
        private String ring_ignore_time;
        private String user_avatar;
        private String user_certify;
        private String user_qq_openid;
        private String user_qq_status;
        private String user_wx_openid;
        private String user_wx_status;
        private String user_real;
        public String getUser_mobile() {
            return user_mobile;
        }

        public void setUser_mobile(String user_mobile) {
            this.user_mobile = user_mobile;
        }

        /**
         * Declared after its accessors but an ordinary instance field like the others; field order
         * has no effect here.
         */
        private String user_mobile;

        public String getUser_qq_openid() {
            return user_qq_openid;
        }

        public void setUser_qq_openid(String user_qq_openid) {
            this.user_qq_openid = user_qq_openid;
        }

        public String getUser_qq_status() {
            return user_qq_status;
        }

        public void setUser_qq_status(String user_qq_status) {
            this.user_qq_status = user_qq_status;
        }

        public String getUser_wx_openid() {
            return user_wx_openid;
        }

        public void setUser_wx_openid(String user_wx_openid) {
            this.user_wx_openid = user_wx_openid;
        }

        public String getUser_wx_status() {
            return user_wx_status;
        }

        public void setUser_wx_status(String user_wx_status) {
            this.user_wx_status = user_wx_status;
        }

        public String getUser_real() {
            return user_real;
        }

        public void setUser_real(String user_real) {
            this.user_real = user_real;
        }

        public String getUser_card_a_path() {
            return user_card_a_path;
        }

        public void setUser_card_a_path(String user_card_a_path) {
            this.user_card_a_path = user_card_a_path;
        }

        /**
         * Also placed between accessors; like every other field, it is null until its setter runs.
         */
        private String user_card_a_path;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public String getUser_certify() {
            return user_certify;
        }

        public void setUser_certify(String user_certify) {
            this.user_certify = user_certify;
        }

        public String getUser_av_id() {
            return user_av_id;
        }

        public void setUser_av_id(String user_av_id) {
            this.user_av_id = user_av_id;
        }

        public String getUser_av_token() {
            return user_av_token;
        }

        public void setUser_av_token(String user_av_token) {
            this.user_av_token = user_av_token;
        }

        public String getNetease_key() {
            return netease_key;
        }

        public void setNetease_key(String netease_key) {
            this.netease_key = netease_key;
        }

        public String getRing() {
            return ring;
        }

        public void setRing(String ring) {
            this.ring = ring;
        }

        public String getRing_ignore_time() {
            return ring_ignore_time;
        }

        public void setRing_ignore_time(String ring_ignore_time) {
            this.ring_ignore_time = ring_ignore_time;
        }
    }

    /**
     * Both getters return the stored value as is, with no lookup or conversion.
     */
    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
