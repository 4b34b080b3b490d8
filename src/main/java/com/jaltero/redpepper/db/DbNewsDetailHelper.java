/*
 * Opens the article cache through SQLiteOpenHelper, creating NEWS_DETAIL on a new database and
 * rebuilding it when the version passed in rises.
 */
package com.jaltero.redpepper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Defines the NEWS_DETAIL schema: one article's XML per news id and whether it was opened.
 */
public class DbNewsDetailHelper extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "NEWS_DETAIL";

	/**
	 * NEWS_ID is required but not unique, so the schema alone allows several rows for one id.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ "(_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, XML TEXT, NEWS_ID TEXT NOT NULL,"
			+ " FLAG_OPEN TEXT)";

	public DbNewsDetailHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All cached articles and their open flags are discarded on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
