/*
 * Gathers records from a SAX parse as name-to-text maps, either for one parent element name or for
 * several at once, with a separate list for each. setContentNodes with one name selects the
 * single-parent mode, which is read through getContent(). The array form, used by setNewList1 and
 * setHotPics, prepares one list per parent, read through getContentsList() in the order of the
 * array. In that mode startElement switches the current list whenever a parent tag opens, and
 * stores the open record of the previous parent at that moment. The resource setters need the
 * Context constructor.
 */
package com.jaltero.redpepper.net;

import android.content.Context;
import android.util.Log;

import com.jaltero.redpepper.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXPraserHelper1 extends DefaultHandler {

	private String[] _parentNodes;
	private List<String> mNodes = null;
	private String mParentNode = null;
	private StringBuffer contentbuffer;
	private Map<String, Object> map = null;
	private String curTag = null;
	private List<String> _picList = null;
	private List<Map<String, Object>> content = null;
	private List<List<Map<String, Object>>> contentList = null;
	private List<List<String>> content1 = null;
	private Context _context;

	public SAXPraserHelper1(Context context) {
		_context = context;
		// With an empty parent array, startElement takes the multi-parent branch and matches
		// nothing until a setter supplies the parent names.
		_parentNodes = new String[0];
		mNodes = new ArrayList<String>();
	}

	public SAXPraserHelper1(String parentNode, List<String> nodes) {
		mParentNode = parentNode;
		mNodes = nodes;
	}

	public SAXPraserHelper1(String[] parentNodes, List<String> nodes) {
		setContentNodes(parentNodes, nodes);
	}

	public void setCityCategoryItem() {
		setContentNodes("item", Arrays.asList(_context.getResources()
				.getStringArray(R.array.city_category_item)));
	}

	public void setNewListItem() {
		setContentNodes("item",
				Arrays.asList(_context.getResources().getStringArray(
						R.array.news_list_item)));
	}

	public void setNewList() {
		setContentNodes("root", Arrays.asList(_context.getResources()
				.getStringArray(R.array.news_list)));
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

	public void setHotPicsPic() {
		setContentNodes("pics", Arrays.asList(_context.getResources()
				.getStringArray(R.array.hot_pics_pic)));
	}

	public void setNewList1() {
		String[] parents = { "root", "item" };
		setContentNodes(parents, Arrays.asList(_context.getResources()
				.getStringArray(R.array.news_list1)));
	}

	public void setHotPics() {
		String[] parents = { "root", "item" };
		setContentNodes(parents, Arrays.asList(_context.getResources()
				.getStringArray(R.array.hot_pics)));
	}

	public void setContentNodes(String parentNode, List<String> nodes) {
		// one parent: startElement takes the single-parent branch
		_parentNodes = null;
		mParentNode = parentNode;
		mNodes = nodes;
	}

	public void setContentNodes(String[] parentNodes, List<String> nodes) {
		_parentNodes = parentNodes;
		mNodes = nodes;

		// one result list per parent node
		contentList = new ArrayList<List<Map<String, Object>>>();
		// After this loop content points at the last parent's list. startDocument then replaces it
		// with a new list until the first parent tag opens. Calling this again discards the lists
		// of an earlier parse.
		for (int i = 0; i < _parentNodes.length; i++) {
			content = new ArrayList<Map<String, Object>>();
			contentList.add(content);
		}
	}

	public List<Map<String, Object>> getContent() {
		return content;
	}

	public List<List<String>> getContent(int flag) {
		return content1;
	}

	public List<List<Map<String, Object>>> getContentsList() {
		return contentList;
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
	contentbuffer.setLength(0);
	if (_parentNodes != null) {
		for (int i = 0; i < _parentNodes.length; i++) {
			// Parents are matched by qName here, while the single-parent branch and the child
			// matching in endElement use localName.
			if (_parentNodes[i].equals(qName)) {
				// switching to another parent node: store the pending record first
				if(mParentNode!=null&&!mParentNode.equals(qName)){
					if(map!=null){
						content.add(map);
					}
				}
				// Trace with parents {root, item}:
				// <root><total>5</total><item>…</item><item>…</item></root> stores the root map
				// (holding total) into list 0 when the first item opens. Each item map then goes
				// into list 1 at its closing tag. </root> adds nothing, because mParentNode is
				// then item and map is null.
				mParentNode = qName;
				content = contentList.get(i);
				Log.d("luna", "new HashMap<String, Object>()");
				map = new HashMap<String, Object>();
				break;
			}
		}
	} else {
		if (mParentNode != null && mParentNode.equals(localName)) {
			map = new HashMap<String, Object>();
		}
	}
	curTag = qName;
}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text directly inside the current parent tag is skipped, so only the text of child
		// elements reaches the buffer.
		if (curTag != null && !mParentNode.equals(curTag)) {
			contentbuffer.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// In multi-parent mode this matches only the most recently opened parent, so an outer
		// parent's record is stored when a different parent opens, not at its own closing tag.
		if (mParentNode.equals(qName)) {
			content.add(map);
			map = null;
		}
		// Children that close after an item has closed find map null and are not recorded.
		if (map != null && curTag != null) {
			for (String nodeName : mNodes) {
				if (localName.equals(nodeName)) {
					map.put(nodeName, contentbuffer.toString());
					break;
				}
			}
		}

		if (map != null && contentbuffer.length() == 0
				&& mNodes.contains(localName)) {
			map.put(localName, "");
		}

		curTag = null;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		System.out.println("--------document end----------");
	}

}
