/*
 * Pages through news articles by starting each one as a child activity and using that activity's
 * decor view as the page. instantiateItem looks up the position in map and builds and adds a page
 * only when no live view is cached. destroyItem removes the view, destroys the child activity
 * under the same news id and clears the map entry, so the next visit builds the page again.
 * createIntents and createIntent together turn a position into the extras the detail screen reads.
 */
package com.jaltero.redpepper.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jaltero.redpepper.CityNewsDetailActivity;
import com.jaltero.redpepper.NewsDetailPagerActivity;
import com.jaltero.redpepper.common.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each page is a CityNewsDetailActivity hosted through LocalActivityManager, so context must be a
 * NewsDetailPagerActivity. newsIds and titles must have equal lengths.
 */
public class NewsDetailPagerAdapter extends PagerAdapter {
	
	private Context context;

	/**
	 * Page views cached by position. A null entry means the page was destroyed and must be
	 * recreated.
	 */
	Map<Integer, View> map;
	
	/**
	 * View 表
	 */
	List<View> list;
	
	/**
	 * Gives the page count and the child activity ids; position p pairs newsIds.get(p) with
	 * titles.get(p).
	 */
	List<String> newsIds ;

	List<String> titles ;
	
	String categoryName;
	public  NewsDetailPagerAdapter(Context context,List<View> list,List<String> newsIds,List<String> titles,String categoryName) {
		this.context = context;
		this.newsIds = newsIds;
		this.titles = titles;
		this.categoryName = categoryName;
		map = new HashMap<Integer, View>();
	}
	@Override
	public int getCount() {
		// The list is read on every call, so ids added later to the same list object count as
		// pages.
		return newsIds==null ? 0 : newsIds.size();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (map!=null) {
			// Only a page that is still cached is torn down; a second destroy for the same
			// position does nothing.
			if (map.get(position)!=null) 
			{
				container.removeView(map.get(position));
				Log.d(Util.TAG_LIFE, "destroyItem view=" + position + "\n");
				((NewsDetailPagerActivity) context).getLocalActivityManager().destroyActivity(newsIds.get(position), true);	
				// Kept as a null entry rather than removed; instantiateItem treats both the same
				// way.
				map.put(position, null);
			}
		}
		
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity is enough.
		return view==object;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (map!=null) 
		{
			view = map.get(position);
			// A cached view is returned without adding it to the container again.
			if (view==null) 
			{
				view = createIntents(categoryName, position);
				container.addView(view);
				map.put(position, view);
			}
		}
		return view;
	}
	@Override
	public int getItemPosition(Object object) {
		// Defers to PagerAdapter, so pages keep their positions when notifyDataSetChanged runs.
		return super.getItemPosition(object);
	}
	
	
	/**
	 * 创建Intent
	 * @param c   类
	 * @param id  新闻ID
	 * @param t   标题
	 * @param cateName	分类名
	 * @return intent
	 */
	public Intent createIntent(Class<?> c,String id,String t,String cateName)
	{
		Intent intent=new Intent(context,c);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("id", id);
		intent.putExtra("title", t);
		intent.putExtra("categoryname", cateName);
		// The news id is also sent as "intentAction".
		intent.putExtra("intentAction", id);
		return intent;
	}
	
	@SuppressWarnings("deprecation")
	public  View createIntents(String categoryName,int position)
	{
		Log.d(Util.TAG_LIFE, "createIntents view=" + position + "\n");
		Intent intent = createIntent(CityNewsDetailActivity.class,newsIds.get(position),titles.get(position),categoryName);
		// The activity is started under the news id, which is the id destroyItem later destroys.
		return ((NewsDetailPagerActivity) context).getLocalActivityManager().startActivity(newsIds.get(position), intent).getDecorView();
	}
}
