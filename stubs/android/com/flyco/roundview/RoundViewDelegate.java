/*
 * Stand-in for FlycoRoundView's RoundViewDelegate: sets the round background's stroke.
 */
package com.flyco.roundview;

import android.graphics.drawable.GradientDrawable;

public class RoundViewDelegate {

    private final GradientDrawable background;

    RoundViewDelegate(GradientDrawable background) {
        this.background = background;
    }

    public void setStrokeColor(int strokeColor) {
        background.setStroke(2, strokeColor);
    }
}
