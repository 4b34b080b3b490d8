/*
 * Holds one fetched page of a category: the page and category id that key it in TextCache, and the
 * parsed lists, one per parent element.
 */
package com.jaltero.redpepper.net;

import java.util.List;
import java.util.Map;

public class Text {
	private String _categoryId;
	private String _page;
	private List<List<Map<String, Object>>> _lists;
	public Text(String page, String categoryId, List<List<Map<String, Object>>> lists){
		_categoryId = categoryId;
		_lists = lists;
		_page = page;
	}
	
	public String getCategoryId(){
		return _categoryId;
	}
	
	public String getPage(){
		return _page;
	}
	
	public List<List<Map<String, Object>>> getLists(){
		return _lists;
	}
}
