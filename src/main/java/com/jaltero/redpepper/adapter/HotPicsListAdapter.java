/*
 * Adapter for hot picture rows, each with a title and a cover image taken from the item's cover
 * url. getView resets the recycled row to the default picture with its loading layout shown, tags
 * the image with the position and hands off to showPic. showPic reads the data-saving switch on
 * each call. When the switch is off, it loads the cover through ImageCache, applying it and hiding
 * the loading layout only if the view still holds that position.
 */
package com.jaltero.redpepper.adapter;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.redpepper.R;
import com.jaltero.redpepper.net.ImageCache;

import java.util.List;
import java.util.Map;

/**
 * 热门图片列表适配器
 */
@SuppressLint("NewApi")
public class HotPicsListAdapter extends BaseAdapter 
{
	private List<Map<String,Object>> list;
	int lineTitle;
	private Context context;
	private Bitmap bim = null;
	private Bitmap defaultBit = null;
	/**
	 * 构造方法
	 * @param context
	 * @param list
	 */
	public HotPicsListAdapter(Context context,List<Map<String,Object>> list)
	{ 
		this.context=context;
		this.list=list;
		//省流量模式即是显示该默认图片
		bim = BitmapFactory.decodeResource(context.getResources(), R.drawable.big_pic_default);
	}

	/**
	 * 返回条目数
	 */
	@Override
	public int getCount() 
	{
		return list==null? 0 : list.size();
	}

	/**
	 * 返回指定位置的条目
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
	 *图片信息容器
	 */
	private  final class Holder
	{
		public ImageView pic;
		public TextView title;
		public TextView number;
		public LinearLayout  loadBefore;
	}
	
	@Override
	public View getView(int position, View contertView, ViewGroup parent) 
	{
		Holder holder;
		 
		if (contertView==null) 
		{
			//如果为空则实例化
			holder = new Holder(); 
			contertView = LayoutInflater.from(context).inflate(R.layout.hot_pics_item, null);
			holder.pic=(ImageView) contertView.findViewById(R.id.hot_pics_item_cover);
			holder.title=(TextView) contertView.findViewById(R.id.hot_pics_item_title);
			holder.loadBefore = (LinearLayout) contertView.findViewById(R.id.loading_before_lyt);
			contertView.setTag(holder);
		}
		else
		{
			holder=(Holder) contertView.getTag();
			
		}
		
		//将holder中的默认背景置为默认图片
		holder.pic.setImageBitmap(bim);
		// Shown again on every bind because a recycled row may have hidden it after an earlier
		// load.
		holder.loadBefore.setVisibility(View.VISIBLE);
		String news_title = (String)list.get(position).get("title");
		holder.title.setText(news_title);
		// showPic's callback compares the load's index against this tag.
		holder.pic.setTag(position);
		//获取出图片URL
		String url=(String)list.get(position).get("cover");
		showPic(url, position,holder.pic,holder.loadBefore);
		
		return contertView;
	}
	
	public void showPic(String url, int position, final ImageView view,final View loading) {
		// With no url, or with the switch on, the default picture and loading layout stay as
		// getView left them.
		if (url != null && !url.isEmpty()) 
		{
			Log.d("luna", "url"+url);
			SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
			boolean flag = preferences.getBoolean(context.getString(R.string.network_switcher), false);
			/*
			 * 控制图片显示与否
			 */
			if (!flag) {
				ImageCache.getInstance().setHttpBitMap(context,url, position, bim,new ImageCache.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap bm, int index) {
									// The tag is read at callback time. For example, a result for
									// 4 is dropped if the view was since rebound to 11.
									int position = (Integer) view.getTag();
										if (index == position) 
										{
											Log.d("luna", "bm"+bm);
											view.setImageBitmap(bm);
											loading.setVisibility(View.GONE);
										}
								}
							});
				
			}
		}else {
			
			Log.d("luna", "url"+url);
		}
	
	}
	public void addNewItems(List<Map<String, Object>> l)
	{
		// Appends to the constructor's list in place; the caller must refresh the view.
		list.addAll(l);
	}
	
	public  List<Map<String, Object>> getList() {
		return list;
	}
}
