/*
 * Lays out every row of an AdapterForLinearLayout as a child of a plain LinearLayout, so a list
 * can sit inside another scrolling view. setAdapter stores the adapter and builds the rows at
 * once. Each row opens PicsDetailShowActivity with its own index plus the url and title arrays of
 * all rows.
 */
package com.jaltero.redpepper.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltero.redpepper.PicsDetailShowActivity;
import com.jaltero.redpepper.adapter.AdapterForLinearLayout;
import com.jaltero.redpepper.common.Util;

import java.util.Map;

public class LinearLayoutForListView extends LinearLayout {

	private AdapterForLinearLayout adapter;
	private View.OnClickListener onClickListener = null;
	private Context context;

	public LinearLayoutForListView(Context context) {
		super(context);
		this.context = context;
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Needs a non-null adapter whose items are Maps with String "url" and "title" entries. A
	 * missing key stores null, and any other item type fails the cast.
	 */
	public void bindLinearLayout() {
		int count = adapter.getCount();

		final String[] urls = new String[count];
		final String[] titles = new String[count];

		for (int i = 0; i < count; i++) {
			View v = adapter.getView(i, null, null);
			v.setPadding(0, 10, 0, 0);
			urls[i] = (String) ((Map<String, Object>) adapter.getItem(i)).get("url");
			titles[i] = (String) ((Map<String, Object>) adapter.getItem(i)).get("title");
			// The shared click code reads the row index back from this tag as the position extra.
			v.setTag(i);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PicsDetailShowActivity.class);
					int position = (Integer) (v.getTag());
					intent.putExtra("position", position);
					Log.d(Util.TAG_TASK, "position" + position);
					// The arrays are filled inside the loop but read only on click, by which time
					// the loop has completed them.
					intent.putExtra("url", urls);
					intent.putExtra("title", titles);
					context.startActivity(intent);
				}

			});
			addView(v, i);
		}
		Log.v("countTAG", "" + count);
	}

	public AdapterForLinearLayout getAdpater() {
		return adapter;
	}

	public void setAdapter(AdapterForLinearLayout adpater) {
		this.adapter = adpater;
		bindLinearLayout();
	}

	public View.OnClickListener getOnclickListner() {
		return onClickListener;
	}

	public void setOnclickLinstener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
