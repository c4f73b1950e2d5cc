/*
 * ViewPager that advances one page every 3000 ms. A main-looper Handler moves the page and then
 * re-posts its own message, so scrolling continues until stopAutoScroll removes the pending
 * message.
 */
package com.landetor.view.mfy.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.landetor.view.mfy.adapter.MyPagerAdapter;

/**
 * 自动翻页的广告栏
 */
public class AutoScrollViewPager extends ViewPager {
	public static final int INTERVAL = 3000;
	private static final int SCROLL_WHAT = 0;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			setCurrentItem(getCurrentItem() + 1, true);
			sendEmptyMessageDelayed(SCROLL_WHAT, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置适配器,从适配器的起始位置开始 */
	public void setMyAdapter(MyPagerAdapter adapter) {
		setAdapter(adapter);
		setCurrentItem(adapter.getStartPosition());
	}

	/** 开始自动翻页,可在任意线程调用 */
	public void startAutoScroll() {
		// Removing first keeps a single pending message, so repeated starts do not speed up the
		// cycle.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, INTERVAL);
	}

	public void stopAutoScroll() {
		handler.removeMessages(SCROLL_WHAT);
	}
}
