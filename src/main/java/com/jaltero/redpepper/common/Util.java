/*
 * Keeps an application Context from init and reads the network-switch flag from private
 * preferences named after the app name. init must run before isNetWorkSwitcher, and an unset flag
 * reads false.
 */
package com.jaltero.redpepper.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltero.redpepper.R;

public class Util {

	public static String TAG_LIFE = "life";
	public static String TAG_TASK = "task";
	public static String TAG_EVENT = "event";
	public static String TAG_DB = "db";
	static Context _context;
	public static void init(Context context){
		_context=context;
	}
	public static boolean isNetWorkSwitcher(){
		SharedPreferences	_preferences=_context.getSharedPreferences(_context.getString(R.string.app_name),Context.MODE_PRIVATE);
		return _preferences.getBoolean(_context.getString(R.string.network_switcher),false);
	}
}
