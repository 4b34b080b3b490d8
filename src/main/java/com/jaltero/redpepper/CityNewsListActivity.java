/*
 * Lists the news of one city category, using the category id and name from the launching intent.
 * It fetches page 1 through Interface and shows the rows with CityNewsListAdapter above a
 * load-more footer. Tapping a row opens NewsDetailPagerActivity with the ids and titles of all
 * loaded rows plus the tapped position. onLoad requests the next page and appends its rows, while
 * the title buttons either finish the screen or return to MainActivity.
 */
package com.jaltero.redpepper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltero.redpepper.adapter.CityNewsListAdapter;
import com.jaltero.redpepper.net.Interface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CityNewsListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {
	CityNewsListAdapter adapter;
	String categoryID = null;
	String categoryName = null;
	/**
	 * Last page requested, starting at 1; onLoad pre-increments it, so the first extra load asks
	 * for page 2.
	 */
	private int page = 1;
	/**
	 * Set by onScroll when the end of the list is visible and cleared on every scroll state
	 * change.
	 */
	private boolean isLastRow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_news_list);
		init();
	}
	
	public void init() {
		initView();
		initTitle();
		initCityNewsList();
	}
	
	public void initView() {
		final Intent intent=getIntent();
		categoryID= intent.getStringExtra("categoryId");
		categoryName= intent.getStringExtra("categoryname");
		Log.d("luna","categoryID"+categoryID);
	}
	
	public void initTitle() {
		final ImageButton back = (ImageButton) findViewById(R.id.setting_back);
		back.setOnClickListener(this);
		final ImageButton oper = (ImageButton) findViewById(R.id.setting_oper);
		oper.setOnClickListener(this);
		oper.setVisibility(View.VISIBLE);
		final TextView title = (TextView) findViewById(R.id.setting_title);
		title.setText(categoryName);
	}
	
	public void initCityNewsList() {
		final ListView cityNewsList = (ListView) findViewById(R.id.city_news_list);
		cityNewsList.addFooterView(LayoutInflater.from(this).inflate(R.layout.load_more_, null));
		cityNewsList.setOnScrollListener(this);
		final Interface itf=Interface.getInstance();
		itf.init(this);
		itf.doGetCityNewsList(new Interface.DataCallBack() {
			@Override
			public void data(int returnCode, String xml,List<Map<String, Object>> list) {
				// A return code of 0 counts as success; any other code leaves the list without an
				// adapter.
				if(returnCode==0){
					adapter = new CityNewsListAdapter(CityNewsListActivity.this, list);
					cityNewsList.setAdapter(adapter);
					cityNewsList.postDelayed(new Runnable() {						
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					}, 30);			
				}
			}
		}, categoryID, page);
		// Registered before the data arrives, which is why onItemClick checks for a null adapter.
		cityNewsList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long arg3) {
		// The load-more footer sits after the rows and opens nothing.
		if(adapter != null && position < adapter.getCount()) {
			List<Map<String, Object>> list = adapter.getList();
			if(list != null) {
				List<String> newsIds = new ArrayList<String>();
				List<String> titles = new ArrayList<String>();
				String newsID = null;
				String title = null;
				// Ids and titles are gathered in row order, so index position in both lists
				// matches the tapped row: tapping position 2 opens ids.get(2) with titles.get(2).
				for(Map<String, Object> map : list) {
					newsID = (String)map.get("id");
					title = (String)map.get("title");
					newsIds.add(newsID);
					titles.add(title);
				}
				Intent intent = new Intent(this, NewsDetailPagerActivity.class);
				// The casts succeed because both lists were created as ArrayList.
				intent.putStringArrayListExtra("titles", (ArrayList<String>) titles);
				intent.putStringArrayListExtra("ids", (ArrayList<String>) newsIds);
				intent.putExtra("position", position);
				Log.d("luna",position+"position");
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		final ImageButton back = (ImageButton) findViewById(R.id.setting_back);
		final ImageButton button = (ImageButton) findViewById(R.id.setting_oper);
		if (v == back) {
			finish();
		} else {
			// Any view other than back, that is the setting_oper button, returns to MainActivity
			// and clears the activities above it.
			final Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	@Override
	public void onScroll(AbsListView parent, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 8 and visibleItemCount 5, a total of 13 means the last item, the
		// footer, is on screen; the check on totalItemCount keeps an empty list from counting.
		if (((firstVisibleItem + visibleItemCount) >= totalItemCount)
				&& totalItemCount > 0) {
			isLastRow = true;
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(isLastRow) {
			
		}
		isLastRow = false;
	}
	
	/**
	 * Hides the given view and shows the load_more_lyt_f progress layout while the next page is
	 * requested; both are swapped back when the page arrives or when Interface reports the last
	 * page.
	 */
	public void onLoad(final View view) {
		view.setVisibility(View.GONE);
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.load_more_lyt_f);
		layout.setVisibility(View.VISIBLE);
		final Interface itf = Interface.getInstance();
		if (!itf.isLastPage()) {
			Log.d("luna","not last page");
			itf.doGetCityNewsList(new Interface.DataCallBack() {
				@Override
				public void data(int returnCode, String xml,
						List<Map<String, Object>> list) {
					// New rows are appended to the adapter's existing list rather than replacing
					// it, so positions already shown stay valid.
					if (returnCode == 0) {
						adapter.addNewItems(list);
						adapter.notifyDataSetChanged();
						layout.setVisibility(View.GONE);
						view.setVisibility(View.VISIBLE);
					}
				}
			}, categoryID, ++page);					
		}else{
			Toast.makeText(this,R.string.has_been_update_to_last_one,1000).show();
			layout.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}
}
}
