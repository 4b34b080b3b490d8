/*
 * Parses the XML string passed in the intent into groups of picture entries and shows the group
 * chosen by the intent's position as a swipeable pager. The parser helper is put into its
 * hot-pictures mode before parsing. If there is no XML or the parse gives nothing, no adapter is
 * set and onResume skips its refresh.
 */
package com.jaltero.redpepper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.jaltero.redpepper.adapter.PicsShowPageAdapter;
import com.jaltero.redpepper.net.SAXPraserHelper;
import com.jaltero.redpepper.net.SAXPraserService;
import com.jaltero.redpepper.threadPool.ThreadPoolManager;
import com.jaltero.redpepper.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PicsShowActivity extends Activity {
	PicsShowPageAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GloballApplication application = (GloballApplication) getApplication();
		// The theme is applied before super.onCreate so the window uses it.
		setTheme(application.createTheme());
		super.onCreate(savedInstanceState);
		Log.d("luna", "PicsShowActivity");
		// Wakes the shared thread pool, which onPause pauses again.
		ThreadPoolManager.getInstance().wake();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pics_show);
		initPager();
	}

	public void initPager() {
		Intent intent = getIntent();
		String xml = intent.getStringExtra("xml");
		if (xml != null) {
			MyViewPager pager = (MyViewPager) findViewById(R.id.pics_show_pager);
			SAXPraserHelper helper = new SAXPraserHelper(getApplicationContext());
			helper.setHotPicsPic();
			SAXPraserService service = new SAXPraserService();
			service.setContentHandler(helper);
			List<List<String>> picslist = service.execute(xml, 0);
			Log.d("luna", "pics"+picslist);
			if (!picslist.isEmpty()) {
				List<View> viewList = new ArrayList<View>();
				int position = getIntent().getIntExtra("position", 0);
				// Here position selects one group of pictures from the parsed list, not a starting
				// page within it.
				List<String> pics = picslist.get(position);
				// One page view is inflated for each picture in the chosen group.
				for (int i = 0; i < pics.size(); i++) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.pics_show_item, null);
					viewList.add(view);
				}
				adapter = new PicsShowPageAdapter(this, pics, viewList);
				pager.setAdapter(adapter);
			}else {
				Log.d("luna", "view gone");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ThreadPoolManager.getInstance().pauseAllThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null when no XML arrived or the parse was empty, so there is nothing to refresh.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

}
