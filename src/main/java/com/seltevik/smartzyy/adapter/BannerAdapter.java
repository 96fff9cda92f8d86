/*
 * Abstract banner data source: item count, per-position views with reuse, and captions defaulting
 * to empty.
 */
package com.seltevik.smartzyy.adapter;

import android.view.View;

public abstract class BannerAdapter {
    public abstract int getCount();

    public abstract View getView(int position, View convertView);
    public String getAdDesc(int position) {
        return "";
    }

}
