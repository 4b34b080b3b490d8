/*
 * Adapter that shows picture rows, each with a title and a lazily loaded image, using the
 * pics_list_item layout. The data-saving switch is read once in the constructor. When the switch
 * is off, getView asks ImageCache for the row's url, and the callback drops results whose index no
 * longer matches the position tagged on the recycled ImageView. Every bitmap that lands is also
 * appended to a list exposed through getBitmaps, beside the default picture from getDefaultBitmap.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.redpepper.R;
import com.jaltero.redpepper.net.ImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdapterForLinearLayout extends BaseAdapter 
{
	private List<Map<String,Object>> list;
	private int lineTitle;
	private Context context;
	/**
	 * Default picture, decoded once in the constructor and passed to ImageCache with each load.
	 */
	Bitmap bim = null;

	private List<Bitmap> bitmaps=null;
	private boolean flag;//是否省流量模式
	public AdapterForLinearLayout(Context context,List<Map<String,Object>> list,Bitmap bit)
	{ 
		this.context=context;
		this.list=list;
		
		bitmaps=new ArrayList<Bitmap>();
		
		//省流量模式即是显示该默认图片
		bim = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_default);
		
		SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// Read once here, so a change to the switch affects only adapters built afterwards. True
		// skips all image loading.
		flag = preferences.getBoolean(context.getString(R.string.network_switcher), false);
	
		Log.d("luna","list.size()" +list.size() );
	}

	@Override
	public int getCount() {
		return list==null? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null? null : list.get(position);
	} 

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public List<Map<String, Object>> getList() {
		return list;
	}

	private final class Holder
	{
		public ImageView pic;
		public TextView title;
		public  LinearLayout  loadBefore;
	}
	
	@Override
	public View getView(int position, View contertView, ViewGroup parent) 
	{
		Log.d("luna", "position :"+position);
		Holder holder;
		if (contertView==null)
		{
			holder = new Holder();
			contertView = LayoutInflater.from(context).inflate(R.layout.pics_list_item, null);
			holder.pic=(ImageView) contertView.findViewById(R.id.pics_list_item_pic);
			holder.title=(TextView) contertView.findViewById(R.id.pics_list_item_describe);
			holder.loadBefore= (LinearLayout) contertView.findViewById(R.id.loading_before_lyt);
			contertView.setTag(holder);
		}else
		{
			holder = (Holder) contertView.getTag();
		}
		String news_title = (String) list.get(position).get("title");

		// The tag records which position this recycled view now shows, for the callback to check.
		holder.pic.setTag(position);
		String url=(String) list.get(position).get("url");
		Log.d("luna", "url == "+url+"position"+position);
		// Rows without a url get neither a title nor an image here.
		if (url!=null && !url.equals("")) 
		{
			holder.title.setText(news_title);
			Log.d("luna", "url =="+url);
			if (!flag) 
			{
				final Holder holderRef = holder;
				ImageCache.getInstance().setHttpBitMap(context, url, position, bim,
						new ImageCache.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bm, int index) {
								// Compares the load's index with the view's current position. For
								// example, a load for 3 that lands after the view was rebound to 9
								// is dropped.
								int position = (Integer) (holderRef.pic.getTag());
								if (index == position) {
									holderRef.pic.setImageBitmap(bm);
	
									
									// The list grows once per matching callback, so a row bound
									// again can add another bitmap.
									bitmaps.add(bm);
		
									// The loading placeholder is hidden only after the real image
									// is set.
									holderRef.loadBefore.setVisibility(View.GONE);
								}
							}
						});
			}
		}
		return contertView;
	}

	public List<Bitmap> getBitmaps() {
		return bitmaps;
	}
	
	public Bitmap getDefaultBitmap() {
		return bim;
	}
}
