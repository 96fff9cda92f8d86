package com.seltevik.smartzyy.ui.main;

import java.util.List;
import java.io.Serializable;

/**
 * The reply of requestKeys: the user's door keys.
 */
public class KeyResult implements Serializable {
    private List<KeyBean> data;

    public List<KeyBean> getData() {
        return data;
    }

    public void setData(List<KeyBean> data) {
        this.data = data;
    }
}
