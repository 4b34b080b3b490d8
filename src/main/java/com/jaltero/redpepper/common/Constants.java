/*
 * Gathers the shared string and int constants: extra keys passed between activities, theme values,
 * category IDs, names and positions, labels and positions of the More menu entries, and the map
 * keys used for news lists, pictures and news details.
 */
package com.jaltero.redpepper.common;

public class Constants {
	// activity产生数据传递KEY
	public static final String POSITION = "position";
	public static final String CATEGORY_ID = "categoryId";
	public static final String CATEGORY_NAME = "categoryname";
	public static final String ID = "id";
	public static final String INTENT_ACTION = "intentAction";
	public static final String CURRENT_THEME = "currentTheme";
	public static final String CURRENT_TIME = "current_time";

	// 主题
	public static final int THEME_DAY = 0;
	public static final int THEME_NIGNT = 1;
	// 新闻分类
	// Id
	public static final String CATEGORY_SEARCH_ID = "000";
	public static final String CATEGORY_HEADLINE_ID = "1";
	public static final String CATEGORY_HUNA_NEWS_ID = "2";
	public static final String CATEGORY_WORLD_NEWS_ID = "3";
	public static final String CATEGORY_SOCIAL_NEWS_ID = "4";
	public static final String CATEGORY_LIFE_NEWS_ID = "5";
	public static final String CATEGORY_FUN_NEWS_ID = "6";
	public static final String CATEGORY_PICS_NEWS_ID = "8";
	// Name
	public static final String CATEGORY_HUNA_NEWS_NAME = "湖南";
	public static final String CATEGORY_WORLD_NEWS_NAME = "天下";
	public static final String CATEGORY_SOCIAL_NEWS_NAME = "人事";
	public static final String CATEGORY_LIFE_NEWS_NAME = "生活";
	public static final String CATEGORY_FUN_NEWS_NAME = "八卦";
	public static final String CATEGORY_PICS_NEWS_NAME = "红图汇";
	// Int
	public static final int CATEGORY_HUNA_NEWS_INT = 0;
	public static final int CATEGORY_WORLD_NEWS_INT = 1;
	public static final int CATEGORY_SOCIAL_NEWS_INT = 2;
	public static final int CATEGORY_LIFE_NEWS_INT = 3;
	public static final int CATEGORY_FUN_NEWS_INT = 4;
	public static final int CATEGORY_PICS_NEWS_INT = 5;

	// 更多里头
	public static final String SETTING_MY_FAVORITE = "我的收藏";
	public static final String SETTING_SEARCH_NEWS = "搜索新闻";
	public static final String SETTING_NIGHT_MODE = "夜间模式";
	public static final String SETTING_DAY_MODE = "白天模式";
	public static final String SETTING_CLEAN_CACHE = "立即清理缓存";
	public static final String SETTING_ADVANCED_SETTING = "高级设置";
	public static final String SETTING_FEEDBACK = "意见反馈";
	public static final String SETTING_VERSION_UPDATE = "版本更新";
	public static final String SETTING_ABOAT = "关于";
	public static final String SETTING_BEGINNERS_GUIDE = "新手引导";
	// 更多里头对应KEY
	public static final int SETTING_MY_FAVORITE_INT = 0;
	public static final int SETTING_SEARCH_NEWS_INT = 1;
	public static final int SETTING_NIGHT_MODE_INT = 2;
	public static final int SETTING_CLEAN_CACHE_INT = 3;
	public static final int SETTING_FEEDBACK_INT = 4;
	public static final int SETTING_ADVANCED_SETTING_INT = 5;
	public static final int SETTING_VERSION_UPDATE_INT = 6;
	public static final int SETTING_BEGINNERS_GUIDE_INT = 7;
	public static final int SETTING_ABOAT_INT = 8;

	// 图片列表键
	public static final String PICS_LIST_TITLE = "title";
	public static final String PICS_LIST_PIC = "url";

	// 新闻列表键
	public static final String NEWS_LIST_NEWS_ID = "id";
	public static final String NEWS_LIST_TITLE = "title";
	public static final String NEWS_LIST_TITLE_S = "titles";
	public static final String NEWS_LIST_SUMMARY = "summary";
	public static final String NEWS_LIST_PIC = "pic";
	public static final String NEWS_LIST_NEWS_ID_S = "ids";
	// 精彩图片
	public static final String HOT_PICS_TITLE = "title";
	public static final String HOT_PICS_COVER = "cover";

	// 新闻详情键
	public static final String NEWS_DETAIL_TITLE = NEWS_LIST_TITLE;
	public static final String NEWS_DETAIL_XML = "xml";
	public static final String NEWS_DETAIL_CONTENT = "content";
	/**
	 * DbFavorite.getAll puts the stored URL under this same "weblink" key.
	 */
	public static final String NEWS_DETAIL_URL = "weblink";
	public static final String NEWS_DETAIL_PUBDATE = "pubdate";
	public static final String NEWS_DETAIL_SOURCE = "source";

}
