/*
 * Button that, on each click, sweeps a 90° arc once around its edge over the duration given to
 * setRollAnimator. performClick starts a ValueAnimator from 0 to 360, whose updates store the
 * angle in mAngle and redraw. onDraw draws the arc only while mAngle is not negative.
 */
package com.landetor.view.mfy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 圆形按钮:点击时外圈有一段弧线转一圈
 */
public class CircleButton extends Button {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mDuration;
	/**
	 * -1 means no arc; the animator sets it back to -1 on its last frame so the arc disappears
	 * when the sweep ends.
	 */
	private float mAngle = -1;

	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(6);
	}

	/** 设置转动弧线的颜色和一圈的时间 */
	public void setRollAnimator(int color, int duration) {
		mPaint.setColor(color);
		mDuration = duration;
	}

	@Override
	public boolean performClick() {
		ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
		// mDuration stays 0 until setRollAnimator is called.
		animator.setDuration(mDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mAngle = animation.getAnimatedFraction() < 1 ? (Float) animation.getAnimatedValue() : -1;
				invalidate();
			}
		});
		animator.start();
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAngle >= 0) {
			// The radius is pulled in by 3 px, half the 6 px stroke, so the arc stays inside the
			// view. The start angle mAngle - 90 makes a sweep at 0 begin at the top.
			float r = Math.min(getWidth(), getHeight()) / 2f - 3;
			canvas.drawArc(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r,
					mAngle - 90, 90, false, mPaint);
		}
	}
}
