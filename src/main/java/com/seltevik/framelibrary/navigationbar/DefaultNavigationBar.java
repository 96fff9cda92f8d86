/*
 * Builds a title bar from the Builder's settings and inserts it as the first child of a parent
 * view during construction. The Builder collects values into DefaultNavigationParams, and build()
 * passes them to the constructor. The constructor picks the parent, inflates bindLayoutId(), adds
 * the view at index 0, then calls applyView. Subclasses override bindLayoutId and applyView.
 * Because both run inside this constructor, a subclass's own fields are not yet assigned when they
 * run.
 */
package com.seltevik.framelibrary.navigationbar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltevik.framelibrary.R;

/**
 * A title bar inflated at the top of its parent (the activity's content when none is given), with
 * a back view and a title; subclasses give their own layout and fill it in applyView.
 */
public class DefaultNavigationBar {

    private final Builder.DefaultNavigationParams mParams;
    private View mNavigationView;

    public DefaultNavigationBar(Builder.DefaultNavigationParams params) {
        mParams = params;
        ViewGroup parent = params.mParent;
        if (parent == null) {
            // With no parent given, the context must be an Activity whose content view is already
            // set, and the first child of android.R.id.content must be a ViewGroup; otherwise the
            // casts throw ClassCastException.
            parent = (ViewGroup) ((ViewGroup) ((Activity) params.mContext).findViewById(android.R.id.content)).getChildAt(0);
        }
        // Inflating with attachToRoot false keeps the layout's own layout params, and addView at
        // index 0 puts the bar before the parent's existing children.
        mNavigationView = LayoutInflater.from(params.mContext).inflate(bindLayoutId(), parent, false);
        parent.addView(mNavigationView, 0);
        applyView();
    }

    public Object getParams() {
        return mParams;
    }

    public int bindLayoutId() {
        return R.layout.default_navigation_bar;
    }

    public void applyView() {
        setOnClickListener(R.id.back, mParams.mLeftOnClickListener);
        setText(R.id.title, mParams.mTitle);
    }

    protected void setText(int viewId, String text) {
        TextView tv = mNavigationView.findViewById(viewId);
        // A missing view or null text leaves the layout's value as it is, so a subclass layout
        // without a back or title view still works.
        if (tv != null && text != null) {
            tv.setText(text);
        }
    }

    protected void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = mNavigationView.findViewById(viewId);
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        }
    }

    public static class Builder {

        /**
         * The same params object is passed to the bar, so setters called after build() change
         * getParams() but not the views already filled in.
         */
        protected DefaultNavigationParams P;

        public Builder(Context context) {
            this(context, null);
        }

        public Builder(Context context, ViewGroup parent) {
            P = new DefaultNavigationParams(context, parent);
        }

        public Builder setTitle(String title) {
            P.mTitle = title;
            return this;
        }

        public Builder setLeftClickListener(View.OnClickListener listener) {
            P.mLeftOnClickListener = listener;
            return this;
        }

        public DefaultNavigationBar build() {
            return new DefaultNavigationBar(P);
        }

        public static class DefaultNavigationParams {
            public final Context mContext;
            public final ViewGroup mParent;
            public View.OnClickListener mLeftOnClickListener;
            public String mLeftText;
            public String mRightText;
            public String mTitle;

            DefaultNavigationParams(Context context, ViewGroup parent) {
                mContext = context;
                mParent = parent;
            }
        }
    }
}
