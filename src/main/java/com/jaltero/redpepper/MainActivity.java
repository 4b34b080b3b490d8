/*
 * Shows one news category as a list with a flipping headline banner above it, filling both from
 * the local database cache first and then from the network. initHomeList creates the db that
 * initRecommendFlipper reads, so init must call them in that order. Pull-to-refresh resets page to
 * 1 and sends the request through doNetWork, whose callback also reloads the banner through
 * getRecommendList. Load-more appends the next page. The page counter is shared by refresh,
 * load-more and the detail pager, which hands back its own next page number through
 * onActivityResult.
 */
package com.jaltero.redpepper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jaltero.redpepper.adapter.CityNewsListAdapter;
import com.jaltero.redpepper.common.Constants;
import com.jaltero.redpepper.common.Util;
import com.jaltero.redpepper.db.DbNewsList;
import com.jaltero.redpepper.net.ImageCache;
import com.jaltero.redpepper.net.Interface;
import com.jaltero.redpepper.net.TextCache;
import com.jaltero.redpepper.threadPool.ThreadPoolManager;
import com.jaltero.redpepper.widget.DropDownToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	
	/**
	 * Window in milliseconds within which a second Back press exits (see onKeyDown).
	 */
	private static int WAIT_TIME = 2 * 1000;
	private long preTime = 0;
    private boolean isLastRow = false;//是否滑动到最后
    /**
     * Next page index to request. Each request post-increments it, so after asking for page n it
     * holds n+1 and the callbacks cache under page - 1.
     */
    private int page = 1;//加载页数
    /**
     * Upper bound on how many banner slots fillFlipper fills.
     */
    private static int RECOMMAND_NUMBER = 3;//推荐栏位数
    private String currentRecNewsID = null;//当前推荐栏新闻ID
    private String currentRecNewsTitle = null;//当前推荐栏新闻标题
    private CityNewsListAdapter adapter;//新闻列表数据适配器
    /**
     * A subList view of the list last given to fillFlipper, so it shares that list's rows. onPic
     * builds the banner pager from it.
     */
    private List<Map<String, Object>> recList = null; //用户点击推荐新闻时打开的队列
    private ViewFlipper recommendFlipper;//主界面上方广告栏
    DropDownToRefreshListView homeList;//主界面上新闻列表
    DbNewsList db;

    String categoryId = Constants.CATEGORY_HUNA_NEWS_ID;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		GloballApplication.setMenuItemSelected(0);//菜单在setContentView时读取选中项
		setContentView(R.layout.activity_main);		
	    init();
	    Log.d(Util.TAG_LIFE, "onCreate");
	    this.getRootLayout().scrollToMiddle();		
	}

	private void init() {
		this.getRootLayout().scrollToMiddle();
		super.initTitleBar(getString(R.string.hunan_news));
		super.initSettingList();
		// initHomeList must run first because it creates db. initRecommendFlipper dereferences db
		// at once.
		initHomeList();
		initRecommendFlipper();

	}
	
	/*主界面上方广告页初始化*/
	public void initRecommendFlipper(){
		recommendFlipper = (ViewFlipper) findViewById(R.id.recommend_flipper);        
      	recommendFlipper.startFlipping(); //开始轮播        
		// Without cached headlines the banner keeps its layout content until getRecommendList
		// answers after a refresh.
		if(db.contain("CATEGORY_ID", Constants.CATEGORY_HEADLINE_ID)){//判断有没有缓存
			List<Map<String, Object>> list = db.getNewsListById(Constants.CATEGORY_HEADLINE_ID);
			fillFlipper(list, recommendFlipper);//填充广告页
		}

	}
	/*获取顶头推荐界面数据*/
	public void getRecommendList(){
		 final Interface itf = Interface.getInstance();
   	 	 // Requests page 1 of the headline category. A non-null list replaces the banner and the
   	 	 // cache whatever returnCode is.
   	 	 itf.doGetCityNewsList1(new Interface.DataCallBack() {			
				@Override
				public void data(int returnCode, String xmlString, List<Map<String, Object>> list) {
				if(list != null){
					fillFlipper(list, recommendFlipper);//填充广告页
					db.cacheToDb(list, Constants.CATEGORY_HEADLINE_ID, "1");//缓存进数据库
					}
				}
		 	}, 
		 	Constants.CATEGORY_HEADLINE_ID, 	//categoryID     
			1		//pageIndex
			);
	}


	/*主界面新闻列表初始化*/
	public void initHomeList(){
	
      	 
        homeList = (DropDownToRefreshListView)findViewById(R.id.news_list); 
      	homeList.addFooterView(LayoutInflater.from(this).inflate(R.layout.load_more_, null));
      	// These extra header rows shift adapter positions, which is why onItemClick subtracts from
      	// position.
      	homeList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.fliper, null));//添加广告页
      	homeList.setOnScrollListener(this);
      	db = new DbNewsList(this);
        // With no cached rows, adapter stays null until the first network response builds one.
        if(db.contain("CATEGORY_ID", categoryId)){//判断有没有缓存
			List<Map<String, Object>> list = db.getNewsListById(categoryId);
			adapter = new CityNewsListAdapter(this, 
				list);
			homeList.setAdapter(adapter);
			flag_data_from_db = true;
		}
        
        initRefreshlistView(homeList,categoryId);
	  	homeList.setOnItemClickListener(this);
	  	homeList.setOnRefreshListener(new DropDownToRefreshListView.OnRefreshListener() {
	  		/*自定义listView刷新*/
	  		@Override
	  		public void onRefresh() {
	  			Log.d(Util.TAG_TASK,"onrefresh");
	  			TextCache.getInstance().clearCache();//下拉刷新时不用缓存的页面，向服务器请求
	  			listViewFresh();			
	  		}
	  	});	  		
	  	
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Clicks from other lists, such as the base class's setting list, are handled by the
		// superclass.
		if (parent == homeList) {
			// While a side menu is open, a tap only closes it and opens nothing.
			if (GloballApplication.isLeftLayoutVisible
					|| GloballApplication.isRightLayoutVisible) {
            	getRootLayout().scrollToMiddle();            	
            } 
			else {				
				if(adapter != null){
					List<Map<String, Object>> list = adapter.getList();
					if(list != null){
						// The tapped map is only checked for null. The ids and titles sent are
						// always the adapter's whole list, and the pager starts at the tapped
						// index.
						Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
						if (map != null) {
							List<String> newsIds = new ArrayList<String>(); 
							List<String> titles = new ArrayList<String>(); 
							/**
							 * 保存新闻列表,用作新闻详情的pager
							 * */
							for (Map<String, Object> stringObjectMap : list) {
								String newsID = (String) stringObjectMap.get("id");
								String title = (String) stringObjectMap.get("title");
								newsIds.add(newsID);						
								titles.add(title);
							}
							
							Intent intent = new Intent(this,NewsDetailPagerActivity.class);
							intent.putStringArrayListExtra("titles", (ArrayList<String>) titles);
							intent.putStringArrayListExtra("ids", (ArrayList<String>) newsIds);
							// Converts the list position to a row index. For example, a tap at
							// position 2 opens row 0.
							intent.putExtra("position", position-2);
							intent.putExtra("categoryname", getString(R.string.hunan));
							intent.putExtra("categoryId", categoryId);
							// Request code 1 is the one onActivityResult checks to take back the
							// pager's page.
							startActivityForResult(intent, 1);
						}	
					}	
				}				
			}
		} else {
			super.onItemClick(parent, v, position, id);
		}
	}
	

	
	 public void listViewFresh() {
			// A refresh always restarts at page 1. doNetWork sends 1 and leaves page at 2.
			page = 1;
	        Interface itf = Interface.getInstance();//单例设计模式
			itf.init(getApplicationContext());
			doNetWork(itf,homeList,categoryId);
		}
	 /**
	  * The page argument is read and then incremented while the request is built, before any
	  * response arrives.
	  */
	 public void doNetWork(Interface itf,final DropDownToRefreshListView listView,final String categoryId){
			itf.doGetCityNewsList1(new Interface.DataCallBack() {
				@Override
				public void data(int returnCode, String xmlString,List<Map<String, Object>> list) {
					// The banner is re-requested on every response, including failed ones.
					getRecommendList();//刷新时请求推荐栏数据
					if(returnCode == 0){
						setCurrentTime(categoryId);
						// When the rows came from the cache, a new adapter is built from the
						// network list so the cached rows are replaced. Otherwise the existing
						// adapter is given the network list.
						if (adapter != null && !flag_data_from_db) {
							adapter.setNewItems(list);
							adapter.notifyDataSetChanged();
							
						} else {

								adapter = new CityNewsListAdapter(MainActivity.this, 
										list);						
								listView.setAdapter(adapter);
						        flag_data_from_db = false;
							
						}
						// The refresh header gets the category's last update time on success and
						// null on failure.
						listView.onRefreshComplete(getLastTime(categoryId));
					}
					else {
			        	listView.onRefreshComplete(null);
			        }
					// Runs for every returnCode. page - 1 is the page just requested, for example
					// "1" after a refresh.
					db.cacheToDb(list, categoryId, String.valueOf(page - 1));
				}
			}, categoryId, //categoryID
					page++		//pageIndex
					);

		}
	 
	 /**
	  * Fills flipper child i with the title and picture of row i. Only the first min(size,
	  * RECOMMAND_NUMBER) children change. For example, 5 rows fill 3 slots, while 2 rows fill
	  * slots 0 and 1 and leave slot 2 as it was.
	  */
	 public void fillFlipper(List<Map<String, Object>> list, ViewGroup parent){
		int length = list.size() ;
		if(length >= RECOMMAND_NUMBER){
			length = RECOMMAND_NUMBER;
		}
		recList = list.subList(0, length);
		Log.d("luna", "recList"+recList);
		SharedPreferences settings = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
		// The default is false, so pictures load unless this preference has been set to true.
		Boolean isDisplayImage = settings.getBoolean(getString(R.string.network_switcher), false); //获取网络图片显示设置
		
		for (int i = 0; i < length; i++) {				
			TextView description = (TextView) parent.getChildAt(i).findViewById(R.id.recommend_content_text);
			// currentRecNewsTitle ends up holding the last slot's title.
			currentRecNewsTitle = (String) recList.get(i).get("title");
			description.setText(currentRecNewsTitle);
			// img is final so that each asynchronous callback sets the image of its own slot.
			final ImageView img = (ImageView) parent.getChildAt(i).findViewById(R.id.recommend_pic_image);

		    LinearLayout dotsLyt = (LinearLayout)parent.getChildAt(i).findViewById(R.id.recommend_dots);
			
			((ImageView) dotsLyt.getChildAt(i)).setImageResource(R.drawable.dot_f);		
					
			// Reads from list rather than recList. For i < length these are the same rows.
			String strImgPath = (String) list.get(i).get("pic");
			if(strImgPath != null && !strImgPath.isEmpty()
					&& !isDisplayImage){
				ImageCache.getInstance().setHttpBitMap(getApplicationContext(), strImgPath, i, null, new ImageCache.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap bitmap, int position) {
						img.setImageBitmap(bitmap);
					}
				});
			}
		}

	 }
	 
		/**
		 * The first Back press shows a toast and stores its time; a second one within WAIT_TIME
		 * finishes. For example, presses at 10000 and 11500 ms finish, while 10000 and 12500 ms
		 * show the toast again. Auto-repeated presses are ignored, and Back is always consumed.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = false;
			long currentTime = event.getEventTime();
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (currentTime - preTime >= WAIT_TIME) {
					Toast.makeText(this, R.string.again_to_exit_program,
							1000).show();
					preTime = currentTime;
				} else {
					finish();
				}
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			return flag;
		}
		
	    @Override
		public String getCategoryID() {			
			return null;
		}
		@Override
	    public void changeTheme() {  //重新创建activity,实现换肤
	    	// CLEAR_TOP removes activities above this one, so the recreated activity is the only
	    	// copy on top of the stack.
	    	Intent intent = new Intent(MainActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
	    }

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Marks the list as scrolled to the end once the last item is visible. For example,
			// with first 10, visible 8 and total 18, the condition holds.
			if (firstVisibleItem + visibleItemCount >= totalItemCount	        
					&& totalItemCount > 0) {		
					isLastRow = true;
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isLastRow) {
				}
				isLastRow = false;
		}
	 	
		/*点击广告页头条*/
		public void onPic(View view) throws Exception{
			Log.e("luna", "onpic");
			if(recList != null){
				if (GloballApplication.isLeftLayoutVisible
						|| GloballApplication.isRightLayoutVisible) {
						getRootLayout().scrollToMiddle();  		   
				}	
				else{
					// The index of the displayed banner child selects the start page among the
					// recList rows.
					int position = recommendFlipper.getDisplayedChild();
					List<String> newsIds = new ArrayList<String>(); 
					List<String> titles = new ArrayList<String>(); 
					for (Map<String, Object> stringObjectMap : recList) {
						String newsID = (String) stringObjectMap.get("id");
						String title = (String) stringObjectMap.get("title");
						newsIds.add(newsID);						
						titles.add(title);
					}
					Intent intent = new Intent(this,NewsDetailPagerActivity.class);
					intent.putStringArrayListExtra("titles", (ArrayList<String>) titles);
					intent.putStringArrayListExtra("ids", (ArrayList<String>) newsIds);
					intent.putExtra("position", position);
					intent.putExtra("categoryname", getString(R.string.hunan));
					// The headline id is the same key used to cache and read the recommend list in
					// initRecommendFlipper and getRecommendList.
					intent.putExtra("categoryId", Constants.CATEGORY_HEADLINE_ID);
					// Started without a request code, so returning from the banner's pager does
					// not change page.
					startActivity(intent);
				}	
			}
			
		}
		
		public void onLoad(final View view){//点击加载更多
			// The button is hidden and the loading layout shown. Both are swapped back after the
			// last-page toast, or when returnCode is 0.
			view.setVisibility(View.GONE);
			final RelativeLayout layout = (RelativeLayout)findViewById(R.id.load_more_lyt_f);
			layout.setVisibility(View.VISIBLE);
			final Interface itf = Interface.getInstance();
			// The last-page state comes from the Interface singleton, as set by its latest
			// response.
			if(itf.isLastPage()){
				Toast.makeText(this, R.string.has_been_update_to_last_one, 1000).show();
				layout.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
			}
			else{
				itf.doGetCityNewsList1(new Interface.DataCallBack() {
					@Override
					public void data(int returnCode, String xmlString, List<Map<String, Object>> list) {
						if(returnCode == 0){
							// Assumes an adapter already exists, built from the cache or by a
							// refresh.
							adapter.addNewItems(list);
							adapter.notifyDataSetChanged();
							layout.setVisibility(View.GONE);
							view.setVisibility(View.VISIBLE);		
						}
						db.cacheToDb(list, categoryId, String.valueOf(page - 1), true);//加载更多时只做添加，参数为true
					}
				}, categoryId, page++);		
			}		
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if(requestCode == 1)
			{
				// The detail pager returns its next page number so load-more here continues from
				// where it stopped.
				if(resultCode == RESULT_OK)
				{
					// Falls back to page 1 if the pager sent no page extra.
					page = data.getIntExtra("page", 1);
				}
			}
		}
		/*从新闻内容页面返回主页需要更新已读状态（颜色变化）*/
		public void UpdateAdapter(){
			// Reloads rows from the cache so that state written by the detail pager appears.
			// onResume calls it each time the list comes back into view.
			if (adapter != null) {
				if(db.contain("CATEGORY_ID", categoryId)){//判断有没有缓存
					List<Map<String, Object>> list = db.getNewsListById(categoryId);
					adapter.setNewItems(list);						
				}
				adapter.notifyDataSetChanged();			
			}
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			UpdateAdapter();
		}
		@Override
		protected void onPause() {
			super.onPause();
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Shuts down the shared thread pool when this activity is destroyed.
			ThreadPoolManager.getInstance().destroy();
		}
			
}
