/*
 * Opens the favorites database through SQLiteOpenHelper, which calls onCreate on a new file and
 * onUpgrade when the version passed in rises.
 */
package com.jaltero.redpepper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Defines the MY_FAVORITE schema: the saved articles' titles, news ids and urls.
 */
public class DbFavoriteHelper extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "MY_FAVORITE";

	/**
	 * NEWS_ID is required; TITLE and URL may be null.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ "(_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, TITLE TEXT, NEWS_ID TEXT NOT NULL, URL TEXT)";

	public DbFavoriteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it, so every saved favorite is discarded.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
