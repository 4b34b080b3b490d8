/*
 * Caches the full XML of each news item in the NEWS_DETAIL table, keyed by news ID, and tracks
 * whether each item has been opened through a FLAG_OPEN column. cacheToDb adds a row only when no
 * row with that NEWS_ID exists yet, and insert always starts the row at FLAG_OPEN "0". update
 * later sets the flag to "1", and isValueTrue reports whether a matching row carries "1". Each
 * method opens its own database from the inherited helper and closes it in finally, so no
 * connection is held between calls. Exceptions are logged or swallowed rather than thrown.
 */
package com.jaltero.redpepper.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaltero.redpepper.common.Util;

import java.util.List;
import java.util.Map;

public class DbNewsDetai extends Db {
    private List<Map<String, Object>> _list;

    public DbNewsDetai(Context context) {
        super("NEWS_DETAIL");
        _helper = new DbNewsDetailHelper(context, "NEWS_DETAIL", null ,1);
    }
    
    //插入新闻详细
    public void insert(String xml, String newsID){
    	SQLiteDatabase database = null;
        try{              
            database = _helper.getWritableDatabase();
            if (database != null) {
                database = _helper.getWritableDatabase();
                // New rows are always stored unopened. The flag is the string "0" or "1", not a
                // boolean, and update and isValueTrue work with those exact strings.
                database.execSQL("insert into NEWS_DETAIL(XML,NEWS_ID,FLAG_OPEN) values(?,?,?)", new Object[] {
                		xml, newsID, "0"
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
    
    
    //判断指定字段的记录是否已打开
    public boolean isValueTrue(String key, String value) {
        // A null value returns false without touching the database.
        if (value == null) {
            return false;
        }   
        boolean result = false;
        Cursor cursor =null;
        SQLiteDatabase database = null;//实例化database引用
        try{              
            database = _helper.getWritableDatabase();//实例化database
            if (database != null) {//判断是否成功实例化
            	// The key is placed into the SQL as a column name while the value is bound as a
            	// parameter, so the caller must pass a real column name. For example, key
            	// "NEWS_ID" and value "42" match only a row with NEWS_ID 42 whose FLAG_OPEN is
            	// "1".
            	cursor = database.rawQuery("select * from NEWS_DETAIL where " + key + "=? and FLAG_OPEN=?", new String[] {
                		value,"1"
                });
            	cursor.moveToFirst();
              // After moveToFirst, a cursor that is not past the end means at least one row
              // matched; the row contents themselves are never read.
              if (!cursor.isAfterLast()) {//有记录
            	  result = true;
              }
            }
            
        }catch (Exception e) {
        	Log.d(Util.TAG_DB, "IsValueTrue Exception e:" + e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                try {
                	database.close();
                } catch (Exception e) {
                	Log.d(Util.TAG_DB, "IsValueTrue Exception e2:" + e);
                }
            }
        }
        return result;
    }
    
    //标记为已打开
    public void update(String newsID){
    	SQLiteDatabase database = null;
        try{              
            database = _helper.getWritableDatabase();
            if (database != null) {
                // Sets the flag on every row with this NEWS_ID, not just one. A news ID that was
                // never cached changes nothing.
                database.execSQL("update NEWS_DETAIL set FLAG_OPEN=? where NEWS_ID=?", new Object[] {
                		"1",newsID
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
    
    public void cacheToDb(String xml, String newsID) {
        // A null xml or newsID writes nothing. A news ID already present is skipped, so the first
        // cached XML for an ID is kept and later XML for the same ID is never written.
        if (xml != null && newsID != null) {
        	if (!contain("NEWS_ID", newsID)) {
               insert(xml, newsID);
            } 
        }
    }
    
    /**
     * Returns null when newsID is null, when no row matches, or when a query error occurs before
     * the XML column is read.
     */
    public String getNewsDetailById(String newsID) {
    	Cursor cursor = null;
        SQLiteDatabase database = null;//实例化database引用
        String xml = null;
        if(newsID != null) {
        	try{                    
        		database = _helper.getWritableDatabase();//实例化database
        		if (database != null) {//判断是否成功实例化
        			cursor = database.rawQuery("select * from NEWS_DETAIL where NEWS_ID=?", new String[] {newsID});
        			if (cursor != null) {//判断是否成功实例化
        				cursor.moveToFirst();
        				while (!cursor.isAfterLast()) {//只取第一条记录
        					xml = cursor.getString(cursor.getColumnIndex("XML"));
        					break;
        				}            
        			}
        		}                               
        	} catch (Exception e) {
        		return xml;
        	} finally {
        		if (cursor != null) {
        			cursor.close();
        		}
        		if (database != null) {
        			try {
        				database.close();
        			} catch (Exception e) {
        			}
        		}
        	}
        }
        
        return xml;
    }
}
