/*
 * Caches news-list entries per category in the NEWS_LIST table and reads them back as maps.
 * Callers hand in maps keyed "title", "id", "pic" and "summary". insert stores these together with
 * the category, page and a transaction ID, and getNewsListById rebuilds maps with the same four
 * keys, so a cached list comes back in the shape it went in. cacheToDb tags a whole batch with one
 * fresh ID from createTransctionID and, for a load that is not "more", passes that ID to
 * deleteByKey after inserting. Each call opens and closes its own connection, and failures are
 * logged or swallowed rather than thrown.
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

public class DbNewsList extends Db {
    private List<Map<String, Object>> _list;

    public DbNewsList(Context context) {
        // Table name and version both come from DbNewsListHelper, so raising VERSION there
        // triggers its drop-and-recreate upgrade.
        super(DbNewsListHelper.TABLE_NAME);
        _helper = new DbNewsListHelper(context, DbNewsListHelper.TABLE_NAME, null ,DbNewsListHelper.VERSION);
    }
    
    /**
     * Each map gets its own insert, with its own database open and close. A failing row, for
     * instance a map without "id" against the NOT NULL NEWS_ID column, is logged and the loop
     * moves on, so a batch can be stored only in part. Null data or a null categoryID writes
     * nothing.
     */
    public void insert(List<Map<String, Object>> data, String categoryID, String transctionID, String page){
    	Log.d(Util.TAG_DB, "insert ");
        if (data != null && categoryID != null) {
        	for(Map<String, Object> map : data) {
        		SQLiteDatabase database = null;
                try{              
                    database = _helper.getWritableDatabase();
                    if (database != null) {
                        database.execSQL("insert into NEWS_LIST(TITLE,NEWS_ID,PIC,SUMMARY,CATEGORY_ID,PAGE,TRANSACTION_ID) values(?,?,?,?,?,?,?)", new Object[] {
                        		map.get("title"), map.get("id"), map.get("pic"), map.get("summary"), categoryID, page, transctionID
                        });
                    }
                    
                } catch (Exception e) {
                	Log.d(Util.TAG_DB, "insert Exception e:" + e);
                } finally {
                    if (database != null) {
                        try {
                        	database.close();
                        } catch (Exception e) {
                        	Log.d(Util.TAG_DB, "insert Exception e2:" + e);
                        }
                    }
                }        		
        	}
        }
    }
    
	// 将数据緩存到数据库，非加载更多时删除该分类的旧记录
    public void cacheToDb(List<Map<String, Object>> data, String categoryID, String page, boolean isMore) {
        
        if (data != null && categoryID != null) {
        	// insert runs before deleteByKey and both get this same ID, so the rows just written
        	// carry the transaction ID handed to the delete.
        	String transctionID = createTransctionID();
        	insert(data, categoryID, transctionID, page);
        	if(!isMore) {
        		Log.d(Util.TAG_DB, "deleteByKey");
            	deleteByKey(DbNewsListHelper.CATEGORY_ID, categoryID, transctionID);
        	}
        }
        
    }

    /**
     * Always treats the load as a fresh one by passing isMore as false.
     */
    public void cacheToDb(List<Map<String, Object>> data, String categoryID, String page) {
    	cacheToDb(data, categoryID, page, false);
    }
    
	// 从数据库获得数据
    @Override
    public List<Map<String, Object>> getNewsListById(String categoryID) {
        // Returns null for a null categoryID. Otherwise it returns a list, empty when nothing
        // matches, in cursor order. If an exception hits mid-loop, the maps built so far are
        // returned. For example, a row with TITLE "A" and NEWS_ID "7" becomes a map with title
        // "A", id "7", plus pic and summary.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<Map<String, Object>> list = null;
        if(categoryID != null) {
        	try{                    
        		db = _helper.getWritableDatabase();
        		if (db != null) {
        			cursor = db.rawQuery("select * from NEWS_LIST where CATEGORY_ID=?", new String[] {categoryID});
        			cursor.moveToFirst();
        			list = new ArrayList<Map<String, Object>>();             
        			while (!cursor.isAfterLast()) {
        				Map<String, Object> map = new HashMap<String, Object>();  
        				map.put("title", cursor.getString(cursor.getColumnIndex(DbNewsListHelper.TITLE)));
        				map.put("id", cursor.getString(cursor.getColumnIndex(DbNewsListHelper.NEWS_ID)));
        				map.put("pic", cursor.getString(cursor.getColumnIndex(DbNewsListHelper.PIC)));
        				map.put("summary", cursor.getString(cursor.getColumnIndex(DbNewsListHelper.SUMMARY)));
        				list.add(map);
        				cursor.moveToNext();
        			}            
        		}            
        	}catch (Exception e) {
        		return list;
        	} finally {
        		if (cursor != null) {
        			cursor.close();
        		}
        		if (db != null) {
        			try {
        				db.close();
        			} catch (Exception e) {
        			}
        		}
        	}
        }
        
        return list;
    }
    
    /**
     * conlum is used both in the select list and in getColumnIndex, so it must be an exact column
     * name such as DbNewsListHelper.NEWS_ID. The result holds that column's value for every row of
     * the category, with the same null and partial-list rules as getNewsListById.
     */
    public List<String> getColumById(String categoryID, String conlum) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<String> list = null;
        if(categoryID != null && conlum != null) {
        	try{                    
        		db = _helper.getWritableDatabase();
        		if (db != null) {
        			cursor = db.rawQuery("select " + conlum + " from " + DbNewsListHelper.TABLE_NAME + " where " + DbNewsListHelper.CATEGORY_ID + "=?", new String[] {categoryID});
        			cursor.moveToFirst();
        			list = new ArrayList<String>();             
        			while (!cursor.isAfterLast()) {
        				String conlumString = cursor.getString(cursor.getColumnIndex(conlum));  
        				list.add(conlumString);
        				cursor.moveToNext();
        			}            
        		}            
        	}catch (Exception e) {
        		return list;
        	} finally {
        		if (cursor != null) {
        			cursor.close();
        		}
        		if (db != null) {
        			try {
        				db.close();
        			} catch (Exception e) {
        			}
        		}
        	}
        }
        
        return list;
    }
}
