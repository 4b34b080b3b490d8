package com.jaltero.redpepper.settingConstants;

public class SettingCategory {
	private int iconID;
	private String title;

	public SettingCategory(int iconId, String title) {
		this.iconID = iconId;
		this.title = title;
	}

	public int getIconID() {
		return iconID;
	}

	public String getTitle() {
		return title;
	}
}
