/*
 * Keeps parsed pages as Text objects behind soft references keyed by "categoryId/page", so the VM
 * may reclaim them under memory pressure. getText returns a live cached entry, or else fetches XML
 * through XMLClient, parses it with SAXPraserHelper1 in its root/item mode and caches the result.
 * init must supply the Context before any fetch, since the parser reads its field names from
 * resources.
 */
package com.jaltero.redpepper.net;

import android.content.Context;
import android.util.Log;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class TextCache {
	private Context _context;
	private static TextCache cache;
	private Hashtable<String, TextReference> textRefs = new Hashtable<String, TextReference>();
	private ReferenceQueue<Text> q = new ReferenceQueue<Text>();
	private TextCache() {

	}

	public static TextCache getInstance() {
		if (cache == null) {
			cache = new TextCache();
		}
		return cache;
	}

	public void init(Context context) {
		_context = context;
	}

	public void cacheText(Text text) {
		cleanCache();
		TextReference ref = new TextReference(text, q);
		textRefs.put(ref.getKey(), ref);
	}

	private void cleanCache() {
		TextReference ref = null;
		// The queue yields references whose Text was reclaimed; removing their keys keeps the
		// table from holding empty references.
		while ((ref = (TextReference) q.poll()) != null) {
			textRefs.remove(ref.getKey());
		}
	}

	public void clearCache() {
		cleanCache();
		textRefs.clear();
		System.gc();
		System.runFinalization();
	}

	public Text getText(String categoryId, String page) {
		Text text = null;
		// Category and page are joined with a separator, so category "1" page "23" and category
		// "12" page "3" keep their own keys.
		String key = categoryId+"/"+page;
		if (textRefs.containsKey(key)) {
			TextReference ref = textRefs.get(key);
			text = ref.get();
		}
		if (text == null) {
			// The request goes to whatever URL XMLClient built last, not to one derived from
			// categoryId and page, so the caller must build the matching URL first. A null result
			// leaves text null and nothing is cached.
			XMLClient xmlClient = XMLClient.getInstance();
			Object result = xmlClient.requestHttpRpc();
			Log.d("lunafling","result "+result);
			if (result != null) {
				SAXPraserHelper1 saxPraserHelper = new SAXPraserHelper1(
						_context);
				SAXPraserService saxPraserService = new SAXPraserService();
				saxPraserHelper.setNewList1();
				saxPraserService.setContentHandler(saxPraserHelper);
				text = new Text(page, categoryId, saxPraserService.execute(
						(String) result, 1f));
				cacheText(text);
			}
		}
		return text;
	}

	class TextReference extends SoftReference<Text> {
		private String _key = "";

		/**
		 * Creates a soft reference keyed by category id and page.
		 */
		public TextReference(Text r, ReferenceQueue<Text> q) {
			super(r, q);
			_key = r.getCategoryId() + "/" + r.getPage();
		}

		public String getKey() {
			return _key;
		}
	}

}
