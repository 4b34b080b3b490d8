/*
 * Adapter for news rows, each showing a title, a two-line summary and an optional thumbnail. Each
 * getView asks DbNewsDetai whether the row's id is stored, and grays the title when it is found.
 * It then shows the default thumbnail and, unless the data-saving switch is on, requests the real
 * one from ImageCache, keeping it only if the row still holds that position. addNewItems grows the
 * list in place for paging; SearchActivity.onLoad uses it before calling notifyDataSetChanged.
 */
package com.jaltero.redpepper.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltero.redpepper.R;
import com.jaltero.redpepper.common.Util;
import com.jaltero.redpepper.db.DbNewsDetai;
import com.jaltero.redpepper.net.ImageCache;

import java.util.List;
import java.util.Map;

/**
 * 新闻Activity Adapter适配器
 */

public class CityNewsListAdapter extends BaseAdapter 
{
	private List<Map<String,Object>> list;
	int lineTitle;
	private boolean flag;//是否省流量模式
	private Context context;
	private Bitmap bim = null;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param list
	 */
	public CityNewsListAdapter(Context context,List<Map<String,Object>> list)
	{ 
		this.context=context;
		this.list=list;
		//省流量模式即是显示该默认图片
		bim = BitmapFactory.decodeResource(context.getResources(), R.drawable.small_pic_default);
		
	}

	/**
	 * 返回新闻条目
	 */
	@Override
	public int getCount() 
	{
		// The list must not be null here, unlike in getItem. An empty list gives 0.
		return list.isEmpty()? 0 : list.size();
	}

	/**
	 * 返回指定位置的新闻
	 */
	@Override
	public Object getItem(int position) 
	{
		return list==null? null : list.get(position);
	} 

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}
	
	/**
	 *新闻信息容器
	 */
	private  final class Holder
	{
		public ImageView pic;
		public TextView title;
		public TextView content;
	}
	
	@Override
	public View getView(int position, View contertView, ViewGroup parent) 
	{
		 Holder holder;
		 
		 //新闻的部分信息 
		if (contertView==null) 
		{
			//如果为空则实例化
		    holder = new Holder();
			contertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, null);
			
			holder.pic = (ImageView) contertView.findViewById(R.id.news_pic_image);
			holder.content=(TextView) contertView.findViewById(R.id.news_content_text);
			holder.title = (TextView) contertView.findViewById(R.id.news_title_text);
			contertView.setTag(holder);
		}
		else
		{
			holder=(Holder) contertView.getTag();
		}
		
		String news_title = (String)list.get(position).get("title");
		String newsId=(String)list.get(position).get("id");
		// A new DbNewsDetai is created for every row bound.
		DbNewsDetai db=new DbNewsDetai(context);
		/*
		 * 查询数据库中是否有新闻 id
		 */
		Log.d(Util.TAG_TASK, "db=");
		// Both branches restyle the title because recycled rows keep their last color.
		if (db.isValueTrue("NEWS_ID", newsId)) {
			Log.d(Util.TAG_TASK,"db newsId ="+db.isValueTrue("NEWS_ID", newsId));
			Log.d(Util.TAG_DB, "contain newsId:"+newsId+"position:"+position);
			holder.title.setTextColor(context.getResources().getColor(R.color.gray));
		}else {
			holder.title.setTextAppearance(context, R.style.NewsTitleText);
		}
		//获取出内容信息
		String news_text = (String)list.get(position).get("summary");
		
		// Title and summary must be present, since trim on a missing value throws.
		holder.title.setText(news_title.trim());
		holder.content.setMaxLines(2);
		holder.content.setText(news_text.trim());
		
		
		// Resetting to the default first keeps a recycled row from showing the previous row's
		// picture while loading.
		holder.pic.setImageBitmap(bim);
			String url = (String) list.get(position).get("pic");
			if (url != null && !url.equals("")) 
			{
				
				SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
				// Read on every bind, so a change to the switch applies to rows drawn after it.
				flag = preferences.getBoolean(context.getString(R.string.network_switcher), false);
				/*
				 * 控制图片显示与否
				 */
				holder.pic.setVisibility(View.VISIBLE);
				// Tagged with the position so the callback can tell whether the view was rebound.
				holder.pic.setTag(position);
				Log.d("luna", "getBoolean :" + flag);
				if (!flag) {
					final Holder holderRef = holder;
					ImageCache.getInstance().setHttpBitMap(context,url, position, bim,new ImageCache.ImageCallback() {
						private  int count ;
							@Override
							public void imageLoaded(Bitmap bm, int index) {
								int position = (Integer) (holderRef.pic.getTag());
									// A load for an older position is ignored, e.g. index 2
									// arriving after the view now shows 14.
									if (index == position) {
										holderRef.pic.setImageBitmap(bm);
										
										
										
									}
								}
						});
				}
			}
			else 
			{
				//如果没有图片则隐藏图片控件
				holder.pic.setVisibility(View.GONE);
			}
			
		return contertView;
	}
	
	public void addNewItems(List<Map<String, Object>> l)
	{
		// Adds to the same list object given to the constructor, so the caller's list grows too.
		// The caller must call notifyDataSetChanged.
		list.addAll(l);
	}
	public void setNewItems(List<Map<String, Object>> l)
	{
		// Replaces the reference only; nothing is refreshed here.
		list = l;
	}
	public  List<Map<String, Object>> getList() {
		return list;
	}
}
