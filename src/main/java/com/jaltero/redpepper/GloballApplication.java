/*
 * Holds app-wide state: static menu and side-panel flags, a default picture decoded on first use,
 * and the day/night theme. The theme is kept in SharedPreferences named after the app_name string.
 * createTheme reads the stored theme, records whether it is the night style in Flag_mode, and
 * returns the style resource to apply.
 */
package com.jaltero.redpepper;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaltero.redpepper.common.Constants;

public class GloballApplication extends Application {
	/**
	 * 被选中的菜单项
	 */
	public static int menu_position = 0;
	/**
	 * These static flags are shared by every part of the process, not stored per instance.
	 */
	public static boolean isLeftLayoutVisible = false;
	public static boolean isRightLayoutVisible = false;
	public boolean Flag_mode = false;
	public boolean Flag_list = false;
	public boolean Flag_1 = false;
	//默认的图片
	public Bitmap bitmap = null;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public int getcurrentTheme() {
		SharedPreferences sp = this.getSharedPreferences(
				getString(R.string.app_name), MODE_PRIVATE);
		// Returns THEME_DAY when no theme has ever been stored.
		return sp.getInt(Constants.CURRENT_THEME, Constants.THEME_DAY);
	}

	public void setcurrentTheme(int theme) {
		SharedPreferences sp = this.getSharedPreferences(
				getString(R.string.app_name), MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(Constants.CURRENT_THEME, theme);
		// commit writes synchronously, so a getcurrentTheme call straight afterwards sees the new
		// value.
		ed.commit();
	}
	/**
	 * 获取默认的图片
	 */
	public Bitmap getDefaultBitmap() {
		// The resource is decoded only on the first call; later calls return the same Bitmap
		// object.
		if (this.bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.big_pic_default);
		}
		return this.bitmap;
	}

	public int createTheme() {
		int theme = this.getcurrentTheme();
		// Only THEME_DAY selects AppTheme; any other stored value selects AppThemeN and sets
		// Flag_mode.
		if (theme == Constants.THEME_DAY) {
			this.Flag_mode = false;
			return R.style.AppTheme;
		} else {
			this.Flag_mode = true;
			return R.style.AppThemeN;
		}
	}

	/**
	 * Because menu_position is static, the selected item survives across activities for the life
	 * of the process.
	 */
	public static void setMenuItemSelected(int position) {
		menu_position = position;
	}
}
