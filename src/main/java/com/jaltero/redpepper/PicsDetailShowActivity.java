/*
 * Shows a swipeable picture pager built from the URL and title arrays in the launching intent,
 * opening on the given position. One page view is inflated for each title and handed to the
 * adapter with the URLs. The shared thread pool is paused whenever the screen is paused.
 */
package com.jaltero.redpepper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.jaltero.redpepper.adapter.PicsDetailShowPageAdapter;
import com.jaltero.redpepper.common.Util;
import com.jaltero.redpepper.threadPool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class PicsDetailShowActivity extends Activity {
    PicsDetailShowPageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GloballApplication application = (GloballApplication) getApplication();
        // The theme must be set before super.onCreate so that it applies to this window.
        setTheme(application.createTheme());
        super.onCreate(savedInstanceState);
        // Android only accepts window features before content is set, so this must come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pics_show);
        initPager();
    }

    public void initPager() {
        Intent intent = getIntent();
        String[] urls = intent.getStringArrayExtra("url");
        String[] title = intent.getStringArrayExtra("title");
        int position = intent.getIntExtra("position", 0);
        Log.d(Util.TAG_TASK, "position2" + position);
        ViewPager pager = (ViewPager) findViewById(R.id.pics_show_pager);
        List<View> viewList = new ArrayList<View>();
        // The page count follows the length of the titles array, not the URLs array.
        for (int i = 0; i < title.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.pics_show_item, null);
            viewList.add(view);
        }
        adapter = new PicsDetailShowPageAdapter(this, urls, title, viewList);
        pager.setAdapter(adapter);
        // Jumps to the tapped picture with a scroll animation.
        pager.setCurrentItem(position, true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThreadPoolManager.getInstance().pauseAllThread();
    }

}
