/*
 * Vertical list built in two phases. The addBasicItem overloads only fill mItemList, and clear
 * empties it; commit turns the whole list into rows, so added items appear only after commit. Row
 * i always comes from item i, which getSelectId and updViewRightMsgByIndex depend on. Selection
 * lives in each row's selected state, so every commit resets it.
 */
package com.landetor.view.mfy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landetor.activity.R;
import com.landetor.view.mfy.model.BasicItem;
import com.landetor.view.mfy.model.IListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格样式的列表:图标、标题、副标题、右侧信息;check模式的行可以勾选
 */
public class UITableView extends LinearLayout {
	private List<IListItem> mItemList = new ArrayList<IListItem>();
	private ClickListener mClickListener;

	public interface ClickListener {
		void onClick(int index);
	}

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addBasicItem(int drawable, String title, String summary) {
		mItemList.add(new BasicItem(drawable, title, summary));
	}

	public void addBasicItem(int drawable, String title, String summary, String rightMsg) {
		BasicItem item = new BasicItem(drawable, title, summary);
		item.setRightMsg(rightMsg);
		mItemList.add(item);
	}

	public void addBasicItem(String title, String summary, String rightMsg, boolean clickable) {
		mItemList.add(new BasicItem(title, summary, rightMsg, clickable));
	}

	public void addBasicItem(BasicItem item) {
		mItemList.add(item);
	}

	public void setClickListener(ClickListener listener) {
		this.mClickListener = listener;
	}

	public void clear() {
		mItemList.clear();
		removeAllViews();
	}

	/** 生成所有行 */
	public void commit() {
		// Old rows are removed first, so commit can run again after more items are added without
		// duplicating rows.
		removeAllViews();
		for (int i = 0; i < mItemList.size(); i++) {
			final int index = i;
			// Every item is cast to BasicItem, so other IListItem types cannot be committed.
			final BasicItem item = (BasicItem) mItemList.get(i);
			final View row = LayoutInflater.from(getContext()).inflate(R.layout.list_item_basic, this, false);
			ImageView image = (ImageView) row.findViewById(R.id.image);
			// A drawable of -1 or below keeps the layout's own image.
			if (item.getDrawable() > -1) {
				image.setImageResource(item.getDrawable());
			}
			((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
			TextView subtitle = (TextView) row.findViewById(R.id.subtitle);
			subtitle.setText(item.getSubtitle());
			// A null subtitle hides its view with GONE, which also frees its space.
			subtitle.setVisibility(item.getSubtitle() == null ? GONE : VISIBLE);
			((TextView) row.findViewById(R.id.itemCount)).setText(item.getRightMsg());
			final boolean check = "check".equals(item.getMode());
			final ImageView checkView = (ImageView) row.findViewById(R.id.check);
			if (check) {
				checkView.setImageResource(R.drawable.checkbox_unselect);
				checkView.setVisibility(VISIBLE);
			}
			// Rows that are not clickable get no listener, so check rows among them cannot be
			// toggled.
			if (item.isClickable()) {
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (check) {
							// The row is toggled before the callback, so the listener already sees
							// the new state through getSelectId.
							row.setSelected(!row.isSelected());
							checkView.setImageResource(row.isSelected() ? R.drawable.checkbox_selected
									: R.drawable.checkbox_unselect);
						}
						if (mClickListener != null) {
							mClickListener.onClick(index);
						}
					}
				});
			}
			addView(row);
		}
	}

	/** 勾选的行的记录ID */
	public ArrayList<String> getSelectId() {
		ArrayList<String> ids = new ArrayList<String>();
		// Walks the rendered children, so items added since the last commit are not considered.
		for (int i = 0; i < getChildCount(); i++) {
			BasicItem item = (BasicItem) mItemList.get(i);
			if ("check".equals(item.getMode()) && getChildAt(i).isSelected()) {
				ids.add(item.getPkid());
			}
		}
		return ids;
	}

	/** 修改某一行右侧的信息 */
	public void updViewRightMsgByIndex(String msg, int index) {
		((BasicItem) mItemList.get(index)).setRightMsg(msg);
		((TextView) getChildAt(index).findViewById(R.id.itemCount)).setText(msg);
	}
}
