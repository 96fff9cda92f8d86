/*
 * Shows the title bar for H5 pages. The nested Builder's build() passes the base builder's params
 * to a new ZlpTitleBar. That bar inflates h5_title_bar, and applyView() copies the left click
 * listener, the left and right texts and the title into the layout's views.
 */
package com.seltevik.smartzyy.common.web.navigation;

import android.content.Context;
import android.view.ViewGroup;

import com.seltevik.framelibrary.navigationbar.DefaultNavigationBar;
import com.seltevik.smartzyy.R;

public class ZlpTitleBar extends DefaultNavigationBar {

    public ZlpTitleBar(DefaultNavigationBar.Builder.DefaultNavigationParams params) {
        super(params);
    }

    //绑定与布局关联

    @Override
    public int bindLayoutId() {
        // The view ids used in applyView() must exist in this layout.
        return R.layout.h5_title_bar;
    }


    public static class Builder extends DefaultNavigationBar.Builder {

        public Builder(Context context, ViewGroup parent) {
            super(context, parent);
        }

        @Override
        public DefaultNavigationBar build() {
            // P holds the values set on the base builder, so whatever the caller set before
            // build() reaches applyView().
            return new ZlpTitleBar(P);
        }
    }


    @Override
    public void applyView() {
        // Only the left text view gets a click listener; the right text and the title are
        // display-only here.
        setOnClickListener(R.id.h5_title_left_tv,
                ((DefaultNavigationBar.Builder.DefaultNavigationParams) getParams()).mLeftOnClickListener);
        setText(R.id.h5_title_left_tv, ((DefaultNavigationBar.Builder.DefaultNavigationParams) getParams()).mLeftText);
        setText(R.id.h5_title_right_tv, ((DefaultNavigationBar.Builder.DefaultNavigationParams) getParams()).mRightText);
        setText(R.id.h5_title_tv, ((DefaultNavigationBar.Builder.DefaultNavigationParams) getParams()).mTitle);
    }
}
