/*
 * Holds the display data for one list row: title, subtitle, optional right-side text, drawable and
 * color, plus a clickable flag, a display mode and a record id. Each constructor sets a different
 * subset of these fields and leaves the rest at their defaults. The class satisfies IListItem
 * through the clickable flag and the pkid accessors, and every field can be changed later through
 * its setter.
 */
package com.landetor.view.mfy.model;

/**
 * The basic item is a simplistic item that provides a title, subtitle and
 * drawable. This item is clickable by default.
 */
public class BasicItem implements IListItem {

	/**
	 * Stays -1 unless a constructor or setter supplies a value; the same holds for mColor.
	 */
	private int mDrawable = -1;
	private int mColor = -1;
	private String mTitle;
	private String mSubtitle;
	private String mRightMsg;
	/**
	 * Rows are clickable unless the constructor taking a boolean, or setClickable, says otherwise.
	 */
	private boolean mClickable = true;
	/**
	 * Starts as "normal"; only setMode changes it.
	 */
	private String mode = "normal";//正常显示
	/**
	 * No constructor sets this; it stays null until setPkid is called.
	 */
	private String pkid;//记录ID值
	
	public BasicItem(int _drawable, String _title, String _subtitle) {
		super();
		this.mDrawable = _drawable;
		this.mTitle = _title;
		this.mSubtitle = _subtitle;
	}
	
	public BasicItem(int _drawable, String _title, String _subtitle, int _color) {
		super();
		this.mDrawable = _drawable;
		this.mTitle = _title;
		this.mSubtitle = _subtitle;
		this.mColor = _color;
	}
	
	public BasicItem(String _title) {
		super();
		this.mTitle = _title;
	}

	public BasicItem(String _title, String _subtitle) {
		super();
		this.mTitle = _title;
		this.mSubtitle = _subtitle;
	}
	
	public BasicItem(String _title, String _subtitle, int _color) {
		super();
		this.mTitle = _title;
		this.mSubtitle = _subtitle;
		this.mColor = _color;
	}
	
	public BasicItem(String _title, String _subtitle, boolean _clickable) {
		super();
		this.mTitle = _title;
		this.mSubtitle = _subtitle;
		this.mClickable = _clickable;
	}
	
	public BasicItem(String _title, String _subtitle, String _rightMsg) {
		super();
		this.mTitle = _title;
		this.mSubtitle = _subtitle;
		this.mRightMsg = _rightMsg;
	}
	
	/**
	 * The only constructor that sets both the right-side text and the clickable flag.
	 */
	public BasicItem(String _title, String _subtitle, String _rightMsg, boolean _clickable) {
		super();
		this.mTitle = _title;
		this.mSubtitle = _subtitle;
		this.mRightMsg = _rightMsg;
		this.mClickable = _clickable;
	}
	

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public int getDrawable() {
		return mDrawable;
	}

	public void setDrawable(int drawable) {
		this.mDrawable = drawable;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public void setSubtitle(String summary) {
		this.mSubtitle = summary;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		this.mColor = color;
	}

	@Override
	public boolean isClickable() {
		return mClickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		this.mClickable = clickable;
	}

	public String getRightMsg() {
		return mRightMsg;
	}

	public void setRightMsg(String rightMsg) {
		this.mRightMsg = rightMsg;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}


	
	
}
