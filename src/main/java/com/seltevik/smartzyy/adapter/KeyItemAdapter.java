/*
 * Binds door-access key entries into the shared row layout. Each row shows the zone and gate
 * location and a status badge chosen by the gate_online value. A tap on the badge goes to the
 * adapter's item click listener with the row's current position.
 */
package com.seltevik.smartzyy.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.ui.main.KeyBean;

import java.util.List;

public class KeyItemAdapter extends CommonRecyclerAdapter<KeyBean> {
    private static final String TAG = "KeyItemAdapter";
    private Resources mResource;

    public KeyItemAdapter(Context context, List<KeyBean> datas, int LayoutId) {
        super(context, datas, LayoutId);
        mResource = context.getResources();
    }

    @Override
    public void convert(final ViewHolder holder, KeyBean data) {
        String status = data.getGate_online();
        String building_name = data.getBuilding_name();
        // Names are set only for a non-empty status; a null building_name gives a blank location
        // instead of "null", while building "A" with gate "East" gives "A East".
        if (!status.equals("")){
            holder.setText(R.id.community_name_tv, data.getZone_name())
                    .setText(R.id.device_location_tv, building_name != null ? (building_name + " " + data.getGate_name()) : "");
        }
        // "Y" shows the online badge and "N" the offline one; any other value, including "", falls
        // to the apply-for-key badge.
        if ("Y".equals(status)) {
            // 在线
            holder.setBgResource(R.id.key_status_root, mResource.getDrawable(R.mipmap.key_online_bg))
                    .setImageResource(R.id.key_status_icon_iv, R.mipmap.key_online)
                    .setText(R.id.key_status_tv, "点击开门")
                    .setTextColor(R.id.key_status_tv, mResource.getColor(R.color.colorVerifyCodeTvBorder));
        } else if ("N".equals(status)) {
            // 离线
            holder.setBgResource(R.id.key_status_root, mResource.getDrawable(R.mipmap.key_offline_bg))
                    .setImageResource(R.id.key_status_icon_iv, R.mipmap.key_offline)
                    .setText(R.id.key_status_tv, "门禁离线")
                    .setTextColor(R.id.key_status_tv, mResource.getColor(R.color.colorDeviceOffline));
        } else {
            // 申请钥匙
            holder.setBgResource(R.id.key_status_root, mResource.getDrawable(R.mipmap.key_online_bg))
                    .setImageResource(R.id.key_status_icon_iv, R.mipmap.add_key)
                    .setText(R.id.key_status_tv, "申请钥匙")
                    .setTextColor(R.id.key_status_tv, mResource.getColor(R.color.colorVerifyCodeTvBorder));
        }
        final View rootView = holder.getView(R.id.key_status_root);
        // A new listener replaces the old one on every bind, and getAdapterPosition is read at
        // click time, so the position stays correct after inserts or removals; it is
        // RecyclerView.NO_POSITION (-1) if the item is gone.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(rootView, holder.getAdapterPosition());
                }
            }
        });
    }
}
