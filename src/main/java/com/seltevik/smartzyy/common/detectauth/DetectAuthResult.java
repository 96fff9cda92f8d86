/*
 * Serializable holder for the getBizToken reply, where the token sits in data.bizToken and not at
 * the top level.
 */
package com.seltevik.smartzyy.common.detectauth;

import java.io.Serializable;

/**
 * The reply of getBizToken: the token of one face-verification run.
 */
public class DetectAuthResult implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Null when the reply had no data object or no token in it.
         */
        private String bizToken;

        public String getBizToken() {
            return bizToken;
        }

        public void setBizToken(String bizToken) {
            this.bizToken = bizToken;
        }
    }
}
