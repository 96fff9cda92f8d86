/*
 * Holds a serializable photo result: its url and key, the pass flag and msg, and an IdCardBean in
 * id_card_info. The accessors only read and write the fields with no checks, so strings and
 * id_card_info stay null and pass stays false until they are set.
 */
package com.seltevik.smartzyy.common.detectauth;

import com.seltevik.smartzyy.ocr.IdCardBean;
import java.io.Serializable;

/**
 * What a page is told of a photo: its URL and key, whether it passed, and why not.
 */
public class BeanData implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private boolean pass;

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private IdCardBean id_card_info;

    public IdCardBean getId_card_info() {
        return id_card_info;
    }

    public void setId_card_info(IdCardBean id_card_info) {
        this.id_card_info = id_card_info;
    }
}
