/*
 * Serves a fixed list of already built views to a ViewPager, adding each to the container when
 * shown and removing it when dropped, with the view itself as the page key.
 */
package com.jaltero.redpepper.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over prebuilt views, one page each.
 */
public class AboatAdapter extends PagerAdapter {
	private List<View> list;

	public AboatAdapter(Context context, List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows zero pages instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(list.get(position));
	}
}
