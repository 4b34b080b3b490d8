/*
 * Builds request URLs for a news service and runs them as HTTP GETs through HttpClientUtil, using
 * one shared instance. Each create...URL method composes a URL from fields set beforehand
 * (category, news id, page, tag) and stores it in _url. requestHttpRpc fetches whatever _url
 * holds, so the build must come before the request, with no other build in between. Parameter-map
 * URLs are appended to _rootUrl as a query string, and action URLs use _rootUrl1. init must run
 * first, since it supplies the Context and the version code sent with the parameter-map requests.
 */
package com.jaltero.redpepper.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class XMLClient {

	private final static String CATEGORYID = "categoryId";
	private final static String NEWSID = "newsId";
	private final static String COMMAND = "c";
	private final static String VERSION = "version";
	private final static String PALTFROM = "paltfrom";
	private final static String SOFTTYPE = "soft_type";
	private final static String CHANNEL = "channel";
	private final static String SERIALID = "serial_id";
	private final static String PID = "pid";
	private final static String PAGESIZE = "pagesize";
	private final static String ENCRYTCODE = "encryptCode";
	private final static String PAGE = "page";
	private final static String ZERO = "0";
	private static String _versionCode = null;

	private static XMLClient _xmlClient = null;

	private String _rootUrl = "http://client.api.news.example/port.do";
	private String _rootUrl1 = "http://cgi.news.example/app-interface/";
	private String _newsID = null;// 设置新闻id
	private String _categoryID = null;// 设置新闻类别id
	private String _url = null;
	private String _page = null;
	private String _tag = null;

	/**
	 * Each array fixes the keys, in order, that the matching set...Param method pairs with its
	 * positional arguments.
	 */
	private String[] NewsListConstants = { COMMAND, VERSION, PALTFROM,
			SOFTTYPE, CHANNEL, SERIALID, PID, CATEGORYID, PAGE, PAGESIZE,
			ENCRYTCODE };
	private String[] CityNewsListConstants = { COMMAND, VERSION, PALTFROM,
			SOFTTYPE, CHANNEL, SERIALID, PID, CATEGORYID, PAGE, PAGESIZE,
			ENCRYTCODE };
	private String[] CityCategoryConstants = { COMMAND, VERSION, PALTFROM,
			SOFTTYPE, CHANNEL, SERIALID, PID, CATEGORYID, ENCRYTCODE };
	private String[] newsDetailConstants = { COMMAND, VERSION, PALTFROM,
			SOFTTYPE, CHANNEL, SERIALID, PID, NEWSID, ENCRYTCODE };

	private Map<String, Object> _params;

	private Map<String, Object> _paramsNewsList;
	private Map<String, Object> _cityNewsList;
	private Map<String, Object> _cityCategoryList;
	private Map<String, Object> _newsDetail;

	private Context _context;

	HttpClientUtil _httpClientUtil = new HttpClientUtil();

	private XMLClient() {

	}

	/**
	 * Falls back to "1" when the package manager cannot find this package.
	 */
	public String getCurrentVersionCode() {
		int version = 1;
		try {
			PackageInfo pinfo = _context.getPackageManager().getPackageInfo(
					_context.getPackageName(), 0);
			Log.d("lunafling","pinfo"+pinfo);
			version = pinfo.versionCode;
			Log.d("lunafling","version " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return String.valueOf(version);
	}

	public static XMLClient getInstance() {
		if (_xmlClient == null) {
			_xmlClient = new XMLClient();
		}
		return _xmlClient;
	}

	public void init(Context context) {
		_context = context;
		// The version is read once here and reused by every later parameter-map URL; before init
		// it stays null.
		_versionCode = getCurrentVersionCode();
	}

	public void setCategoryID(String param) {
		_categoryID = param;
	}

	public String getCategoryID() {
		return _categoryID;
	}

	public void setNewsID(String param) {
		_newsID = param;
	}

	public void setPage(int page) {
		_page = String.valueOf(page);
	}

	public String getPage() {
		return _page;
	}

	public void setTag(String tag) {
		_tag = tag;
	}

	public Context getContext() {
		return _context;
	}

	/**
	 * Argument i becomes the value of NewsListConstants[i]. Fewer arguments than keys throw
	 * ArrayIndexOutOfBoundsException, and extra arguments are ignored.
	 */
	public void setNewsListParam(String... params) {
		_paramsNewsList = new HashMap<String, Object>();
		for (int i = 0; i < NewsListConstants.length; i++) {
			_paramsNewsList.put(NewsListConstants[i], params[i]);
		}
	}

	public void setNewsDetailParam(String... params) {
		_newsDetail = new HashMap<String, Object>();
		for (int i = 0; i < newsDetailConstants.length; i++) {
			_newsDetail.put(newsDetailConstants[i], params[i]);
		}
	}

	public void setCityCategoryParam(String... params) {
		_cityCategoryList = new HashMap<String, Object>();
		for (int i = 0; i < CityCategoryConstants.length; i++) {
			_cityCategoryList.put(CityCategoryConstants[i], params[i]);
		}
	}

	public void setCityNewsListParam(String... params) {
		_cityNewsList = new HashMap<String, Object>();
		for (int i = 0; i < CityNewsListConstants.length; i++) {
			_cityNewsList.put(CityNewsListConstants[i], params[i]);
		}
	}
	
	/**
	 * _page is null until setPage is called, and then the URL ends in "pageindex=null".
	 */
	public String createRecommandListURL(){
		_url = _rootUrl1 + "?action=getheadline&pagesize=20&pageindex=" + _page;
		return _url;
	}
	
	public String createHotPicsURL(){
		_url = _rootUrl1 + "?action=getrecommendablums&pagesize=20&pageindex=" + _page;
		return _url;
	}
	
	public String createNewsDetailURL1(){
		_url = _rootUrl1 + "?action=getdetail&id=" + _newsID;
		return _url;
	}
	
	public String createSearchURL(){
		StringBuilder url = new StringBuilder();
		url.append("?").append("action=getnewsbytag").append("&tag=");
		try {
			// The encoded tag overwrites _tag, so call setTag again before each search URL, or the
			// tag is encoded twice. If GBK is unsupported, the raw tag is sent.
			_tag = URLEncoder.encode(_tag, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url.append(_tag).append("&pagesize=20").append("&pageindex=").append(_page);
		_url = _rootUrl1 + url.toString();
		return _url;
	}

	public String createCityCategoryURL() {
		setCityCategoryParam("2003", _versionCode, "androidPhone", "1",
				ZERO, ZERO, "1", ZERO, ZERO);
		replaseParam(_cityCategoryList, CATEGORYID, _categoryID);
		_url = createURL(_cityCategoryList);
		Log.d("luna", "url:" + _url);
		return _url;
	}

	public String createCityNewsListURL() {
		// When the category or the version is missing this returns null and leaves _url unchanged,
		// so a following requestHttpRpc still uses the previous URL.
		if (_categoryID != null && _versionCode != null) {
			
			setCityNewsListParam("2004", _versionCode, "androidPhone", "1",
					ZERO, ZERO, "1", ZERO, "1", "20", ZERO);
			replaseParam(_cityNewsList, CATEGORYID, _categoryID);
			// setPage must run first: createURL calls toString on every value, and a null page
			// throws NullPointerException.
			replaseParam(_cityNewsList, PAGE, _page);
			Log.d("lunafing","page:"+_page);
			_url = createURL(_cityNewsList);
			Log.d("luna", "url:" + _url);
			return _url;
		}
		return null;
	}

	public String createNewsDetailURL() {
		setNewsDetailParam("2005", _versionCode, "androidPhone", "1", ZERO,
				ZERO, "1", ZERO, ZERO);
		replaseParam(_newsDetail, NEWSID, _newsID);
		_url = createURL(_newsDetail);
		Log.d("luna", "url:" + _url);
		return _url;
	}

	private void replaseParam(Map<String, Object> params, String name,
			String param) {
		params.put(name, param);
	}

	public String createNewsListURL() {
		// Eleven values for the eleven keys, as the city news list sends them.
		setNewsListParam("1", _versionCode, "androidPhone", "1", ZERO, ZERO,
				"1", ZERO, "1", "20", ZERO);
		_url = createURL(_paramsNewsList);
		return _url;
	}

	/**
	 * Example: {c=2004, page=2} gives _rootUrl + "?c=2004&page=2", but the order of the pairs
	 * follows HashMap iteration and is not fixed. An empty map gives _rootUrl alone and a null map
	 * gives null. Values are not URL-encoded.
	 */
	private String createURL(Map<String, Object> map) {
		if (map == null) {
			return null;
		}

		StringBuilder urlBuilder = new StringBuilder();

		if (map != null && !map.isEmpty()) {
			urlBuilder.append("?");
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				urlBuilder.append(entry.getKey()).append("=")
						.append(entry.getValue().toString()).append("&");
			}

			// drop the trailing '&'
			urlBuilder.deleteCharAt(urlBuilder.length() - 1);
		}

		StringBuilder url = new StringBuilder();

		url.append(_rootUrl).append(urlBuilder.toString());

		return url.toString();
	}

	public Object requestHttpRpc() {
		Object object = null;
		// Returns null without making a request when no URL has been built yet.
		if (_url == null) {
			return object;
		}
		Log.d("do net work", "start net:" + _url);
		object = _httpClientUtil.connectHttpGet(_url);

		return object;
	}
}
