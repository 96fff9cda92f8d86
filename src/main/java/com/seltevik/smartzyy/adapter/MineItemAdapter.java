/*
 * Binds "my page" menu entries from the config result: title text and an icon URL loaded by Fresco
 * into a SimpleDraweeView, with taps on the whole row forwarded to the item click listener.
 */
package com.seltevik.smartzyy.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.common.ConfigInfoResult;

import java.util.List;

/**
 * 我的页面模块布局适配器
 */
public class MineItemAdapter extends CommonRecyclerAdapter<ConfigInfoResult.ConfigInfo.MyMenuBean> {

    public MineItemAdapter(Context context, List<ConfigInfoResult.ConfigInfo.MyMenuBean> datas, int LayoutId) {
        super(context, datas, LayoutId);
    }

    @Override
    public void convert(final ViewHolder holder, ConfigInfoResult.ConfigInfo.MyMenuBean data) {
        holder.setText(R.id.mine_item_tv, data.getTitle());
        SimpleDraweeView mine_item_icon_iv = holder.getView(R.id.mine_item_icon_iv);
        // Fresco fetches and caches the image for the parsed URI; when a row is recycled, only the
        // URI is swapped.
        mine_item_icon_iv.setImageURI(Uri.parse(data.getIcon()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, not captured at bind time, so it follows
                    // later list changes.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });

    }

}
