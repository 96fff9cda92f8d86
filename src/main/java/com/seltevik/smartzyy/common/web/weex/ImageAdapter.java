package com.seltevik.smartzyy.common.web.weex;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * Loads a weex page's images through Picasso; an empty URL clears the image.
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        Picasso.with(view.getContext()).load(url).into(view);
    }
}
