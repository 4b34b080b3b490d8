/*
 * Searches news by keyword and pages the results into a ListView. onSearch reads the key, resets
 * page to 1 and drops the adapter, so fillList builds a fresh CityNewsListAdapter from the first
 * result page. The footer's load-more path, onLoad, then appends later pages to that same adapter.
 * Both paths share key and page with Interface.doGetSearch, and each request passes page++ so that
 * the next call asks for the following page. Tapping a row opens CityNewsDetailActivity with the
 * row's id and title.
 */
package com.jaltero.redpepper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltero.redpepper.adapter.CityNewsListAdapter;
import com.jaltero.redpepper.common.Constants;
import com.jaltero.redpepper.net.Interface;

import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseSettingActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	
	private static final int TOAST_SHOW_TIME = 1000;
	/**
	 * 搜索列表
	 */
	ListView searchList;
	/**
	 * 搜索适配器
	 */
	CityNewsListAdapter adapter=null;
	/**
	 * 搜索关键字
	 */
	String key;
	/**
	 * 加载搜索到的页数
	 */
	private int page = 1;
	/**
	 * 是否到达ListVIew的 line
	 */
	private boolean isLastRow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_search);
		init();
	}

	public void init() {
		initBack();
		initView();
	}

	public void initBack() {
		Button back = (Button) findViewById(R.id.setting_back);
		back.setOnClickListener(this);
	}

	public void initView() {
		TextView title = (TextView) findViewById(R.id.setting_title);
		title.setText(R.string.search_news);
		searchList = (ListView) findViewById(R.id.setting_search_list);
		// The footer is added before setAdapter, which older Android versions require for footers
		// to appear.
		searchList
				.addFooterView(LayoutInflater.from(this).inflate(R.layout.load_more_, null));
		searchList.setOnItemClickListener(this);
		searchList.setOnScrollListener(this);
	}

	public void onSearch(View view) {
		EditText keyEt = (EditText) findViewById(R.id.setting_search_key);
		key = keyEt.getText().toString();
		// Each new search restarts at page 1. The first request uses 1 and leaves page at 2 for
		// onLoad.
		page = 1;
		Log.d("luna", "key" + key);
		 //关键字为空时提示
        if (key.trim().length() == 0) 
        {
        	Toast.makeText(this, R.string.input_key_cannot_empty,TOAST_SHOW_TIME).show();
        }else
        {
    		// Nulling the adapter makes fillList build a new adapter from the fresh result list
    		// instead of refreshing the old one.
    		adapter=null;
    		fillList(searchList);
        }
	}

	/**
	 * 填充ListView显示
	 * @param searchList
	 *            要填充的ListView
	 */
	public void fillList(final ListView searchList) {
		Interface itf = Interface.getInstance();
		itf.init(this);
		itf.doGetSearch(new Interface.DataCallBack() {

					@Override
					public void data(int returnCode, String xml,
							List<Map<String, Object>> list) {
						TextView msg = (TextView) findViewById(R.id.setting_search_msg);
						// Code 0 binds the results. Code 1 shows the message view and hides the
						// list. Any other code leaves both views unchanged.
						if (returnCode == 0) {
							// With adapter null, the callback list becomes the adapter's data.
							// Otherwise the rows already held are only redrawn.
							if (adapter==null) {
								adapter = new CityNewsListAdapter(SearchActivity.this, list);
								searchList.setAdapter(adapter);
								msg.setVisibility(View.GONE);
								searchList.setVisibility(View.VISIBLE);								
							}else {
								adapter.notifyDataSetChanged();
							}
								
						} else if (returnCode == 1) {
							msg.setVisibility(View.VISIBLE);
							searchList.setVisibility(View.GONE);
						}
					}
				}, key, Constants.CATEGORY_SEARCH_ID, page++);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 点击的当前的item
			Map<String, Object> map = (Map<String, Object>) parent
					.getItemAtPosition(position);
			// The footer row carries no data, so getItemAtPosition gives null there and the tap is
			// ignored.
			if (map != null) {
				String newsID = (String) map.get("id");
				String title = (String) map.get("title");
				Intent intent = new Intent(this,
						CityNewsDetailActivity.class);
				intent.putExtra("id", newsID);
				intent.putExtra("title", title);
				intent.putExtra("categoryname",getString(R.string.search_news));
				startActivity(intent);
			}
		
	}

	@Override
	public void onScroll(AbsListView parent, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This becomes true once the last item is on screen, e.g. first 5 + visible 6 >= total 11.
		// The totalItemCount > 0 test keeps an empty list from counting.
		if ((firstVisibleItem + visibleItemCount >= totalItemCount)
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView parent, int scrollState) {
		if (isLastRow) 
		{
	
		}
		// The flag is reset on every state change, so onScroll must set it again before it reads
		// true.
		isLastRow = false;
	}

	/**
	 * 点击加载更多数据
	 * @param view 加载更多（更多按钮)
	 */
	public void onLoad(final View view) {
		// The button is swapped for the progress layout until the callback, or the last-page
		// toast, swaps them back.
		view.setVisibility(View.GONE);
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.load_more_lyt_f);
		layout.setVisibility(View.VISIBLE);
		Interface itf = Interface.getInstance();
		// Interface tracks whether the last page was reached. At the end no request is made and
		// the toast is shown instead.
		if (!itf.isLastPage()) {
			itf.doGetSearch(new Interface.DataCallBack() {
				@Override
				public void data(int returnCode, String xml,
						List<Map<String, Object>> list) {
					// This appends to the adapter created by fillList, so a search must have bound
					// results before load-more is used.
					adapter.addNewItems(list);
					adapter.notifyDataSetChanged();
					layout.setVisibility(View.GONE);
					view.setVisibility(View.VISIBLE);
				}
			}, key, Constants.CATEGORY_SEARCH_ID, page++);
		} else {
			Toast.makeText(this, R.string.has_been_update_to_last_one,
					TOAST_SHOW_TIME).show();
			layout.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}
	}
}
