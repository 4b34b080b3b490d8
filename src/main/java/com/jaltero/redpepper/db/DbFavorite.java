/*
 * Stores favorite news items in the MY_FAVORITE table through DbFavoriteHelper at version 1, and
 * inherits contain, deleteByKey and clear from Db with that table name. insert writes the title,
 * news ID and URL; getAll turns every row into a map keyed title, id and weblink.
 */
package com.jaltero.redpepper.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaltero.redpepper.common.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbFavorite extends Db {
	public DbFavorite(Context context) {
		super("MY_FAVORITE");
		_helper=new DbFavoriteHelper(context, "MY_FAVORITE", null,
				1);
	}

	public void insert(Favorite favorite) {
		SQLiteDatabase db=null;
		try {
			db=_helper.getWritableDatabase();
			if (db!=null) {
				// Nothing here checks for an existing NEWS_ID, so inserting the same item twice
				// stores two rows.
				db.execSQL(
						"insert into MY_FAVORITE(TITLE,NEWS_ID,URL) values(?,?,?)",
						new Object[] { favorite.getTitle(),favorite.getNewsID(),
								favorite.getUrl() });
			}
		} catch (Exception e) {
			Log.d(Util.TAG_DB, "insert Exception e:"+e);
		}finally{
			try {
				if (db!=null) {
					db.close();
				}
			} catch (Exception e2) {
				Log.d(Util.TAG_DB, "insert Exception e2:"+e2);
			}
		}
	}

	public List<Map<String, Object>> getAll() {
		List<Map<String, Object>> list=null;
		SQLiteDatabase db=null;
		try {
			db=_helper.getWritableDatabase();
			if (db!=null) {
				Cursor cursor = db.rawQuery("select * from MY_FAVORITE", null);
				cursor.moveToFirst();
				list = new ArrayList<Map<String, Object>>();
				while (!cursor.isAfterLast()) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title",
							cursor.getString(cursor.getColumnIndex("TITLE")));
					map.put("id",
							cursor.getString(cursor.getColumnIndex("NEWS_ID")));
					map.put("weblink",
							cursor.getString(cursor.getColumnIndex("URL")));
					list.add(map);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {
			// Returns null if opening or querying fails before the list exists, or the rows read
			// so far if a later row fails.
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

	

}
