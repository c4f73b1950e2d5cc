/*
 * Popup for the two avatar-source buttons that closes itself before passing the tapped button on
 * to the caller's listener.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.landetor.activity.R;

/**
 * 选择头像:拍照或从相册选择
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, final View.OnClickListener itemsOnClick) {
		// Full-width, content-height window; the final true argument makes it focusable.
		super(LayoutInflater.from(context).inflate(R.layout.select_pic_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The original view is forwarded, so the caller tells the two buttons apart by
				// v.getId().
				itemsOnClick.onClick(v);
			}
		};
		getContentView().findViewById(R.id.btn_take_photobbs).setOnClickListener(listener);
		getContentView().findViewById(R.id.btn_pick_photobbs).setOnClickListener(listener);
	}
}
