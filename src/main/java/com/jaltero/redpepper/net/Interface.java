/*
 * Singleton front end that configures the shared XMLClient with each request's parameters and
 * queues a Task on ThreadPoolManager. A Handler created on the calling thread handles the reply
 * before passing results to a DataCallBack. The Task carries only its type. init must run first,
 * because every handler uses mContext for toasts, parsing and the database. The list, search and
 * hot-picture replies set the static isLastPage from the first record's page and maxpage fields.
 */
package com.jaltero.redpepper.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jaltero.redpepper.R;
import com.jaltero.redpepper.bean.Task;
import com.jaltero.redpepper.common.Constants;
import com.jaltero.redpepper.db.DbNewsDetai;
import com.jaltero.redpepper.threadPool.ThreadPoolManager;
import com.jaltero.redpepper.threadPool.WorkThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Interface {

	private static Interface mInterface;
	private Context mContext;
	/**
	 * Shared by all requests: 0 on success, 1 when the header record is empty or has status "0",
	 * and 2 when the reply object is null. Each reply overwrites it just before its callback.
	 */
	int returnCode = 0;
	private static String CONST_prefsName = null;
	private static String LOG_goIntoFunction = null;
	private static String PAGE = "page";
	private static String MAXPAGE = "maxpage";
	private static String STATUS = "status";
	private static String SUCCESS = "1";
	private static String FAILED = "0";
	/**
	 * Static and shared by all requests. init resets it to false, and each list reply sets it to
	 * whether its page string equals maxpage; "3" does not equal "03".
	 */
	private static boolean isLastPage = true;

	private Interface() {
	}

	public static Interface getInstance() {
		if (mInterface == null) {
			mInterface = new Interface();
		}
		return mInterface;
	}

	/**
	 * Also resets isLastPage, so a fresh listing starts as not being on its last page.
	 */
	public void init(Context pContext) {
		mContext = pContext;
		isLastPage = false;// 是否为最后一页
	}

	public interface DataCallBack {
		public void data(int returnCode, String xml,
				List<Map<String, Object>> mData);
	}

	/**
	 * The handler reaches the worker only through addTask; no url or parameters are placed on the
	 * Task here.
	 */
	private void doTask(String pTaskType, Handler pHandler) {
		Log.d("do net work", "doTask");
		ThreadPoolManager lThreadPoolManager = ThreadPoolManager.getInstance();
		Task lTask = new Task(1);
		lTask.setTaskType(pTaskType);
		lThreadPoolManager.addTask(lTask, pHandler);
	}
	//获取城市的新闻
	public void doGetCityNewsList(final DataCallBack pDataCallBack,
			String categoryID, int page) {
		// set XmlClient
		final XMLClient xmlClient = XMLClient.getInstance();
		// The category and page must be set before createCityNewsListURL so that the url reflects
		// this request.
		xmlClient.init(mContext);
		xmlClient.setCategoryID(categoryID);
		xmlClient.setPage(page);
		xmlClient.createCityNewsListURL();

		// create a Handler to deal the data
		Handler lHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				List<Map<String, Object>> mData = null;
				String xml = null;
				Object lObject = msg.obj;

				if (lObject == null) {
					Toast.makeText(
							mContext,
							mContext.getString(R.string.error_load_failed_try_again),
							500).show();
				} else {
				

					// A List reply is passed through unparsed and xml stays null. Any other object
					// is parsed twice from its string form: first with setNewList to read the
					// paging fields, then with setNewListItem for the items.
					if (lObject instanceof List) {
						mData = (List<Map<String, Object>>) lObject;
					} else {
						xml = lObject.toString();
						Log.d("netdbg", "xml"+xml);

						SAXPraserHelper saxPraserHelper = new SAXPraserHelper(
								mContext);
						SAXPraserService saxPraserService = new SAXPraserService();
						saxPraserHelper.setNewList();
						saxPraserService.setContentHandler(saxPraserHelper);

						mData = saxPraserService.execute(xml);
						// 如果数据为空，返回相应提示信息，抛出
						if (mData == null || mData.toString().equals("[]")) {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.error_load_failed_try_again),
									500).show();
							return;
						} else {
							// 获取当前页和最大页
							String page = (String) mData.get(0).get(PAGE);
							String maxPage = (String) mData.get(0).get(MAXPAGE);
							// 判断是否为最后一页
							if (page != null && maxPage != null) {
								isLastPage = page.equals(maxPage);
							} else {
								return;
							}

							saxPraserHelper.setNewListItem();
							mData = saxPraserService.execute(xml);
						}
					}
					returnCode = 0;
					pDataCallBack.data(returnCode, xml, mData);
				}
			}
		};
		doTask(WorkThread.ENUM_taskType_func, lHandler);
	}

	//获取推荐的新闻
	public void doGetCityNewsList1(final DataCallBack pDataCallBack,
			String categoryID, int page) {
		// set TextCache
		final TextCache cache = TextCache.getInstance();
		cache.init(mContext);
		// set XmlClient
		final XMLClient xmlClient = XMLClient.getInstance();
		xmlClient.init(mContext);
		xmlClient.setCategoryID(categoryID);
		xmlClient.setPage(page);
		// The headline category asks for the recommended list; any other id asks for the city list.
		if (Constants.CATEGORY_HEADLINE_ID.equals(categoryID)) {
			xmlClient.createRecommandListURL();
		} else {
			xmlClient.createCityNewsListURL();
		}

		// create a Handler to deal the data
		Handler lHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				List<List<Map<String, Object>>> lists;
				List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> header;
				Object lObject = msg.obj;

				// Unlike doGetCityNewsList, a null reply still calls back, with returnCode 2 and
				// the empty items list.
				if (lObject == null) {
					Toast.makeText(
							mContext,
							mContext.getString(R.string.error_load_failed_try_again),
							500).show();
					returnCode = 2;
				} else {
					// The reply is two lists: index 0 holds the header record with status and
					// paging, and index 1 holds the news items.
					lists = (List<List<Map<String, Object>>>) lObject;
					Log.d("listdbg", "lists" + lists);

					// 头条新闻

					header = lists.get(0);

					if (header != null && !header.isEmpty()
							&& !header.get(0).get(STATUS).equals(FAILED)) {
						// 获取当前页和最大页
						String page = (String) header.get(0).get(PAGE);
						String maxPage = (String) header.get(0).get(MAXPAGE);
						// 判断是否为最后一页
						if (page != null && maxPage != null) {
							isLastPage = page.equals(maxPage);
						} else {
							return;
						}

						// 一般新闻
						items = lists.get(1);
						returnCode = 0;
					} else {
						returnCode = 1;
						Toast.makeText(
								mContext,
								mContext.getString(R.string.error_load_failed_try_again),
								500).show();

					}
				}
				// On failure, items is the empty list created above.
				pDataCallBack.data(returnCode, null, items);
			}
		};
		doTask(WorkThread.ENUM_taskType_data, lHandler);
	}

	// 获取搜索的结果的方法
	public void doGetSearch(final DataCallBack dataCallBack, String tag,
			String categoryID, int page) {
		// set TextCache
		final TextCache cache = TextCache.getInstance();
		cache.init(mContext);
		// set XmlClient
		final XMLClient xmlClient = XMLClient.getInstance();
		xmlClient.init(mContext);
		xmlClient.setTag(tag);
		xmlClient.setPage(page);
		xmlClient.setCategoryID(categoryID);
		xmlClient.createSearchURL();
		// create a Handler to deal the data
		Handler lHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Object lObject = msg.obj;
				List<List<Map<String, Object>>> lists;
				List<Map<String, Object>> header;
				List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

				if (lObject == null) {
					Toast.makeText(
							mContext,
							mContext.getString(R.string.error_load_failed_try_again),
							500).show();
					returnCode = 2;
				} else {
					// 正常返回数据
					Log.d("listdbg", "lObject " + lObject);
					lists = (List<List<Map<String, Object>>>) lObject;
					header = lists.get(0);

					if (header != null && !header.isEmpty()
							&& !header.get(0).get(STATUS).equals(FAILED)) {
						// 获取当前页和最大页
						String page = (String) header.get(0).get(PAGE);
						String maxPage = (String) header.get(0).get(MAXPAGE);
						// 判断是否为最后一页
						if (page != null && maxPage != null) {
							isLastPage = page.equals(maxPage);
						} else {
							return;
						}
						items = lists.get(1);
						returnCode = 0;
					} else {
						// An empty or failed header shows the no-results message instead of the
						// load-failed one; the return codes match doGetCityNewsList1.
						Toast.makeText(
								mContext,
								mContext.getString(R.string.error_empty_of_search_result),
								500).show();
						returnCode = 1;

					}

				}

				dataCallBack.data(returnCode, null, items);
			}
		};
		doTask(WorkThread.ENUM_taskType_temp, lHandler);

	}

	public boolean isLastPage() {
		return isLastPage;
	}

	// 获取新闻详细内容，在此之前要知道新闻的newsid。
	public void doGetNewsDetail(final DataCallBack pDataCallBack,
			final String newsID) {
		// A null newsID queues nothing and never calls back.
		if (newsID != null) {

			// set XmlClient
			final XMLClient xmlClient = XMLClient.getInstance();
			xmlClient.init(mContext);
			xmlClient.setNewsID(newsID);
			xmlClient.createNewsDetailURL1();

			// create a Handler to deal the data
			Handler lHandler = new Handler() {
				// Handler处理数据的过程
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					Object lObject = msg.obj;
					List<Map<String, Object>> mData = null;
					String xml = null;

					if (lObject == null) {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.error_load_failed_try_again),
								500).show();
					} else {

						if (lObject instanceof List) {
							mData = (List<Map<String, Object>>) lObject;
						} else {
							xml = lObject.toString();
							Log.d("netdbg", "xml" + xml);

							SAXPraserHelper saxPraserHelper = new SAXPraserHelper(
									mContext);
							saxPraserHelper.setNewDetailItem();// 设置新闻内容的Item
							SAXPraserService saxPraserService = new SAXPraserService();
							saxPraserService.setContentHandler(saxPraserHelper);
							mData = saxPraserService.execute(xml);

							// 判断数据是否为空
							if (mData == null || mData.isEmpty()) {
								Toast.makeText(
										mContext,
										mContext.getString(R.string.error_load_failed_try_again),
										500).show();
								return;
							}
						}

						// 缓存新闻内容 到db
						DbNewsDetai db = new DbNewsDetai(mContext);
						db.cacheToDb(xml, newsID);

						returnCode = 0;
						pDataCallBack.data(returnCode, xml, mData);
					}
				}
			};
			doTask(WorkThread.ENUM_taskType_func, lHandler);
		}

	}

	public void doGetHotPics(final DataCallBack pDataCallBack, int page) {
		// set XmlClient
		final XMLClient xmlClient = XMLClient.getInstance();
		xmlClient.init(mContext);

		xmlClient.setPage(page);
		// createHotPicsURL also returns the url, which is used here only for logging.
		final String url = xmlClient.createHotPicsURL();
		Log.d("netdbg", "url: " + url);
		// create a Handler to deal the data
		Handler lHandler = new Handler() {
			// Handler处理数据的过程
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				List<List<Map<String, Object>>> lists;
				List<Map<String, Object>> list1;

				Object lObject = msg.obj;

				if (lObject == null) {
					Toast.makeText(
							mContext,
							mContext.getString(R.string.error_load_failed_try_again),
							500).show();

				} else {
					String xml = lObject.toString();

					SAXPraserHelper1 saxPraserHelper = new SAXPraserHelper1(
							mContext);
					SAXPraserService saxPraserService = new SAXPraserService();
					// 设置热点图的解析
					saxPraserHelper.setHotPics();
					saxPraserService.setContentHandler(saxPraserHelper);
					// This execute overload returns two lists: the header record at index 0 and
					// the pictures at index 1.
					lists = saxPraserService.execute(xml, 1.0F);

					list1 = lists.get(0);

					// 判断数据是否为空
					if (list1.isEmpty() || list1 == null
							|| list1.get(0).get(STATUS).equals(FAILED)) {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.error_load_failed_try_again),
								500).show();

					} else if (!list1.get(0).get(STATUS).equals(FAILED)) {
						// 判断是否为最后一页
						// 获取当前页和最大页
						String page = (String) list1.get(0).get(PAGE);
						String maxPage = (String) list1.get(0).get(MAXPAGE);
						Log.d("picdbg", "page:" + page);
						Log.d("picdbg", "maxPage:" + maxPage);

						if (page != null && maxPage != null) {
							isLastPage = page.equals(maxPage);
						} else {
							return;
						}
						list1 = lists.get(1);
						returnCode = 0;
						pDataCallBack.data(returnCode, xml, list1);

					}
				}

			}
		};
		doTask(WorkThread.ENUM_taskType_func, lHandler);
	}
}
