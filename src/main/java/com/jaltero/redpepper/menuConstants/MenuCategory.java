/*
 * Holds one menu entry's title text and drawable resource id, both fixed at construction.
 */
package com.jaltero.redpepper.menuConstants;

public class MenuCategory {
	private int iconID;
	private String title;

	public MenuCategory(String title, int picId) {
		this.iconID = picId;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public int getIconID() {
		return iconID;
	}

}
