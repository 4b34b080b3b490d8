/*
 * Holds the fixed table of six menu categories, each a title and a drawable id, in a static array.
 */
package com.jaltero.redpepper.menuConstants;

import com.jaltero.redpepper.R;

public class MenuObject {
	private static MenuCategory[] mMenuCategories;
	public static String ICON = "icon";
	public static String TITLE = "title";

	/**
	 * Must run before getCount or getCategory, which read the array directly. Calling it again
	 * replaces the table with an equal one.
	 */
	public static void init() {
		mMenuCategories = new MenuCategory[] { new MenuCategory("湖南", R.drawable.menu_hunan),
				new MenuCategory("天下", R.drawable.menu_world), new MenuCategory("人事", R.drawable.menu_social),
				new MenuCategory("生活", R.drawable.menu_life), new MenuCategory("八卦", R.drawable.menu_fun),
				new MenuCategory("红图汇", R.drawable.menu_pics), };
	}

	public static int getCount() {
		return mMenuCategories.length;
	}

	public static MenuCategory getCategory(int i) {
		return mMenuCategories[i];
	}

}
