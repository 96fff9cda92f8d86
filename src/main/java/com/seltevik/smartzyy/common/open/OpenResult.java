/*
 * Holds an open-door response as a code/msg/data envelope, where data carries an online string and
 * an openface block of connection and numeric settings shaped like the sample in the class
 * comment. OpenFace is nested directly in OpenResult rather than inside DataBean, and DataBean
 * refers to it through its openface field. Everything is plain storage with no checks.
 */
package com.seltevik.smartzyy.common.open;

/**
 * 开门结果
 */
public class OpenResult {

    /**
     * code : 0
     * msg : success
     * data : {"openface":{"wsip":"203.0.113.10","boc_sorce":60,"boc_force":"95","boc_timeout":2,"port":9877,"user_faceOpen":1},"online":"offline"}
     */

    private int code;
    private String msg;
    /**
     * Null until setData runs; the presenter can also hand the view a null OpenResult when a
     * response has no data, so both levels need null checks.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * openface : {"wsip":"203.0.113.10","boc_sorce":60,"boc_force":"95","boc_timeout":2,"port":9877,"user_faceOpen":1}
         * online : offline
         */

        private OpenFace openface;
        private String online;

        public OpenFace getOpenface() {
            return openface;
        }

        public void setOpenface(OpenFace openface) {
            this.openface = openface;
        }

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }
    }

    public static class OpenFace {
        /**
         * wsip : 203.0.113.10
         * boc_sorce : 60
         * boc_force : 95
         * boc_timeout : 2
         * port : 9877
         * user_faceOpen : 1
         */

        private String wsip;
        private int boc_sorce;
        /**
         * Kept as a String while the neighbouring numeric settings are ints, matching the quoted
         * value in the sample, so callers must parse it themselves before using it as a number.
         */
        private String boc_force;
        private int boc_timeout;
        /**
         * An int, so it reads as 0 if it is never set.
         */
        private int port;
        private int user_faceOpen;

        public String getWsip() {
            return wsip;
        }

        public void setWsip(String wsip) {
            this.wsip = wsip;
        }

        public int getBoc_sorce() {
            return boc_sorce;
        }

        public void setBoc_sorce(int boc_sorce) {
            this.boc_sorce = boc_sorce;
        }

        public String getBoc_force() {
            return boc_force;
        }

        public void setBoc_force(String boc_force) {
            this.boc_force = boc_force;
        }

        public int getBoc_timeout() {
            return boc_timeout;
        }

        public void setBoc_timeout(int boc_timeout) {
            this.boc_timeout = boc_timeout;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getUser_faceOpen() {
            return user_faceOpen;
        }

        public void setUser_faceOpen(int user_faceOpen) {
            this.user_faceOpen = user_faceOpen;
        }
    }
}
