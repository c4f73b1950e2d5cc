/*
 * Vertical index bar of 27 labels, "#" then A to Z, drawn in equal slices of the view's height.
 * Touching or dragging maps the finger's y to a slice. The label is shown in the optional TextView
 * and passed to the listener. Lifting or cancelling hides the TextView.
 */
package com.landetor.view.mfy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条:触摸时报告字母并在提示框中显示
 */
public class AlphabetScrollBar extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchBarListener mTouchListener;
	private TextView mTextView;

	public interface OnTouchBarListener {
		void onTouch(String letter);
	}

	public AlphabetScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.GRAY);
	}

	public void setOnTouchBarListener(OnTouchBarListener listener) {
		mTouchListener = listener;
	}

	/** 显示当前字母的提示框 */
	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets height/27 pixels; the text is 80% of a slice and its baseline sits at
		// the bottom of slice i.
		float h = getHeight() / (float) LETTERS.length;
		mPaint.setTextSize(h * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 1), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (mTextView != null) {
				mTextView.setVisibility(GONE);
			}
			// Returning true for every event keeps the later moves of the gesture coming to this
			// view.
			return true;
		}
		// Example: on a 540 px bar each slice is 20 px, so y = 65 gives 65/540*27 = 3.25, index 3,
		// "C". A y above the bar or below it is clamped to "#" or "Z".
		int i = (int) (event.getY() / getHeight() * LETTERS.length);
		String letter = LETTERS[Math.max(0, Math.min(LETTERS.length - 1, i))];
		if (mTextView != null) {
			mTextView.setText(letter);
			mTextView.setVisibility(VISIBLE);
		}
		if (mTouchListener != null) {
			mTouchListener.onTouch(letter);
		}
		return true;
	}
}
