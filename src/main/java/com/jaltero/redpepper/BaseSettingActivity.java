/*
 * Sets up each settings screen's window from the application's theme and gives subclasses one
 * click handler to extend.
 */
package com.jaltero.redpepper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Base of the screens opened from the settings pane. It takes the current theme, has no title and
 * finishes on the title bar's back button; subclasses pass their other clicks to onClick here.
 */
public class BaseSettingActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GloballApplication application = (GloballApplication) getApplication();
		// Set before super.onCreate so the theme is in place when the window is created.
		setTheme(application.createTheme());
		super.onCreate(savedInstanceState);
		// Must come before any setContentView in a subclass.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_back) {
			finish();
		}
	}
}
