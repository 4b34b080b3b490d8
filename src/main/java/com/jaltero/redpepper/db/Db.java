/*
 * Gives a subclass basic access to one SQLite table, named by _dbName and reached through _helper,
 * which the constructor or setHelper must supply. Every method opens a writable database, runs one
 * statement and closes it in finally, logging or swallowing exceptions rather than throwing them.
 * A refresh can insert rows under a transaction ID from createTransctionID and then delete rows of
 * the same key that carry any other ID.
 */
package com.jaltero.redpepper.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaltero.redpepper.common.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Db {
	SQLiteOpenHelper _helper;
	String _dbName;
	public static final String TRANSACTION_ID="TRANSACTION_ID";
	public Db(String dbName){
		_dbName=dbName;
		
	}
	public Db(){
	}
	public boolean contain(String key,String keyValue){
		boolean flag = false;
		SQLiteDatabase db=null;
		if (keyValue==null) {
			return flag;
		}
		try {
			db=_helper.getWritableDatabase();
			if (db!=null) {
				// Table and column names are concatenated into the SQL, so key must be a real
				// column; only keyValue is bound.
				Cursor cursor=db.rawQuery("select * from "+_dbName+" where "+key+"=?", new String[]{keyValue});
				cursor.moveToFirst();
				// On an empty result moveToFirst leaves the cursor after last, so the flag stays
				// false; a failure also yields false.
				flag=cursor.isAfterLast()?false:true;
				cursor.close();
			}
		
		} catch (Exception e) {
			Log.d(Util.TAG_DB, "contain Exception e:"+e);
		}finally{
			try {
				if (db!=null) {
					db.close();
				}
			} catch (Exception e2) {
				Log.d(Util.TAG_DB, "contain Exception e2:"+e2);
			}
		}
		return flag;
	}
	/**
	 * Reads the fixed NEWS_LIST table, not _dbName. It returns null for a null categoryID or an
	 * early failure, and an empty list when no row matches.
	 */
	public List<Map<String,Object>> getNewsListById(String categoryID){
		SQLiteDatabase db=null;
		List<Map<String, Object>> list=null;
		try {
			if (categoryID!=null) {
				db=_helper.getWritableDatabase();
				if (db!=null) {
					Cursor cursor=db.rawQuery("select * from NEWS_LIST where CATEGORY_ID=?", new String[]{categoryID});
					cursor.moveToFirst();
					list = new ArrayList<Map<String, Object>>();
					while (!cursor.isAfterLast()) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title",
								cursor.getString(cursor.getColumnIndex("TITLE")));
						map.put("id",
								cursor.getString(cursor.getColumnIndex("NEWS_ID")));
						map.put("pic",
								cursor.getString(cursor.getColumnIndex("PIC")));
						map.put("summary",
								cursor.getString(cursor.getColumnIndex("SUMMARY")));
						list.add(map);
						cursor.moveToNext();
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			return list;
		}finally{
			try {
				if (db!=null) {
					db.close();
				}
			} catch (Exception e2) {
				
			}
		}
		return list;
	}
	public void deleteByIDs(String key,List<String> idList){
		// Each ID opens and closes the database on its own.
		for (String str : idList) {
			deleteByKey(key, str);
		}
	}
	public String createTransctionID() {
		long timeMill=System.currentTimeMillis();
		// For example, Math.random() = 0.5 gives 5500.0, so the ID is the millisecond count
		// followed by "5500.0".
		Double randomValue=1000+(Math.random()*9000);
		return String.valueOf(timeMill)+String.valueOf(randomValue);
	}
	public void deleteByKey(String key, String keyValue, String transctionID) {
		if (key!=null&&keyValue!=null) {
			SQLiteDatabase db=null;
			try {
				db=_helper.getWritableDatabase();
			if (db!=null) {
				// Without a transaction ID every matching row is deleted; with one, rows tagged
				// with that ID survive.
				if (transctionID==null) {
					db.execSQL("delete from "+_dbName+" where "+key+"=?", new String[]{keyValue});
				}else {
					db.execSQL("delete from "+_dbName+" where "+key+"=? and TRANSACTION_ID!=?", new String[]{keyValue,transctionID});
				}
			}
			} catch (Exception e) {
				Log.d(Util.TAG_DB, "deleteByKey Exception e:"+e);
			}finally{
				try {
					if (db!=null) {
						db.close();
					}
				} catch (Exception e2) {
					Log.d(Util.TAG_DB, "deleteByKey Exception e2:"+e2);
				}
			}
			
		}
	}

	public void deleteByKey(String key, String keyValue) {
		deleteByKey(key, keyValue,null);
	}
	public void setHelper(SQLiteOpenHelper helper){
		_helper=helper;
	}
	
	public void clear(){
		SQLiteDatabase db=null;
		try {
			 db=_helper.getWritableDatabase();
		if (db!=null) {
		Log.d(Util.TAG_DB, "_dbName:"+_dbName);
		db.execSQL("delete from "+_dbName);
		}
		} catch (Exception e) {
			Log.d(Util.TAG_DB, "clear Exception e:"+e);
		}finally{
			try {
				if (db!=null) {
					db.close();
				}
			} catch (Exception e2) {
				Log.d(Util.TAG_DB, "clear Exception e2:"+e2);
			}
		}
	}
	private List<Map<String, Object>> _list;
}
