package com.landetor.view.mfy.model;

/**
 * The interface that any list item needs to implement for the list to extract
 * the content to display on the label.
 */
public interface IListItem {
    public boolean isClickable();
    
    public void setClickable(boolean clickable);

	/**
	 * pkid carries the record id behind a list row.
	 */
	public String getPkid();

	public void setPkid(String pkid);
}
