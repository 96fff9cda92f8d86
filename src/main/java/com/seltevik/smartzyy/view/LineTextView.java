/*
 * Draws a string one character at a time, spread evenly across the view's width. The first
 * character sits near the left edge, the last near the right edge, and the rest are centered in
 * equal slots. setText splits the text and measures glyph sizes with the view's own Paint. onDraw
 * reads the width, height and text size again before placing each character.
 */
package com.seltevik.smartzyy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.seltevik.smartzyy.R;

public class LineTextView extends AppCompatTextView {

    private Context mContext;
    private Paint mPaint;
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Starts at 15 and is given to the paint in the constructors. init later overwrites the field
     * with the TextView's size without changing the paint.
     */
    private float mTextSize = 15;
    private String mText;
    private int mTextCount;
    private int mOneTextWidth;
    private int mOneTextHeight;
    private String[] mTextArray;

    public LineTextView(Context context) {
        super(context);
        mContext = context;
        init();

        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.colorVerifyCode));
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
    }

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.colorVerifyCode));
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width and height are still 0 during construction, so they are read again on every draw.
        init();
        drawText(canvas);
    }

    // 将文字逐个分散对齐绘制在整个宽度上
    private void drawText(Canvas canvas) {
        if (mTextCount == 0) {
            return;
        }
        // Example: a width of 300 with four characters gives a span of 75. The first character is
        // drawn at 2 dp; the second and third are centered at 112 and 187, less half a glyph
        // width; the last ends 2 dp before the right edge.
        int span = mViewWidth / mTextCount;
        int y;
        // This baseline centers the first character's height: a 40 px view with 20 px tall text
        // gives y = 10 + 20 = 30.
        y = (mViewHeight - mOneTextHeight) / 2 + mOneTextHeight;
        for (int i = 0; i < mTextCount; i++) {
            if (i == mTextCount - 1) {
                canvas.drawText(mTextArray[i], mViewWidth - mOneTextWidth - dip2px(mContext, 2), y, mPaint);
            } else if (i == 0 || i == mTextCount - 1) {
                canvas.drawText(mTextArray[i], i * span + dip2px(mContext, 2), y, mPaint);
            } else {
                canvas.drawText(mTextArray[i], i * span + span / 2 - mOneTextWidth / 2, y, mPaint);
            }
        }
    }

    private void init() {
        setPadding(0, 0, 0, 0);
        mViewWidth = getWidth();
        mViewHeight = getHeight();
        mTextSize = getTextSize();
    }

    /**
     * The text is kept only in this class's fields and is not passed to the TextView superclass.
     * Null is ignored, and an empty string leaves the count at 0, so drawText draws nothing.
     */
    public void setText(String text) {
        if (text == null) {
            return;
        }
        mText = text;
        mTextCount = text.length();
        // Every slot uses the width of one fixed CJK character, so the centering assumes
        // full-width glyphs.
        mOneTextWidth = getCharBounds("汉").width();
        mOneTextHeight = getCharBounds(text).height();
        String[] tmpArray = new String[mTextCount];
        for (int i = 0; i < mTextCount; i++) {
            tmpArray[i] = text.substring(i, i + 1);
        }
        mTextArray = tmpArray;
        invalidate();
    }

    public void setmTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
        mPaint.setTextSize(mTextSize);
        if (mText != null) {
            // Running setText again re-measures the glyph bounds at the new paint size.
            setText(mText);
        }
    }

    // 取第一个字符的绘制边界
    private Rect getCharBounds(String text) {
        Rect rect = new Rect();
        // Math.min keeps the range valid for an empty string, which yields an empty rectangle.
        mPaint.getTextBounds(text, 0, Math.min(1, text.length()), rect);
        return rect;
    }

    private static int dip2px(Context ctx, float dip) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, to round to the nearest pixel: 2 dp at density 2.75 is 5.5,
        // which becomes 6.
        return (int) (dip * scale + 0.5f);
    }

}
