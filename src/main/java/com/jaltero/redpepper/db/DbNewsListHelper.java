/*
 * Creates and versions the SQLite table behind the news-list cache, and exposes the table and
 * column names as constants that DbNewsList uses in its queries. onCreate runs CREATE_TABLE.
 * onUpgrade drops the table and rebuilds it, so all cached rows are lost whenever VERSION rises.
 */
package com.jaltero.redpepper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbNewsListHelper extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "NEWS_LIST";
	
	public static final int VERSION = 1;
	
	public static final String ID = "_ID";
	public static final String TITLE = "TITLE";
	public static final String NEWS_ID = "NEWS_ID";
	public static final String CATEGORY_ID = "CATEGORY_ID";
	public static final String PIC = "PIC";
	public static final String SUMMARY = "SUMMARY";
	public static final String PAGE = "PAGE";
	public static final String TRANSACTION_ID = "TRANSACTION_ID";
	

    /**
     * _ID is an autoincrementing key. NEWS_ID and CATEGORY_ID are NOT NULL, so an insert missing
     * either one fails. PAGE and TRANSACTION_ID are stored as text.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
    											" " + TITLE + " TEXT," +
    											" " + NEWS_ID + " TEXT NOT NULL," +
    											" " + CATEGORY_ID + " TEXT NOT NULL," +
    											" " + PIC + " TEXT," +
    											" " + SUMMARY + " TEXT," +
    											" " + PAGE + " TEXT," +
    											" " + TRANSACTION_ID + " TEXT)";
	
	public DbNewsListHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
