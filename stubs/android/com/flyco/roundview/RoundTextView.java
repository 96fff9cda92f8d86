/*
 * Stand-in for FlycoRoundView's RoundTextView (com.flyco.roundview), which no registry here serves:
 * a TextView drawn on a round background whose stroke colour the delegate sets.
 */
package com.flyco.roundview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {

    private final RoundViewDelegate delegate;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xFF4A90E2);
        setBackground(background);
        delegate = new RoundViewDelegate(background);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
