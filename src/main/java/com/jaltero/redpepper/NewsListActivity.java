/*
 * Shows one news category as a pull-to-refresh list. The list is filled from the local database
 * first, then replaced or appended to with pages fetched through the shared Interface instance,
 * and each fetched page is saved back to the database. The page counter is shared by refresh,
 * load-more, saved state and the result from the detail screen. It always holds the number of the
 * next page to request. Tapping a row opens the detail pager with the ids and titles of every row.
 */
package com.jaltero.redpepper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltero.redpepper.adapter.CityNewsListAdapter;
import com.jaltero.redpepper.common.Util;
import com.jaltero.redpepper.db.DbNewsList;
import com.jaltero.redpepper.net.Interface;
import com.jaltero.redpepper.net.TextCache;
import com.jaltero.redpepper.widget.DropDownToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each screen keeps its own category id, which initView reads from the launching intent.
 */
public class NewsListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	DropDownToRefreshListView otherNewsList;
	private CityNewsListAdapter adapter;
	DbNewsList db;
	private String categoryID = null;
	String categoryName = null;
	/**
	 * Set by onScroll when the last row is on screen, and cleared on every scroll-state change.
	 */
	private boolean isLastRow = false;
	/**
	 * Post-incremented on each request, so after page 1 is requested it reads 2 and the next
	 * load-more asks for page 2.
	 */
	private int page = 1;

	List<String> newsIds, titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_news);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * The order matters: initView must read the category id from the intent before
	 * initOtherNewsView uses it to query the database and set up refresh.
	 */
	public void init() {
		initSettingList();
		initView();
		initOtherNewsView();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long arg3) {
		if (parent == otherNewsList) {
			// While a side panel is open, a tap only recenters the root layout and does not open
			// any news item.
			if (GloballApplication.isLeftLayoutVisible
					|| GloballApplication.isRightLayoutVisible) {
				getRootLayout().scrollToMiddle();
				return;
			}
			if (adapter != null) {
				List<Map<String, Object>> list = adapter.getList();
				if (list != null) {
					Map<String, Object> map = (Map<String, Object>) parent
							.getItemAtPosition(position);
					if (map != null) {
						// These lists are rebuilt from the adapter on every tap, so the detail
						// screen always gets the ids and titles currently shown.
						List<String> newsIds = new ArrayList<String>();
						List<String> titles = new ArrayList<String>();
						for (Map<String, Object> element : list) {
							String newsID = (String) element.get("id");
							String title = (String) element
									.get("title");
							newsIds.add(newsID);
							titles.add(title);
						}
						Intent intent = new Intent(this,
								NewsDetailPagerActivity.class);
						intent.putStringArrayListExtra("titles",
								(ArrayList<String>) titles);
						intent.putStringArrayListExtra("ids",
								(ArrayList<String>) newsIds);
						// The index is shifted down by one, so list position 1 maps to index 0 of
						// the ids and titles lists.
						intent.putExtra("position", position - 1);
						intent.putExtra("categoryname", categoryName);
						intent.putExtra("categoryId", categoryID);
						// Request code 1 is matched in onActivityResult to take back the page
						// counter.
						startActivityForResult(intent, 1);
					}
				}
			}
		} else {
			super.onItemClick(parent, v, position, arg3);
		}
	}

	public void initView() {
		Intent intent = getIntent();
		categoryID = intent.getStringExtra("categoryId");
		categoryName = intent.getStringExtra("categoryname");
		initTitleBar(categoryName);
	}

	public void initOtherNewsView() {
		newsIds = new ArrayList<String>();
		titles = new ArrayList<String>();
		otherNewsList = (DropDownToRefreshListView) findViewById(R.id.other_news_list);
		otherNewsList.setOnItemClickListener(this);
		otherNewsList.setOnItemLongClickListener(this);
		otherNewsList.setOnScrollListener(this);
		otherNewsList.addFooterView(LayoutInflater.from(this).inflate(
				R.layout.load_more_, null));
		db = new DbNewsList(this);
		// Cached rows, if any, are shown at once; the flag tells doNetWork to replace this adapter
		// rather than update it.
		if (db.contain("CATEGORY_ID", categoryID)) {
			List<Map<String, Object>> list = db.getNewsListById(categoryID);
			adapter = new CityNewsListAdapter(this, list);
			otherNewsList.setAdapter(adapter);
			flag_data_from_db = true;
		}
		long lastFreshTime = getLastTimeLong(categoryID);
		long currentTime = System.currentTimeMillis();
		Log.d("time", "lastFreTime: " + lastFreshTime + "\ncurrentTime:"
				+ currentTime);
		initRefreshlistView(otherNewsList, categoryID);
		otherNewsList
				.setOnRefreshListener(new DropDownToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Clearing the text cache makes a pull-down refresh go to the server
						// instead of reusing cached pages.
						TextCache.getInstance().clearCache();// 下拉刷新时不用缓存的页面，向服务器请求
						listViewFresh();
					}
				});
	}

	public void readDataFromDb() {
	}

	public void fillList(
			final DropDownToRefreshListView dropDownToRefreshListView) {

	}

	@Override
	public String getCategoryID() {
		return categoryID;
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first 10, visible 5 and total 15 gives 15 >= 15, so the last row is
		// visible; an empty list never sets the flag.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			if (totalItemCount > 0) {
				isLastRow = true;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isLastRow) {

		}
		isLastRow = false;
	}

	/**
	 * Hides the tapped view and shows the progress layout. The two are swapped back after the
	 * last-page toast, or when returnCode is 0.
	 */
	public void onLoad(final View view) {
		view.setVisibility(View.GONE);
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.load_more_lyt_f);
		layout.setVisibility(View.VISIBLE);
		final Interface itf = Interface.getInstance();
		Log.d(Util.TAG_TASK, "itf.isLastPage()=" + itf.isLastPage() + "\n");
		// When the Interface reports no more pages, the toast branch restores the views at once
		// without any request.
		if (!itf.isLastPage()) {
			Log.d("luna", "not last page");
			itf.doGetCityNewsList1(new Interface.DataCallBack() {

				@Override
				public void data(int returnCode, String resultXML,
						List<Map<String, Object>> list) {
					if (returnCode == 0) {
						adapter.addNewItems(list);
						adapter.notifyDataSetChanged();
						layout.setVisibility(View.GONE);
						view.setVisibility(View.VISIBLE);
						// 保存
						db.cacheToDb(list, categoryID, String.valueOf(page - 1),
								true);
					}
				}
			}, categoryID, page++);
		} else {
			Toast.makeText(this, R.string.has_been_update_to_last_one, 1000)
					.show();
			layout.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void changeTheme() {
		// Relaunches this screen with the same category id and name, so initView reads them again.
		Intent intent = new Intent(this, NewsListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("categoryId", categoryID);
		intent.putExtra("categoryname", categoryName);
		startActivity(intent);
	}

	public void UpdateAdapter() {
		Log.d(Util.TAG_TASK, "adapter=" + adapter);
		if (adapter != null) {
			// Reloads rows from the database on resume, so items saved while another screen was in
			// front are shown.
			if (db.contain("CATEGORY_ID", categoryID)) {
				List<Map<String, Object>> list = db.getNewsListById(categoryID);
				adapter.setNewItems(list);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("page", page);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the counter saved above, so load-more continues from the same page.
		page = savedInstanceState.getInt("page");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The detail screen may hand back its own page counter; without that extra it falls
			// back to 1.
			page = data.getIntExtra("page", 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(Util.TAG_LIFE, getClass() + " onResume ");
		UpdateAdapter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.getList();
		}
	}

	@Override
	public void listViewFresh() {
		// A refresh starts again at page 1; doNetWork then leaves the counter at 2 for the next
		// load-more.
		page = 1;
		final Interface itf = Interface.getInstance();
		itf.init(this);
		doNetWork(itf, otherNewsList, categoryID);
	}

	public void doNetWork(final Interface itf, final DropDownToRefreshListView listView,
			final String categoryId) {
		itf.doGetCityNewsList1(new Interface.DataCallBack() {

			@Override
			public void data(int returnCode, String resultXML,
					List<Map<String, Object>> list) {
				if (returnCode == 0) {
					setCurrentTime(categoryId);
					// An adapter built from database rows is swapped for a fresh one holding only
					// network rows; otherwise the existing adapter's items are replaced.
					if (adapter == null || flag_data_from_db) {
						adapter = new CityNewsListAdapter(NewsListActivity.this, list);
						listView.setAdapter(adapter);
						flag_data_from_db = false;
					} else {
						adapter.setNewItems(list);
						adapter.notifyDataSetChanged();
					}
					listView.onRefreshComplete(getLastTime(categoryId));
				}else{
					// On a non-zero return code the refresh header is closed without a new time.
					listView.onRefreshComplete(null);
				}
				// 保存
				db.cacheToDb(list, categoryId, String.valueOf(page - 1));
			}
		}, categoryId, page++);
	}
}
