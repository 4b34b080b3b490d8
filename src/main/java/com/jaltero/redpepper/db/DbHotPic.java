/*
 * Caches hot-picture albums, each a title and a cover, per category in the HOT_PIC table through
 * DbHotPicHelper at version 2. It stands apart from Db and has no try/finally, so SQL and open
 * failures reach the caller. cacheToDb refreshes a category by inserting the new rows under a
 * fresh transaction ID and then deleting that category's rows with any other ID.
 */
package com.jaltero.redpepper.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbHotPic {
	public DbHotPic(Context context) {
		helper = new DbHotPicHelper(context, "HOT_PIC", null,
				2);
	}

	private DbHotPicHelper helper;

	
public void insert(NewsList list) {
		
		SQLiteDatabase db = helper.getWritableDatabase();
		// An album row holds its title and cover; its own transaction ID lets the next cacheToDb of
		// the category replace it.
		db.execSQL(
				"insert into HOT_PIC(TITLE,COVER,CATEGORY_ID,TRANSACTION_ID) values(?,?,?,?)",
				new Object[] { list.getTitle(),
						list.getPic(), list.getCategoryId(), createTransctionID() });
		db.close();
	}
	public void insert(List<Map<String, Object>> list,String categoryID,String transctionID) {
			// The database is opened and closed once per row; an empty list inserts nothing.
			for (Map<String, Object> map : list) {
				SQLiteDatabase db = helper.getWritableDatabase();
				db.execSQL(
						"insert into HOT_PIC(TITLE,COVER,CATEGORY_ID,TRANSACTION_ID) values(?,?,?,?)",
						new Object[] { map.get("title"),map.get("cover"),categoryID,transctionID });
				db.close();
			}
		}
	public void cacheToDb(List<Map<String, Object>> list,String categoryID){
		String transactionID=createTransctionID();
		insert(list,categoryID,transactionID);
		// Deleting after inserting means old rows go only once the new ones are stored; with an
		// empty list the category ends up empty.
		deleteByKey("CATEGORY_ID", categoryID, transactionID);
	}
	public String createTransctionID() {
		long timeMill=System.currentTimeMillis();
		// Same scheme as Db.createTransctionID: the millisecond count followed by a double from
		// 1000 up to, but not including, 10000.
		Double randomValue=1000+(Math.random()*9000);
		return String.valueOf(timeMill)+String.valueOf(randomValue);
		
	}
	public boolean contain(String key, String keyValue) {
		boolean flag = false;
		if (keyValue==null) {
			return flag;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// key is concatenated as a column name; only keyValue is bound.
		Cursor cursor=db.rawQuery("select * from HOT_PIC where "+key+"=?", new String[]{keyValue});
		cursor.moveToFirst();
		flag=cursor.isAfterLast()?false:true;
		cursor.close();
		db.close();
		Log.d("db insert value", "flag="+flag);
		return flag;
	}
	public List<Map<String, Object>> getHotPicById(String categoryID) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from HOT_PIC where CATEGORY_ID=?",
				new String[]{categoryID});
		cursor.moveToFirst();
		// An unknown category yields an empty list.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while(!cursor.isAfterLast())
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", cursor.getString(cursor.getColumnIndex("TITLE")));
			map.put("cover", cursor.getString(cursor.getColumnIndex("COVER")));
			list.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return list;
	}

	public void deleteByKey(String key, String keyValue,String transctionID) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Rows tagged with transctionID survive; every other row whose key column matches is
		// removed.
		db.execSQL("delete from HOT_PIC where "+key+"=? and TRANSACTION_ID!=?", new String[]{keyValue,transctionID});
		db.close();
	}

	public void clear() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// execSQL rejects a null bind-argument array, so use the plain overload
		db.execSQL("delete from HOT_PIC");
		db.close();
	}

	private List<Map<String, Object>> _list;
}
