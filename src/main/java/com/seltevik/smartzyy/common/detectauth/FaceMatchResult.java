/*
 * Serializable holder for the faceMatch reply: a top-level code and msg, with the match status and
 * tip nested in data. The accessors do no checking, so data is null when the reply carried none,
 * and code is 0 when it is unset.
 */
package com.seltevik.smartzyy.common.detectauth;

import java.io.Serializable;

/**
 * The reply of faceMatch: status Y when the photo matches the ID photo, with the server's tip.
 */
public class FaceMatchResult implements Serializable {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Compare this string and not code when deciding whether the faces matched.
         */
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        private String tip;

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }
}
