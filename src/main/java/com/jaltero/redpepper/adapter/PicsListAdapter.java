/*
 * Supplies rows for a list view from maps whose "title" and "url" entries give each row's caption
 * and image address. getView reuses row views through a Holder stored as the view tag, sets the
 * caption and, unless the stored network preference is true, asks ImageCache for the image with a
 * placeholder bitmap. The ImageView is tagged with the position it currently shows, so a load that
 * finishes after the row has been recycled does not overwrite the newer row.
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
import com.jaltero.redpepper.net.ImageCache;

import java.util.List;
import java.util.Map;

public class PicsListAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, Object>> list = null;
	private Bitmap bim;
	private boolean flag;
	
	private int lineTitle;
	public PicsListAdapter(Context context,List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		bim = BitmapFactory.decodeResource(context.getResources(), R.drawable.big_pic_default);
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		flag = sharedPreferences.getBoolean(context.getString(R.string.network_switcher), false);
		// The list must be non-null at construction, because size() is called here even though
		// getCount allows null.
		Log.d("luna", "list.size()" + list.size());
	}
	
	@Override
	public int getCount() {
		return list == null?0:list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list == null?null:list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		Log.d("luna", "position :"+ position);
		if(null == convertView){
			holder = new Holder();
			// Inflated without a parent, so the row's layout parameters come from the list when it
			// adds the view.
			convertView = LayoutInflater.from(context).inflate(R.layout.pics_list_item, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.pics_list_item_pic);
			holder.title = (TextView) convertView.findViewById(R.id.pics_list_item_describe);

			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		final String describe = (String) list.get(position).get("title");
		final String url = (String) list.get(position).get("url");
		Log.d("luna", "url == " + url  + "position" + position);
		// For a null or empty URL neither the caption nor the picture is set, so a recycled row
		// keeps what it last showed.
		if(url != null && !url.equals("")){
			holder.title.setText(describe);
			Log.d("luna", "url ==" + url);
			if(flag == false){
				// Set before the request and checked again in the callback.
				holder.pic.setTag(position);
				ImageCache.getInstance().setHttpBitMap(context, url, position, bim, new ImageCache.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap bim, int position) {
						// Example: a row asks for position 3, is scrolled and reused for position
						// 12, and the tag becomes 12; the late callback for 3 then fails this
						// check and is dropped.
						if ((Integer) holder.pic.getTag() == position) {
							holder.pic.setImageBitmap(bim);
						}
					}
				});
			}
		}
        return convertView;
	}
	
	private final class Holder{
		public ImageView pic;
		public TextView title;
	}

}
