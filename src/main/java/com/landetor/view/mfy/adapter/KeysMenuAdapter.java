/*
 * Adapter that shows each key in the given list as one centered text cell at least 60 dp tall. The
 * first line is xqName and the second is buildName plus buildNameOther. Positions also serve as
 * item ids.
 */
package com.landetor.view.mfy.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetor.bean.KeyInfor;
import com.landetor.utils.Utils;

import java.util.List;

/**
 * 选择钥匙的菜单:每把钥匙一格
 */
public class KeysMenuAdapter extends BaseAdapter {
	private Context context;
	private List<KeyInfor> keys;

	public KeysMenuAdapter(Context context, List<KeyInfor> keys) {
		this.context = context;
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused only as TextView, which holds because this adapter creates
		// nothing else.
		TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
		KeyInfor key = keys.get(position);
		tv.setGravity(Gravity.CENTER);
		tv.setMinHeight(Utils.dip2px(context, 60));
		tv.setText(key.getXqName() + "\n" + key.getBuildName()
				+ (key.getBuildNameOther() == null ? "" : key.getBuildNameOther()));
		return tv;
	}
}
