/*
 * Builds a static table of the five text-news categories in init and serves it by position. Size
 * and getCategoryInfo read that table, so init must run first or they throw NullPointerException.
 */
package com.jaltero.redpepper.common;

public class CategoryObject {
	private static CategoryInfo[] categoryInfos;

	public static void init() {
		categoryInfos = new CategoryInfo[] {
				new CategoryInfo(Constants.CATEGORY_HUNA_NEWS_INT,
						Constants.CATEGORY_HUNA_NEWS_ID,
						Constants.CATEGORY_HUNA_NEWS_NAME),
				new CategoryInfo(Constants.CATEGORY_WORLD_NEWS_INT,
						Constants.CATEGORY_WORLD_NEWS_ID,
						Constants.CATEGORY_WORLD_NEWS_NAME),
				new CategoryInfo(Constants.CATEGORY_SOCIAL_NEWS_INT,
						Constants.CATEGORY_SOCIAL_NEWS_ID,
						Constants.CATEGORY_SOCIAL_NEWS_NAME),
				new CategoryInfo(Constants.CATEGORY_LIFE_NEWS_INT,
						Constants.CATEGORY_LIFE_NEWS_ID,
						Constants.CATEGORY_LIFE_NEWS_NAME),
				new CategoryInfo(Constants.CATEGORY_FUN_NEWS_INT,
						Constants.CATEGORY_FUN_NEWS_ID,
						Constants.CATEGORY_FUN_NEWS_NAME) };
	}

	public static int Size() {
		return categoryInfos.length;
	}

	public static CategoryInfo getCategoryInfo(int position) {
		// Position must lie in 0 to Size()-1, here 0 to 4, which matches each entry's
		// CATEGORY_*_INT value.
		return categoryInfos[position];
	}

}
