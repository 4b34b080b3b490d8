/*
 * Collects records from a SAX parse of XML: each time a configured parent element closes, the
 * values of its listed child elements are stored as one record. A parent named "pics" gathers the
 * child texts into a list of strings, read with getContent(int); any other parent gathers a
 * name-to-text map, read with getContent(). The parent and child names must be set before parsing
 * starts, either through a constructor or, with the Context constructor, through one of the
 * setters that read them from string-array resources. startDocument resets the results for each
 * parse.
 */
package com.jaltero.redpepper.net;

import android.content.Context;

import com.jaltero.redpepper.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXPraserHelper extends DefaultHandler {

	private String[] _parentNodes;
	private List<String> mNodes = null;
	private String mParentNode = null;
	private StringBuffer contentbuffer;
	private Map<String, Object> map = null;
	private String curTag = null;
	private List<String> _picList = null;
	private List<Map<String, Object>> content = null;
	private List<List<String>> content1 = null;
	private Context _context;
	
	/**
	 * Only this constructor sets _context, and every resource-based setter below dereferences it.
	 */
	public SAXPraserHelper(Context context){
		_context = context;
	}

	public SAXPraserHelper(String parentNode, List<String> nodes) {
		mParentNode = parentNode;
		mNodes = nodes;
	}

	public SAXPraserHelper(String[] parentNodes, List<String> nodes) {
		_parentNodes = parentNodes;
		mNodes = nodes;
	}
	
	public void setCityCategoryItem(){
		setContentNodes("item", Arrays.asList(_context.getResources().getStringArray(R.array.city_category_item)));
	}

	public void setNewListItem() {
		setContentNodes("item",
				Arrays.asList(_context.getResources().getStringArray(
						R.array.news_list_item)));
	}
	
	public void setNewList(){
		setContentNodes("root", Arrays.asList(
				_context.getResources().getStringArray(R.array.news_list)));
	}

	public void setNewDetailItem() {
		setContentNodes("item", Arrays.asList(_context.getResources()
				.getStringArray(R.array.news_detail_item)));
	}

	public void setNewDetailItemPics() {
		setContentNodes("pic", Arrays.asList(_context.getResources()
				.getStringArray(R.array.news_detail_item_pics)));
	}

	public void setHotPicsItem() {
		setContentNodes("item", Arrays.asList(_context.getResources()
				.getStringArray(R.array.hot_pics_item)));
	}
	
	public void setHotPicsPic(){
		setContentNodes("pics", Arrays.asList(_context.getResources()
				.getStringArray(R.array.hot_pics_pic)));
	}

	private void setContentNodes(String parentNode, List<String> nodes) {
		mParentNode = parentNode;
		mNodes = nodes;
	}

	public List<Map<String, Object>> getContent() {
		return content;
	}

	/**
	 * The flag argument is not read; this overload just returns the lists built for a "pics"
	 * parent.
	 */
	public List<List<String>> getContent(int flag) {
		return content1;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		System.out.println("--------document start----------");
		content = new ArrayList<Map<String, Object>>();
		contentbuffer = new StringBuffer();
		content1 = new ArrayList<List<String>>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text is gathered per element, so anything a parent holds before its first child is
		// dropped here.
		contentbuffer.setLength(0);
		if (mParentNode != null&&mParentNode.equals(localName)) {
			if(mParentNode.equals("pics")){
				_picList = new ArrayList<String>();
			}else{
				map = new HashMap<String, Object>();
			}
		}
		curTag = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (curTag != null) {
			contentbuffer.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		assert (mNodes != null);

		// Only a closing tag that directly follows its own text has curTag set, so leaves fill the
		// map and a parent closing after its children does not. With parent "item" and nodes
		// [title, id], <item><title>A</title><id/></item> gives {title=A, id=""}.
		if (map != null && curTag != null) {
			for (String nodeName : mNodes) {
				if (localName.equals(nodeName)) {
					map.put(nodeName, contentbuffer.toString());
					break;
				}
			}
		}
		
		// Each leaf element that closes inside a "pics" parent adds its text, whether or not its
		// name is in mNodes.
		if(_picList!=null&&curTag!=null){
			_picList.add(contentbuffer.toString());
		}

		if (map != null && contentbuffer.length() == 0
				&& mNodes.contains(localName)) {
			map.put(localName, "");
		}
		
		if(_picList!=null&&contentbuffer.length() == 0
				&& mNodes.contains(localName)){
			_picList.add("");
		}

		// closing the parent node finishes one record
		if (mParentNode != null && mParentNode.equals(localName)) {
			if(mParentNode.equals("pics")){
				content1.add(_picList);
				_picList = null;
			}else{
				// Nulling the map makes the put paths above skip elements that lie outside any
				// parent, until the next parent opens a new map.
				content.add(map);
				map = null;
			}
		}

		// Clearing curTag makes characters ignore the whitespace between a closing tag and the
		// next opening tag.
		curTag = null;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		System.out.println("--------document end----------");
	}

}
