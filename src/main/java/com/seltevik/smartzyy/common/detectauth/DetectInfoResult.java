/*
 * Holds a face-detection response as a code/msg/data envelope whose data part carries fourteen
 * string fields about the scanned ID card, the captured face and the live video, laid out as in
 * the sample in the class comment. The class only stores and returns values and checks nothing, so
 * any field that is never set stays at 0 for code and null for the rest.
 */
package com.seltevik.smartzyy.common.detectauth;

/**
 * 人脸探测信息结果
 */
public class DetectInfoResult {

    /**
     * code : 0
     * msg :
     * data : {"user_best_frame":"","user_card_a":"","user_card_b":"","user_id_card_no":"","user_real_name":"","user_sex":"","user_race":"","user_birthday":"","user_id_card_address":"","user_id_card_type":"","user_id_card_expired_start":"","user_id_card_expired":"","user_live_video":"","user_id_card_office":""}
     */

    private int code;
    private String msg;
    /**
     * Null until setData is called; callers must check it before reading the nested fields.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    /**
     * Stores the response code as received; this class attaches no meaning to any value.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored reference itself, so changes made through it affect this result.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each field name repeats a key of the sample data object exactly, snake_case included; if the
     * response is mapped onto this class by field name, renaming one detaches it from its key.
     */
    public static class DataBean {
        /**
         * user_best_frame :
         * user_card_a :
         * user_card_b :
         * user_id_card_no :
         * user_real_name :
         * user_sex :
         * user_race :
         * user_birthday :
         * user_id_card_address :
         * user_id_card_type :
         * user_id_card_expired_start :
         * user_id_card_expired :
         * user_live_video :
         * user_id_card_office :
         */

        private String user_best_frame;
        private String user_card_a;
        private String user_card_b;
        /**
         * The card number is a String, so leading zeros or non-digit characters survive unchanged.
         */
        private String user_id_card_no;
        private String user_real_name;
        private String user_sex;
        private String user_race;
        /**
         * Birthday and both expiry fields are plain strings, so any date parsing or comparison is
         * the caller's job and no format is enforced.
         */
        private String user_birthday;
        private String user_id_card_address;
        private String user_id_card_type;
        private String user_id_card_expired_start;
        private String user_id_card_expired;
        /**
         * Held as a string like every other field here; this class does not read or load what it
         * refers to.
         */
        private String user_live_video;
        private String user_id_card_office;

        /**
         * The accessors below follow a different order from the field list, so match them by name,
         * not by position.
         */
        public String getUser_best_frame() {
            return user_best_frame;
        }

        public void setUser_best_frame(String user_best_frame) {
            this.user_best_frame = user_best_frame;
        }

        /**
         * Every setter just stores the given value, null included, with no trimming or checking.
         */
        public String getUser_live_video() {
            return user_live_video;
        }

        public void setUser_live_video(String user_live_video) {
            this.user_live_video = user_live_video;
        }

        public String getUser_id_card_type() {
            return user_id_card_type;
        }

        public void setUser_id_card_type(String user_id_card_type) {
            this.user_id_card_type = user_id_card_type;
        }

        public String getUser_id_card_no() {
            return user_id_card_no;
        }

        public void setUser_id_card_no(String user_id_card_no) {
            this.user_id_card_no = user_id_card_no;
        }

        public String getUser_real_name() {
            return user_real_name;
        }

        public void setUser_real_name(String user_real_name) {
            this.user_real_name = user_real_name;
        }

        public String getUser_sex() {
            return user_sex;
        }

        public void setUser_sex(String user_sex) {
            this.user_sex = user_sex;
        }

        public String getUser_race() {
            return user_race;
        }

        public void setUser_race(String user_race) {
            this.user_race = user_race;
        }

        public String getUser_birthday() {
            return user_birthday;
        }

        public void setUser_birthday(String user_birthday) {
            this.user_birthday = user_birthday;
        }

        public String getUser_id_card_address() {
            return user_id_card_address;
        }

        public void setUser_id_card_address(String user_id_card_address) {
            this.user_id_card_address = user_id_card_address;
        }

        public String getUser_id_card_expired_start() {
            return user_id_card_expired_start;
        }

        public void setUser_id_card_expired_start(String user_id_card_expired_start) {
            this.user_id_card_expired_start = user_id_card_expired_start;
        }

        public String getUser_id_card_expired() {
            return user_id_card_expired;
        }

        public void setUser_id_card_expired(String user_id_card_expired) {
            this.user_id_card_expired = user_id_card_expired;
        }

        public String getUser_card_a() {
            return user_card_a;
        }

        public void setUser_card_a(String user_card_a) {
            this.user_card_a = user_card_a;
        }

        public String getUser_card_b() {
            return user_card_b;
        }

        public void setUser_card_b(String user_card_b) {
            this.user_card_b = user_card_b;
        }

        public String getUser_id_card_office() {
            return user_id_card_office;
        }

        public void setUser_id_card_office(String user_id_card_office) {
            this.user_id_card_office = user_id_card_office;
        }
    }
}
