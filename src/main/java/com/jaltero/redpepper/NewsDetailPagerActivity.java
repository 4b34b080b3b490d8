/*
 * Shows news articles one per page in a ViewPager, starting at the tapped index of the id and
 * title lists from the launching intent. Each page change goes through setSelector. It records the
 * id as opened and broadcasts it. When the last id is reached, it fetches the next list page and
 * appends it to the same lists the adapter reads. onPause marks opened ids in the detail database.
 * Back returns the next page number to the caller. The ids, titles, opened ids and page survive
 * recreation through saved instance state.
 */
package com.jaltero.redpepper;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.jaltero.redpepper.adapter.AdapterForLinearLayout;
import com.jaltero.redpepper.adapter.NewsDetailPagerAdapter;
import com.jaltero.redpepper.common.Util;
import com.jaltero.redpepper.db.DbNewsDetai;
import com.jaltero.redpepper.db.DbNewsList;
import com.jaltero.redpepper.net.Interface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsDetailPagerActivity extends ActivityGroup {

	private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private String url;
	List<String> newsIds;//存放各个新闻id
	List<String> titles;//存放各个新闻标题
	List<String> newsIds_open;//存放已打开的新闻id
	String categoryId;
	/**
	 * Next list page to request, first computed from the launch list size at 20 rows per page.
	 */
	int page = 0;//新加载的页面
    AdapterForLinearLayout adapter1 = null;	
    NewsDetailPagerAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(Util.TAG_LIFE, getClass()+" onCreate");
		GloballApplication app = (GloballApplication) this.getApplication();
		// The theme is set before super.onCreate so that the inflated views use it.
		this.setTheme(app.createTheme());
        super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		this.requestWindowFeature(  Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_detail_pager);        
        init();

    }
    
    public void init(){

        initPagerView();
   }

    @SuppressLint("NewApi")
	public void initPagerView(){
		newsIds = new ArrayList<String>(); 
		titles  = new ArrayList<String>(); 
		newsIds_open = new ArrayList<String>(); 
		int position = 0;
		// 取得启动Intent
		Intent intent  = this.getIntent();
		
		// 取出字符串数组launchIds
		List<String> launchIds = intent.getStringArrayListExtra("ids");
		List<String> launchTitles = intent.getStringArrayListExtra("titles");
		categoryId = intent.getStringExtra("categoryId");
		getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);	
		String categoryname = intent.getStringExtra("categoryname");
	    position = intent.getIntExtra("position", 0);
		Log.d(Util.TAG_TASK, "position" + position);
        pageViews = new ArrayList<View>();
        viewPager = (ViewPager) this.findViewById(R.id.news_detail_pager);
        // The intent's lists are copied, so later appends change only this activity's lists.
        newsIds.addAll(launchIds);
        titles.addAll(launchTitles);
        if(launchIds.size()%20 != 0)
        {
        	// For example, 45 ids give 45/20 + 2 = 4, and 40 ids give 40/20 + 1 = 3.
        	page= launchIds.size()/20 + 2;
        }
        else
        {
        	page = launchIds.size()/20+1;
        }
        Log.d(Util.TAG_TASK, "page.size()=" + page + "\n");
    		// The adapter is built on newsIds and titles themselves, so appending to them and
    		// notifying adds pages.
    		adapter = new NewsDetailPagerAdapter(this,null,
    				 newsIds,titles,categoryname);
    		viewPager.setAdapter(adapter);
    		
    		Log.d(Util.TAG_TASK, "position=" + position + "\n");
    		// The starting page also goes through setSelector, so it is marked opened and
    		// broadcast.
    		setSelector(position);
    		
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
        {
            
          
            public void onPageSelected(int arg0) {
            	
            	setSelector(arg0);
            }
            
        
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
         
            public void onPageScrollStateChanged(int arg0) {
            }            
        });
	}
	
	/**
	 * 添加List
	 */
	public void AddList(){
		
		final Interface itf = Interface.getInstance();
		Log.d(Util.TAG_TASK, "itf.isLastPage()=" + itf.isLastPage() + "\n");
		// No request is made once Interface reports the last page.
		if(!itf.isLastPage()){
			itf.doGetCityNewsList1(new Interface.DataCallBack() {	
				@Override
				public void data(int returnCode, String xmlString,
						List<Map<String, Object>> list) {

					if(returnCode == 0){

						List<String> pageIds = new ArrayList<String>(); 
						List<String> pageTitles = new ArrayList<String>(); 

						
						for (Map<String, Object> stringObjectMap : list) {
							String newsID = (String) stringObjectMap.get("id");
							String title= (String) stringObjectMap.get("title");
							pageIds.add(newsID);		
							pageTitles.add(title);
						}
						
		                // New ids and titles are appended to the same lists the adapter was built
		                // on, and the adapter is told at once.
		                newsIds.addAll(pageIds);
		                titles.addAll(pageTitles);
		                adapter.notifyDataSetChanged();
		                DbNewsList db = new DbNewsList(getApplicationContext());
		                Log.d(Util.TAG_TASK, "categoryId=" + categoryId);
		                // Appends to the list cache. page - 1 is the page that was just received.
		                db.cacheToDb(list,  categoryId, String.valueOf(page - 1), true);//加载更多时只做添加，参数为true
		                List<Map<String, Object>> list1 = db.getNewsListById(categoryId);
		                
		                Log.d(Util.TAG_TASK, "list1.size=" + list1.size());
					} else {
						// Undoes the increment made when the request was sent, so the same page is
						// asked for again.
						page--;//失败的页下次重新请求
					}
				}
			}, categoryId, 
					page++		//pageIndex
					);	
		}
	}
	
	/**
	 *设置Selector
	 */
	public void setSelector(int id){
		// An id visited twice is recorded twice. onPause updates it for each entry.
		newsIds_open.add(newsIds.get(id));
		viewPager.setCurrentItem(id);
		sendLoadNetDateBroadcast(id);
		Log.d(Util.TAG_TASK, "position changed.=" + id + "\n");
		Log.d(Util.TAG_TASK, "newsIds.size().=" + newsIds.size() + "\n");
		// For example, with 20 ids, selecting index 19 fetches the next page.
		if(id == newsIds.size()-1)//末尾时加载更多
			{
				AddList();
				Log.d(Util.TAG_TASK, "AddList()=" + "\n");
			}
		adapter.notifyDataSetChanged();
	}
 
    /**
     * 每次切换时把新闻ID作为广播的action发送
     */
    public void sendLoadNetDateBroadcast(int i){
      	Intent intent = new Intent(); 
        // Only receivers registered for this exact news id get the broadcast. The "title" extra
        // carries the id too.
        intent.setAction(newsIds.get(i));
        intent.putExtra("title", newsIds.get(i));
        sendBroadcast(intent); 
		Log.d(Util.TAG_TASK, "sendLoadNetDateBroadcast");
    }

	@Override
	   protected void onPause(){
       Log.d(Util.TAG_LIFE, getClass()+" onPause\n");
		super.onPause();		
	    DbNewsDetai db  = new DbNewsDetai(this);
		// Only ids that already have a cached detail row are updated.
		for(String i : newsIds_open){
			if(db.contain("NEWS_ID", i))//判断有没有缓存
				db.update(i);
		}
	}	
	@Override
	 protected void onStop(){
       Log.d(Util.TAG_LIFE, getClass()+" onStop\n");
		super.onStop();
	}	
	
    /*在onSaveInstanceState和onRestoreInstanceState中保存数据*/
	@Override
	protected void onSaveInstanceState(Bundle outState) {	
		super.onSaveInstanceState(outState);	
		// The opened ids, the page and the id and title lists with the pages loaded since the
		// launch are saved.
		outState.putStringArrayList("newsIds_open", (ArrayList<String>) newsIds_open);		
		outState.putInt("page", page);	
		outState.putStringArrayList("newsIds", (ArrayList<String>) newsIds);
		outState.putStringArrayList("titles", (ArrayList<String>) titles);
	}
	
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The lists are the adapter's own, so they are refilled before the pager restores its page.
		newsIds.clear();
		newsIds.addAll(savedInstanceState.getStringArrayList("newsIds"));
		titles.clear();
		titles.addAll(savedInstanceState.getStringArrayList("titles"));
		adapter.notifyDataSetChanged();
		super.onRestoreInstanceState(savedInstanceState);
		// The opened list is replaced by the saved one rather than merged.
		newsIds_open = savedInstanceState.getStringArrayList("newsIds_open");
		page = savedInstanceState.getInt("page");
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode ==KeyEvent.KEYCODE_BACK)
		{
			Log.d(Util.TAG_TASK, " page= " + page);
			Intent intent = new Intent();
			
			// MainActivity takes this page for its own load-more, so it continues after the pages
			// loaded here.
			intent.putExtra("page", page);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	@Override
	protected void onResume() {   
	       Log.d(Util.TAG_LIFE, getClass()+" onResume\n");
		super.onResume();
	}
	
	   
	@Override
	protected void onDestroy() {
	       Log.d(Util.TAG_LIFE, getClass()+" onDestroy\n");
		super.onDestroy();
	}
}
