/*
 * Adapter for the side menu, drawing each row's title and icon from the static MenuObject
 * categories by position. The selected position is copied from GloballApplication.menu_position
 * when the adapter is built. That row gets the list_item_f background, and every other row is
 * transparent.
 */
package com.jaltero.redpepper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltero.redpepper.GloballApplication;
import com.jaltero.redpepper.R;
import com.jaltero.redpepper.menuConstants.MenuObject;

/**
 * 左边菜单Activity Adapter适配器
 */

public class MenuListAdapter extends BaseAdapter 
{
	/**
	 * 菜单点中的position
	 */
	private int menu_position;
	/**
	 * 菜单类
	 */
	private MenuObject menuObject;
	
	
	private Context context;

	/**
	 * 左侧菜单的适配器
	 * @param context	  上下文
	 * @param menuObject  菜单
	 */
	public MenuListAdapter(Context context,MenuObject menuObject)
	{ 
		this.context=context;
		this.menuObject=menuObject;
		// A snapshot: later changes to the global do not move the highlight until a new adapter is
		// created.
		menu_position = GloballApplication.menu_position;
	}

	/**
	 * 返回菜单个数
	 */
	@Override
	public int getCount() 
	{
		// The instance only decides between 0 and the static count.
		return menuObject==null? 0 : MenuObject.getCount();
	}

	/**
	 * 获取MenuObject  返回null
	 */
	@Override
	public Object getItem(int position) 
	{
		// Callers must look rows up through MenuObject.getCategory, since no item is returned
		// here.
		return null;
	} 

	/**
	 * 返回0
	 */
	@Override
	public long getItemId(int position) 
	{
		return 0;
	}
	
	/**
	 * 容器
	 */
	private  final class Holder
	{
		public ImageView icon;
		public TextView title;
	}
	
	/**
	 * 填充
	 */
	@Override
	public View getView(int position, View contertView, ViewGroup parent) 
	{
		
		Holder holder;
		 
		if (contertView==null) 
		{
			holder = new Holder();
			contertView = LayoutInflater.from(context).inflate(R.layout.menu_list_item, null);
			holder.title=(TextView) contertView.findViewById(R.id.menu_list_title);
			holder.icon = (ImageView) contertView.findViewById(R.id.menu_list_icon);
			contertView.setTag(holder);
		}
		else
		{
			holder=(Holder) contertView.getTag();
		}
		
		// Positions run from 0 to MenuObject.getCount() - 1, matching getCount.
		String title = MenuObject.getCategory(position).getTitle();
		holder.title.setText(title);
		holder.icon.setImageResource(MenuObject.getCategory(position).getIconID());
		// Both branches set a background because rows are recycled.
		if (menu_position == position) {
			contertView.setBackgroundResource(R.drawable.list_item_f);
		}else {
			contertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		
		return contertView;
	}
	
	public void setItemSelected(int position)
	{
	}

}
