/*
 * Lists hot picture news for one fixed category. Cached rows from DbHotPic appear first, then
 * pull-to-refresh and the load-more footer fetch pages through Interface.doGetHotPics. Both paths
 * share the page counter: refresh resets it to 1, and every request post-increments it. Each
 * successful reply is cached to the database, and its xml is copied into xmls once per row, so a
 * tap can open PicsShowActivity with that reply and the row's offset within it. flag_data_from_db
 * decides whether a refresh reply refills the current adapter or replaces it.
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

import com.jaltero.redpepper.adapter.HotPicsListAdapter;
import com.jaltero.redpepper.common.Constants;
import com.jaltero.redpepper.db.DbHotPic;
import com.jaltero.redpepper.net.Interface;
import com.jaltero.redpepper.widget.DropDownToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HotPicsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	// The xml of the reply that brought each row, in row order, for PicsShowActivity.
	List<String> xmls = new ArrayList<String>();
	String categoryID = Constants.CATEGORY_PICS_NEWS_ID;
	/**
	 * Holds the next page to request.
	 */
	int page = 1;
	DropDownToRefreshListView hotPicsList;
	HotPicsListAdapter adapter;
	DbHotPic db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_pics);
		this.init();
	}

	public void init() {
		this.initSettingList();
		this.initView();
		this.initHotPicsList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		if (parent == hotPicsList) {
			// This count comes from the list's own adapter and includes the footer, so the last
			// position is the load-more footer and tapping it does nothing here.
			int totalItemCount = parent.getAdapter().getCount();
			
			Log.d("lunafling", "position" + position);
			Log.d("lunafling", "totalItemCount" + totalItemCount);
			if (position == totalItemCount - 1) {
			} else {
				Intent intent = new Intent(this, PicsShowActivity.class);
				// For example, with xmls = [A,A,B,B,B] (a 2-row reply followed by a 3-row reply),
				// tapping position 4 gives index 3 and reply B. indexOf(B) is 2, so the position
				// sent is 4-1-2 = 1, the second row of B. Past the end of xmls the xml is null.
				String xml = position - 1 < xmls.size() ? xmls.get(position - 1) : null;
				intent.putExtra("xml", xml);
				Log.d("lunafling", "xml:" + xml);
				// The first data row is at list position 1; the viewer receives the row's place
				// within the reply that brought it.
				intent.putExtra("position", position - 1 - xmls.indexOf(xml));
				this.startActivity(intent);
			}
		} else {
			// Taps on other lists go to the base class handler.
			super.onItemClick(parent, v, position, id);
		}
	}

	public void initView() {
		String categoryName = this.getIntent().getStringExtra("categoryname");
		this.initTitleBar(categoryName);
	}

	public void initHotPicsList() {
		hotPicsList = (DropDownToRefreshListView) findViewById(R.id.hot_news_list);
		// The footer is added before any setAdapter call, which older ListView versions require.
		hotPicsList.addFooterView(LayoutInflater.from(this).inflate(
				R.layout.load_more_, null));
		hotPicsList.setOnItemClickListener(this);
		hotPicsList.setOnItemLongClickListener(this);
		db = new DbHotPic(this);
		// Cached rows appear at once; flag_data_from_db makes the next network reply build a new
		// adapter instead of refilling this one.
		if (db.contain("CATEGORY_ID", categoryID)) {
			List<Map<String, Object>> list = db.getHotPicById(categoryID);

			adapter = new HotPicsListAdapter(this, list);
			hotPicsList.setAdapter(adapter);
			flag_data_from_db = true;
		}
		this.initRefreshlistView(hotPicsList, categoryID);
		hotPicsList
				.setOnRefreshListener(new DropDownToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						HotPicsActivity.this.listViewFresh();
					}
				});
	}

	@Override
	public void listViewFresh() {
		// A refresh always restarts at page 1; the request uses 1 and leaves page at 2.
		page = 1;
		Interface itf = Interface.getInstance();
		itf.init(getApplicationContext());
		this.doNetWork(itf, hotPicsList, categoryID);
	}

	public void doNetWork(Interface itf,
			final DropDownToRefreshListView listView, final String categoryId) {
		itf.doGetHotPics(new Interface.DataCallBack() {

			@Override
			public void data(final int returnCode, final String xml,
					final List<Map<String, Object>> list) {
				if (returnCode == 0) {
					Log.d("luna", "list" + list);
					// A refresh replaces all rows, so the xml list is rebuilt to match the new
					// rows.
					xmls.clear();
					// nCopies stores one reference to the same xml per row. For example, 10 rows
					// give 10 entries, which keeps each row index aligned with its reply.
					xmls.addAll(Collections.nCopies(list.size(), xml));
					// This branch replaces the adapter's rows with the reply's, redraws and
					// records the refresh time.
					if (adapter != null && !flag_data_from_db) {
						adapter.getList().clear();
						adapter.addNewItems(list);
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete(HotPicsActivity.this
								.getLastTime(categoryId));
						setCurrentTime(categoryId);
					} else {
						HotPicsActivity.this.setCurrentTime(categoryId);
						adapter = new HotPicsListAdapter(HotPicsActivity.this,
								list);
						listView.setAdapter(adapter);
						listView.onRefreshComplete(HotPicsActivity.this
								.getLastTime(categoryId));
						// Clearing the flag makes later refreshes take the branch that replaces the rows.
						flag_data_from_db = false;
					}
					// Whichever branch ran, the reply's rows are cached under this category.
					db.cacheToDb(list, categoryId);
				}
			}
		}, page++);
	}

	private boolean isLastRow = false;

	@Override
	public void onScroll(AbsListView parent, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The flag is set once the last item is on screen and the list is not empty. For example,
		// first 5, 6 visible and 11 total gives 11 >= 11.
		if ((firstVisibleItem + visibleItemCount >= totalItemCount)
				&& totalItemCount > 0) {
			this.isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView parent, int scrollState) {
		if (this.isLastRow) {
		}
		// The flag is cleared on every scroll-state change, so it only ever covers the scroll that
		// just ended.
		this.isLastRow = false;
	}

	@Override
	public String getCategoryID() {
		return categoryID;
	}

	@Override
	public void changeTheme() {
		Intent intent = new Intent(this, HotPicsActivity.class);
		// CLEAR_TOP restarts this screen so the new theme is applied. The category name is passed
		// along so the title stays the same.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("categoryname", getIntent().getStringExtra("categoryname"));
		this.startActivity(intent);
	}

	/**
	 * The footer is swapped for a loading layout. The last-page toast or a returnCode of 0 swaps
	 * them back.
	 */
	public void onLoad(final View view) {
		view.setVisibility(View.GONE);
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.load_more_lyt_f);
		layout.setVisibility(View.VISIBLE);
		Interface itf = Interface.getInstance();
		// isLastPage is read from the shared Interface instance as it stood after the previous
		// request.
		if (!itf.isLastPage()) {
			itf.doGetHotPics(new Interface.DataCallBack() {

				@Override
				public void data(int returnCode, String xml,
						List<Map<String, Object>> list) {
					if (returnCode == 0) {
						Log.d("luna", "list" + list);
						// Load-more appends rather than replaces, and xmls grows by the same
						// number of entries so indices stay aligned.
						adapter.addNewItems(list);
						xmls.addAll(Collections.nCopies(list.size(), xml));
						adapter.notifyDataSetChanged();
						layout.setVisibility(View.GONE);
						view.setVisibility(View.VISIBLE);
					}
				}
			}, page++);
		} else {
			Toast.makeText(this, R.string.has_been_update_to_last_one, 1000)
					.show();
			layout.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			// Each return to this screen makes the list rebuild its rows from the adapter.
			adapter.notifyDataSetInvalidated();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapter != null){
			adapter.getList();
		}
	}
}
