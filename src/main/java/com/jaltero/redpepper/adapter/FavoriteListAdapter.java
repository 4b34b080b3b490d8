/*
 * Adapter for favorite titles, with an optional checkbox per row for multi-select. isSelected maps
 * each row position to its checked state, and initDate seeds false for positions 0 to size-1 at
 * construction. When flag is true, getView shows the checkbox, restores its state from the map and
 * installs a listener that flips the entry on click. When flag is false, the checkbox is hidden.
 */
package com.jaltero.redpepper.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltero.redpepper.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteListAdapter extends BaseAdapter {
	/**
	 * Keyed by position, not by item, so it must be reseeded when the list changes.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private List<Map<String, Object>> list;
	private boolean flag;
	private Context context;
	
	public FavoriteListAdapter(Context context, List<Map<String, Object>> list,
			boolean flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	// 各条目的选中状态
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean getFlag() {
		return flag;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	private final class Holder
	{
		public TextView title;
		public CheckBox flag;
	}

	public  View getView(final int position, View contertView, ViewGroup parent) 
	{
		final int index = position;
		Holder holder;
		
		 
			if (contertView==null) 
			{
				holder = new Holder();
				contertView = LayoutInflater.from(context).inflate(R.layout.favorite_list_item, null);
				holder.title = (TextView) contertView.findViewById(R.id.favorite_list_item_title);
				holder.flag = (CheckBox) contertView.findViewById(R.id.favorite_list_item_flag);
				contertView.setTag(holder);
			}
			else
			{
				holder=(Holder) contertView.getTag();	
			}
		
		String name=(String)list.get(position).get("title");
		holder.title.setText(name);
		if (flag) 
		{
			holder.flag.setVisibility(View.VISIBLE);
			Log.d("luna", "position)" + position);
			Log.d("luna", "getIsSelected().get(position)"+String.valueOf(getIsSelected().get(position)));
			// Unboxing throws if the position has no entry, so every position needs one from
			// initDate or setIsSelected.
			holder.flag.setChecked(getIsSelected().get(position));
			// A new listener replaces the one left on a recycled checkbox, so clicks update this
			// row's position.
			holder.flag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles the stored value, e.g. false becomes true, to match the checkbox
					// just clicked.
					if (getIsSelected().get(index)) {
						getIsSelected().put(index, false);
						Log.d("luna", "getIsSelected().get(position)"+getIsSelected());
					}else {
						getIsSelected().put(index, true);
						Log.d("luna", "getIsSelected().get(position)"+getIsSelected());
					}
				}
			});
			
			
		}else {
			holder.flag.setVisibility(View.GONE);
		}
		
		return contertView;
	}
	 public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
	        this.isSelected = isSelected;
	 }
	 
	 public void setList(List<Map<String, Object>> list) {
		// Does not touch isSelected. After setting a longer list, call initDate so the new
		// positions get entries.
		this.list = list;
	}
	 
	 // 初始化isSelected的数据
	 public void initDate(){
	        // Only adds or resets entries from 0 to size-1. Keys above that from an older list
	        // stay.
	        for(int i=0; i<list.size();i++) {
	              getIsSelected().put(i,false);
	        }
	    }
}
