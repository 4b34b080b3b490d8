/*
 * Holds the settings menu as a static array of icon-and-title entries, built by init and read by
 * index through getCount and getCategory. init must run before either reader, since the array is
 * null until then, and calling it again replaces the whole array.
 */
package com.jaltero.redpepper.settingConstants;

import android.util.Log;

import com.jaltero.redpepper.R;

public class SettingObject {
	
	public static String ICON = "icon";	
	public static String TITLE = "title";
	
	private static SettingCategory[]  mCategory  ;

	
	
	/**
	 * Both branches build nine entries in the same order; only the third differs, using
	 * setting_day_mode when nightMode is true and setting_night_mode otherwise.
	 */
	public static void init(boolean nightMode){
		if(nightMode){
			Log.d("lunafling", "_________________flag"+nightMode);
		    mCategory = new SettingCategory[]{
			        new SettingCategory(R.drawable.setting_my_favorite, "我的收藏"),
					new SettingCategory(R.drawable.setting_search_news, "搜索新闻"),
					new SettingCategory(R.drawable.setting_day_mode, "白天模式"),
					new SettingCategory(R.drawable.setting_clean_cache, "立即清理缓存"),
					new SettingCategory(R.drawable.setting_feedback, "意见反馈"),
					new SettingCategory(R.drawable.setting_advanced_setting, "高级设置"),
					new SettingCategory(R.drawable.setting_version_update, "版本更新"),
					new SettingCategory(R.drawable.setting_beginners_guide, "新手引导"),
					new SettingCategory(R.drawable.setting_aboat, "关于")					
			};
		}else{
			mCategory = new SettingCategory[]{
			        new SettingCategory(R.drawable.setting_my_favorite, "我的收藏"),
					new SettingCategory(R.drawable.setting_search_news, "搜索新闻"),				
					new SettingCategory(R.drawable.setting_night_mode, "夜间模式"),	
					new SettingCategory(R.drawable.setting_clean_cache, "立即清理缓存"),
					new SettingCategory(R.drawable.setting_feedback, "意见反馈"),
					new SettingCategory(R.drawable.setting_advanced_setting, "高级设置"),
					new SettingCategory(R.drawable.setting_version_update, "版本更新"),
					new SettingCategory(R.drawable.setting_beginners_guide, "新手引导"),
					new SettingCategory(R.drawable.setting_aboat, "关于")
					
			};
		}	
	}
	
	public static int getCount(){		
		return mCategory.length;		
	}
	
	/**
	 * i must lie in 0 to getCount() - 1, as the array index check applies.
	 */
	public static SettingCategory getCategory(int i){
		return mCategory[i];
	}
}
