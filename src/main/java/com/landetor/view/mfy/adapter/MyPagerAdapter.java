/*
 * Feeds a ViewPager a long run of pages that cycle through a fixed set of background images. The
 * constructor builds one ImageView per resource id and sets a start page well inside the range, so
 * the caller can scroll backward as well as forward. Each page index maps to an image by taking it
 * modulo the image count.
 */
package com.landetor.view.mfy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {  
	private Context mContext;  
	private List<View> views = null;  
	public static final int DEFAULT_SCROLL_CYCLE = 2000;  
	private int scrollCycle = DEFAULT_SCROLL_CYCLE;  
	private int[] mImgId;  
	private int startPosition = 100;  
	public MyPagerAdapter (Context ctx, int[] imgId) {              
		mContext = ctx;  
		mImgId = imgId;  
		views = new ArrayList<View> ();  
		for (int i = 0;i < mImgId.length;i++)  
		{  
			ImageView img = new ImageView (mContext);  
			img.setBackgroundResource(mImgId[i]);
			views.add(img);  
		}
		// Example: 3 images give a start of 300 and a count of 300 + 3 * 2000 = 6300 pages.
		startPosition = views.size()*startPosition;  
	}  

	public int getStartPosition () {  
		return startPosition;  
	}  

	@Override  
	public int getCount() {  
		return startPosition + views.size()* scrollCycle;  
	}  

	@Override  
	public void destroyItem(View container, int position, Object object) {  
		((ViewPager) container).removeView((View) object);  
	}  

	@Override  
	public Object instantiateItem(View container, int position) {     
		View v=views.get(position % views.size());
		// 视图已被添加到其他父容器时，新建一个相同图片的视图
		ViewGroup parent = (ViewGroup) v.getParent();  
		// A cached view can have only one parent. When two live pages map to the same image, for
		// example with two images, a fresh ImageView with the same background is used instead.
		if (parent != null) {  
			ImageView img = new ImageView (mContext);  
			img.setBackgroundResource(mImgId[position % views.size()]);
			v = img;
		}
		((ViewPager)container).addView(v,0);  
		return v;         
	}  
	@Override  
	public boolean isViewFromObject(View view, Object object) {  
		// instantiateItem returns the view itself as the page key, so identity comparison is
		// enough.
		return view == object;  
	}  

   
}
