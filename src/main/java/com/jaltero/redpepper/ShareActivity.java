package com.jaltero.redpepper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ShareActivity extends BaseSettingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the search layout; only the back button and the title are wired here, and the
		// search box and its button are hidden.
		setContentView(R.layout.setting_search);
		init();
	}

	public void init() {
		initBack();
		initView();
	}

	public void initBack() {
		Button back = (Button) findViewById(R.id.setting_back);
		back.setOnClickListener(this);
	}

	public void initView() {
		TextView title = (TextView) findViewById(R.id.setting_title);
		title.setText(R.string.share_setting);
		findViewById(R.id.setting_search_lyt).setVisibility(View.GONE);
	}
}
