/*
 * Holds an id, nikeName and photo set once by the constructor; only nikeName has a getter.
 */
package com.easemob.applib.utils;

public class Friends {
	private String id;
	private String nikeName;
	private String photo;

	public Friends(String id, String nikeName, String photo) {
		this.id = id;
		this.nikeName = nikeName;
		this.photo = photo;
	}

	public String getNikeName() {
		return nikeName;
	}
}
