/*
 * Draws a filled arc whose curve rises from both side edges to the top of the view, using a height
 * and color read from XML attributes. onScroll turns a scroll distance into extra measured height
 * and then triggers a new measure and draw, so the view grows downward while the arc stays tied to
 * its width.
 */
package com.seltevik.smartzyy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.seltevik.smartzyy.R;

public class ArcView extends View implements View.OnLayoutChangeListener {

	// 弧线两端的高度
	private int mArcHeight = 40;
	// 控件的宽高
	private int mWidth, mHeight;
	// 画笔
	private Paint mPaint;
	// 弧线颜色
	private int mArcColor = Color.WHITE;

	// 滚动距离换算为叠加高度时的除数
	private static int MAX_ARC_HEIGHT = 40;

	// 每次记载自身高度时候叠加的值
	private int mStepHeight;

	public ArcView(Context context) {
		this(context, null);
	}

	public ArcView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArcView, defStyleAttr, 0);
		// Indexes 0 and 1 are positions in the ArcView styleable array. Without the attribute, the
		// default 40 is treated as dp, so at density 3 the arc ends sit at 120 px.
		mArcHeight = array.getDimensionPixelSize(0, (int) dp2px(mArcHeight));
		mArcColor = array.getColor(1, mArcColor);
		array.recycle();
		init();
	}

	public int getArcHeight() {
		return mArcHeight;
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(mArcColor);
		mPaint.setAntiAlias(true);

	}

	/**
	 * dp转px
	 * 
	 * @param dpVal
	 * @return
	 */
	private float dp2px(float dpVal) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getContext().getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = MeasureSpec.getSize(widthMeasureSpec);

		// 高度叠加滚动产生的值
		mHeight = MeasureSpec.getSize(heightMeasureSpec)+mStepHeight;
		setMeasuredDimension(mWidth, mHeight);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Path path = new Path();
		path.moveTo(0, mArcHeight);
		// 弧线的长度为view的宽度,控制点水平居中,贝塞尔曲线两个端点的坐标Y都是mArcHeight
		path.quadTo(mWidth / 2, -mArcHeight, mWidth, mArcHeight);
		canvas.drawPath(path, mPaint);
		Log.d("ContentValues", "onDraw");
	}

	public void onScroll(int step) {
		// Integer division: a step of 200 adds 5 px, any step from -39 to 39 adds nothing, and
		// negative steps shrink the height. requestLayout reruns onMeasure with the new value.
		mStepHeight = step / MAX_ARC_HEIGHT;
		requestLayout();
		invalidate();
	}

	@Override
	public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		
		
	}

}
