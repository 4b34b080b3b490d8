/*
 * Shows one checkbox whose state is stored as a boolean in the private SharedPreferences file
 * named after the app_name string, under the key held by the network_switcher string. The box is
 * restored from that value when the screen opens, and every toggle writes the new value back.
 */
package com.jaltero.redpepper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class AdvancedActivity extends BaseSettingActivity implements CompoundButton.OnCheckedChangeListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_advanced);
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
		TextView titleTV = (TextView)findViewById(R.id.setting_title);
		titleTV.setText(R.string.advanced_setting);
		CheckBox check = (CheckBox)findViewById(R.id.setting_advanced_check);
		// The listener is attached before setChecked below, so restoring a value that differs from
		// the layout's initial state fires onCheckedChanged, which rewrites the same value.
		check.setOnCheckedChangeListener(this);
		//		在sharedPrefernce中读出flag
		SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name), 
				Context.MODE_PRIVATE);
		// Defaults to unchecked when nothing has been saved yet.
		check.setChecked(prefs.getBoolean(getString(R.string.network_switcher), false));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d("luna", "isChecked:" + isChecked);
		//		已选中为true，未选为false
		SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name), 
					Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(getString(R.string.network_switcher), isChecked);
		// commit writes synchronously, so the value is on disk before the callback returns.
		editor.commit();		
	}

}
