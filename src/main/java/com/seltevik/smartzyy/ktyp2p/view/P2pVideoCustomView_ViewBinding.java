/*
 * Fills the custom view's annotated view fields by looking up each child id in a source view, and
 * clears them again on unbind. Each lookup is required, so a missing id or a view of the wrong
 * class fails at bind time.
 */
package com.seltevik.smartzyy.ktyp2p.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.bridavio.p2plib.widget.P2pVideoRender;
import com.seltevik.smartzyy.R;

public class P2pVideoCustomView_ViewBinding implements Unbinder {
    private P2pVideoCustomView target;

    @UiThread
    public P2pVideoCustomView_ViewBinding(P2pVideoCustomView target) {
        // The custom view is also the source, because its layout is inflated directly into it.
        this(target, target);
    }

    @UiThread
    public P2pVideoCustomView_ViewBinding(P2pVideoCustomView target, View source) {
        this.target = target;

        // The description string names the field in the exception thrown when the view is missing
        // or has another type.
        target.compereImage = Utils.findRequiredViewAsType(source, R.id.compere_Image, "field 'compereImage'", RoundTextView.class);
        target.compereNoVideoLayout = Utils.findRequiredViewAsType(source, R.id.compere_no_video_layout, "field 'compereNoVideoLayout'", RelativeLayout.class);
        target.videoRender = Utils.findRequiredViewAsType(source, R.id.video_render, "field 'videoRender'", P2pVideoRender.class);
        target.compereNameTextView = Utils.findRequiredViewAsType(source, R.id.compere_name_text_view, "field 'compereNameTextView'", TextView.class);
        target.fullBottomBackground = Utils.findRequiredViewAsType(source, R.id.full_bottom_background, "field 'fullBottomBackground'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        P2pVideoCustomView target = this.target;
        // target being null marks the bindings as already cleared, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.compereImage = null;
        target.compereNoVideoLayout = null;
        target.videoRender = null;
        target.compereNameTextView = null;
        target.fullBottomBackground = null;
    }
}
