/*
 * Beginner guide: builds one pager page per entry in picIds and hands the pages to a ViewPager
 * through AboatAdapter. Each page is its own inflated copy of common_pic_pager, showing its
 * picture, and in each page's dot row the dot at that page's index is set to dot_f, so the
 * highlighted dot moves with the page.
 */
package com.jaltero.redpepper;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.redpepper.adapter.AboatAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseSettingActivity{
	
	int[] picIds = { 
			R.drawable.guide1, R.drawable.guide2, R.drawable.guide3,
			R.drawable.guide4 };
	
	List<View> viewList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_guide);
		this.init();
	}
	
	public void init(){
		this.initBack();
		this.initView();
	}
	
	public void initBack() {
		Button back = (Button) findViewById(R.id.setting_back);
		back.setOnClickListener(this);
	}
	
	public void initView(){
		TextView textView = (TextView) findViewById(R.id.setting_title);
		textView.setText(R.string.beginners_guide);
		
		viewList = new ArrayList<View>();
		// Each page needs its own inflated view, because a View can belong to only one parent in
		// the pager.
		for (int i = 0; i < picIds.length; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.common_pic_pager, null);
			ImageView image = (ImageView) view
					.findViewById(R.id.common_pic_pager_pic);
			image.setImageResource(picIds[i]);

			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.common_pic_pager_dots);
			// Page i marks child i of its dot row, so the dot row must have at least picIds.length
			// children; otherwise getChildAt returns null.
			ImageView dot = (ImageView) layout.getChildAt(i);
			dot.setImageResource(R.drawable.dot_f);
			viewList.add(view);
		}

		AboatAdapter adapter = new AboatAdapter(this, viewList);
		ViewPager pager = (ViewPager) findViewById(R.id.setting_guide_pager);
		pager.setAdapter(adapter);
	}
}
