/*
 * Vertical layout giving pull-down-to-refresh, with a 40 dp text header above a content view made
 * by the subclass. onInterceptTouchEvent takes over a gesture once it moves down past the touch
 * slop while the content is at its top. onTouchEvent then updates the header text. On release past
 * the header height it sets the refreshing flag and calls the listener. onPullDownRefreshComplete
 * clears the flag, and no new refresh starts until then.
 */
package com.landetor.view.mfy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landetor.utils.Utils;

/**
 * 下拉刷新:头部显示状态和最后更新时间,下拉超过头部高度后松开即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private T mRefreshableView;
	private TextView mHeader;
	private CharSequence mLastUpdatedLabel = "";
	private OnRefreshListener<T> mRefreshListener;
	/**
	 * Blocks header updates and new refreshes between the listener call and
	 * onPullDownRefreshComplete.
	 */
	private boolean mRefreshing = false;
	private float mLastMotionY;
	private int mTouchSlop;

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new TextView(context);
		mHeader.setHeight(Utils.dip2px(context, 40));
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Called from this constructor, so it runs before the subclass's own field initialisers.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showHeader("下拉刷新");
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在顶部 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdatedLabel = label;
		showHeader("下拉刷新");
	}

	/** 刷新结束 */
	public void onPullDownRefreshComplete() {
		mRefreshing = false;
		showHeader("下拉刷新");
	}

	private void showHeader(String state) {
		mHeader.setText(state + "  最后更新:" + mLastUpdatedLabel);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionY = ev.getY();
		}
		// Only downward moves are taken. Example: with a 16 px slop, a finger 20 px below its
		// ACTION_DOWN point while the content is at the top is intercepted.
		return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - mLastMotionY > mTouchSlop
				&& isReadyForPullDown();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing) {
				// The pull is measured from the last ACTION_DOWN y; pulling further than the
				// header's height switches the text to the release prompt.
				showHeader(ev.getY() - mLastMotionY > mHeader.getHeight() ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// All three conditions must hold at release, so a shorter pull only resets nothing and
			// leaves the header text as last shown.
			if (!mRefreshing && isReadyForPullDown() && ev.getY() - mLastMotionY > mHeader.getHeight()) {
				mRefreshing = true;
				showHeader("正在刷新…");
				if (mRefreshListener != null) {
					mRefreshListener.onPullDownToRefresh(this);
				}
			}
			break;
		}
		// Always consumes the event so the rest of the gesture stays with this layout.
		return true;
	}
}
