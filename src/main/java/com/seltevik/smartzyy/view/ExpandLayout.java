/*
 * A RelativeLayout that animates its own height between a fixed 190 dp minimum and a maximum
 * derived from the screen size, swapping its background at either end. The constructor marks it
 * expanded, computes the maximum in dp and posts a task that stores that maximum in pixels.
 * collapse, toggleExpand and initExpand then run a ValueAnimator that writes each frame's value
 * into the layout params.
 */
package com.seltevik.smartzyy.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.util.DensityUtils;

public class ExpandLayout extends RelativeLayout {

	private View mLayoutView;
	private boolean mIsExpand;
	// dp
	private static final int MIN_HEIGHT = 190;
	/**
	 * Static and reassigned in every instance's initView, so all instances share the value
	 * computed last.
	 */
	private static int MAX_HEIGHT = 530;
	private int mViewHeight;
	private long mAnimationDuration;

	public ExpandLayout(Context context) {
		this(context, null);
	}

	public ExpandLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();

	}

	private void initView() {
		mLayoutView = this;
		mIsExpand = true;
		mAnimationDuration = 300;
		// The posted task runs after initView returns, so it reads the MAX_HEIGHT computed below
		// rather than the 530 default.
		setViewDimensions();

		// activity中按可用高度与设计稿(667dp)的比例计算,否则按屏幕高度比例计算
		Context context = getContext();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			Point size = new Point();
			activity.getWindowManager().getDefaultDisplay().getSize(size);
			int realHeight = DensityUtils.getHasVirtualKey(activity);
			Log.d("Expand", "height = " + size.y + ",screen heightPixels = " + realHeight);
			int deltaHeight = px2dp(realHeight - size.y);
			int realDpHeight = px2dp(size.y);

			int freeDp = 575;
			int realFreeDp = freeDp - deltaHeight;
			int designDp = 667;

			// Example at density 3, with a usable height of 1920 px and a real height of 2040 px:
			// deltaHeight = 40 dp, realDpHeight = 640 dp and realFreeDp = 535, so MAX_HEIGHT = 640
			// * 535 / 667 ≈ 513 dp.
			MAX_HEIGHT = (int) ((float) realDpHeight * (realFreeDp / (float) designDp));
		} else {
			int realDpHeight = px2dp((float) getResources().getDisplayMetrics().heightPixels * 0.86206895f);
			MAX_HEIGHT = realDpHeight;
		}

	}

	private float dp2px(float dpValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
	}

	private int px2dp(float pxValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating, to round to the nearest dp: 121 px at density 3 is 40.33,
		// which becomes 40.
		return (int) (pxValue / scale + 0.5f);
	}

	public void initExpand(boolean isExpand) {
		mIsExpand = isExpand;
		if (!mIsExpand) {
			// A duration of 10 gives a 5 ms delay and a 5 ms run, so a collapsed start is reached
			// almost at once. Passing true only records the state.
			animateToggle(1 * 10);
		}
	}

	public void setAnimationDuration(long duration) {
		mAnimationDuration = duration;
	}

	private void setViewDimensions() {

		mLayoutView.post(new Runnable() {
			@Override
			public void run() {
				// mViewHeight is set only here, in pixels, and is then the expanded end value for
				// every animation.
				if (mViewHeight <= 0) {
					mViewHeight = (int) dp2px(MAX_HEIGHT);
				}
			}
		});
	}

	private static void setViewHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// getLayoutParams is non-null only once the view has a parent, so animations need the
		// layout attached.
		params.height = height;
		view.requestLayout();
	}

	private void animateToggle(long duration) {
		final float minHeight = dp2px(MIN_HEIGHT);
		ValueAnimator anim;
		if (mIsExpand) {
			// Both directions start from their fixed end value, not from the current height.
			anim = ValueAnimator.ofFloat(minHeight, mViewHeight);
		} else {
			anim = ValueAnimator.ofFloat(mViewHeight, minHeight);
		}

		// 动画时长和启动延迟各占一半
		anim.setDuration(duration / 2);
		// With the default 300 ms, the animation waits 150 ms and then runs for 150 ms.
		anim.setStartDelay(duration / 2);

		// 添加一个更新监听器来响应动画的执行
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float val = (Float) animation.getAnimatedValue();
				// 每一帧的值作为控件高度
				setViewHeight(mLayoutView, (int) val);

				// Endpoints are compared exactly, so the background changes only on a frame that
				// reports the end value; expanding ends at mViewHeight, a whole pixel count.
				if (val == minHeight) {
					mLayoutView.setBackground(getContext().getResources().getDrawable(R.color.white));
				} else if (val == mViewHeight) {
					mLayoutView.setBackground(getContext().getResources().getDrawable(R.drawable.mine_content_style));
				}
			}
		});

		anim.start();
	}

	public boolean isExpand() {
		return mIsExpand;
	}

	public void collapse() {
		mIsExpand = false;
		animateToggle(mAnimationDuration);
	}

	private void expand() {
		mIsExpand = true;
		animateToggle(mAnimationDuration);
	}

	/**
	 * The recorded state is flipped first, and the animation then runs toward the new state.
	 */
	public void toggleExpand() {
		if (mIsExpand) {
			collapse();
		} else {
			expand();
		}
	}
}
