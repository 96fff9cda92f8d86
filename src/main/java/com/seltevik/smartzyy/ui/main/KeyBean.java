/*
 * Holds one gate key as stored in the local key cache and shown by the main screen.
 * KeyOrderManager saves it in the database, finds rows by gate_uid and sorts them by openCount.
 * MainPresenter fills these objects from the server's key list, or builds an empty placeholder
 * when the list is empty.
 */
package com.seltevik.smartzyy.ui.main;

/**
 * 钥匙bean
 */
public class KeyBean {

    // 钥匙ID
    private int gate_id;

    // 钥匙序列号
    private String gate_uid;

    //所属社区
    private String zone_name;

    //所属楼栋
    private String building_name;

    //闸门名称
    private String gate_name;

    /**
     * Starts as an empty string rather than null, so toString and readers get "" until a value is
     * set.
     */
    private String gate_online = "";

    // 开门计数，根据计数进行闸门排序
    private int openCount = 0;

    /**
     * Each constant spells its field's name exactly, so it can serve as a column name in queries;
     * getOrderedKeys builds its sort clause from openCount.
     */
    public static class Properties {

        public static final String gateId = "gate_id";
        public static final String gateUid = "gate_uid";
        public static final String gateOnline = "gate_online";
        public static final String openCount = "openCount";

    }

    public KeyBean() {
    }

    /**
     * Sets only the zone and gate names and leaves every other field at its default; MainPresenter
     * passes ("", "") to make the placeholder entry it sends to the view when no keys come back.
     */
    public KeyBean(String zoneName, String gateName) {
        this.zone_name = zoneName;
        this.gate_name = gateName;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public int getGate_id() {
        return gate_id;
    }

    public void setGate_id(int gate_id) {
        this.gate_id = gate_id;
    }

    public String getGate_uid() {
        return gate_uid;
    }

    public void setGate_uid(String gate_uid) {
        this.gate_uid = gate_uid;
    }

    public int getOpenCount() {
        return openCount;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public String getGate_name() {
        return gate_name;
    }

    public void setGate_name(String gate_name) {
        this.gate_name = gate_name;
    }

    public String getGate_online() {
        return gate_online;
    }

    public void setGate_online(String gate_online) {
        this.gate_online = gate_online;
    }

    /**
     * MainPresenter logs the key list through String.valueOf, which calls this method on each
     * element, so the log shows every field.
     */
    @Override
    public String toString() {
        return "KeyBean{" +
                "gate_id=" + gate_id +
                ", gate_uid='" + gate_uid + '\'' +
                ", zone_name='" + zone_name + '\'' +
                ", building_name='" + building_name + '\'' +
                ", gate_name='" + gate_name + '\'' +
                ", gate_online='" + gate_online + '\'' +
                ", openCount=" + openCount +
                '}';
    }
}
