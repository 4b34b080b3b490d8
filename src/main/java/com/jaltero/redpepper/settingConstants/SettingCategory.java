/*
 * Passes the title and icon on to MenuCategory in its own argument order, so settings lists reuse
 * the menu's category type.
 */
package com.jaltero.redpepper.settingConstants;

import com.jaltero.redpepper.menuConstants.MenuCategory;

/**
 * A settings entry: a menu category whose constructor takes the drawable id first.
 */
public class SettingCategory extends MenuCategory {
	public SettingCategory(int iconId, String title) {
		super(title, iconId);
	}
}
