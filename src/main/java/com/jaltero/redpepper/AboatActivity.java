/*
 * Builds a two-page, swipeable image pager under the shared setting title bar. Each image is
 * wrapped in its own LinearLayout, and the list of pages is handed to AboatAdapter. The activity
 * itself is registered as the back button's click listener.
 */
package com.jaltero.redpepper;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.redpepper.adapter.AboatAdapter;

import java.util.ArrayList;
import java.util.List;

public class AboatActivity extends BaseSettingActivity {
	/**
	 * Filled by initView with exactly two drawable ids, one per pager page.
	 */
	int[] ids;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_aboat);
		init();
	}

	public void init() {
		initBack();
		initView();
	}

	public void initBack() {
		Button back = (Button)findViewById(R.id.setting_back);
		back.setOnClickListener(this);
	}

	public void initView() {
		TextView title = (TextView)findViewById(R.id.setting_title);
		title.setText(R.string.aboat);
		List<View> list = new ArrayList<View>();
		GloballApplication application = (GloballApplication)getApplication();
		// When Flag_mode is set, the "_n" drawable pair is shown; otherwise the plain pair is
		// used.
		if(application.Flag_mode){
			ids = new int[]{R.drawable.aboat1_n,R.drawable.aboat2_n};
		}else{
			ids = new int[]{R.drawable.aboat1,R.drawable.aboat2};
		}
		// The bound of 2 matches the length of both arrays above, so adding an image to one branch
		// needs the other branch and this bound changed too.
		for(int i=0; i<2; i++){ 
			LinearLayout layout = new LinearLayout(this);
			ImageView imageview = new ImageView(this);
			imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			imageview.setImageResource(ids[i]);
			layout.addView(imageview);
			list.add(layout);
		}
		AboatAdapter adapter = new AboatAdapter(this, list);
		ViewPager pager = (ViewPager)findViewById(R.id.setting_aboat_pager);
		pager.setAdapter(adapter);
	}

}
