package com.seltevik.smartzyy.common.eventbean;

import java.io.Serializable;

/**
 * Posted on EventBus when binding or unbinding QQ or WeChat ends: type 1 when it went through, 2 when it failed, with the server's message.
 */
public class MineBindResultBean implements Serializable {

    public MineBindResultBean(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
