/*
 * Shows the favorites stored in DbFavorite as a list and opens a tapped row in
 * CityNewsDetailActivity with that row's id and title. The title-bar oper button calls makeOper,
 * which toggles the adapter's flag between edit mode and normal mode and shows or hides the bottom
 * bar of edit buttons. Those buttons route through OperOnClickListener to checkAll, invert or
 * delete. Each of these works on the adapter's isSelected map, keyed by row index, and then calls
 * notifyDataSetChanged so the rows redraw. After a delete, the list is reloaded from the database.
 */
package com.jaltero.redpepper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltero.redpepper.adapter.FavoriteListAdapter;
import com.jaltero.redpepper.db.DbFavorite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteActivity extends BaseSettingActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private FavoriteListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before init, because every init step looks up views inside it.
		setContentView(R.layout.setting_favorite);
		this.init();
	}

	public void init() {
		this.initBack();
		this.initView();
		this.initListView();
	}

	public void initBack() {
		Button back = (Button) findViewById(R.id.setting_back);
		back.setOnClickListener(this);

		Button oper = (Button) findViewById(R.id.setting_oper);
		oper.setOnClickListener(this);
		oper.setVisibility(View.VISIBLE);
		oper.setText(R.string.oper);
	}

	public void initView() {
		TextView textView = (TextView) findViewById(R.id.setting_title);
		textView.setText(R.string.my_favorite);
	}

	public void initListView() {
		ListView favoriteList = (ListView) findViewById(R.id.setting_favorite_list);
		DbFavorite db = new DbFavorite(this);
		List<Map<String, Object>> list = db.getAll();
		Log.d("luna", "list" + list);
		// The empty message is only ever made visible in this class, never hidden again.
		if (list.isEmpty()) {
			TextView msg = (TextView) findViewById(R.id.setting_favorite_msg);
			msg.setVisibility(View.VISIBLE);
		}
		// The adapter starts with its flag false, which makeOper treats as edit mode being off.
		adapter = new FavoriteListAdapter(this, list, false);
		favoriteList.setAdapter(adapter);
		favoriteList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) parent
				.getItemAtPosition(position);
		// Each row is a map, and its "id" and "title" values are cast to String.
		String newsID = (String) map.get("id");
		String title = (String) map.get("title");

		Intent intent = new Intent(this, CityNewsDetailActivity.class);
		intent.putExtra("id", newsID);
		intent.putExtra("title", title);
		this.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Button oper = (Button) findViewById(R.id.setting_oper);
		// The button is found again here and compared by identity with the clicked view. Back and
		// any other view go to the base class.
		if (v == oper) {
			this.makeOper(oper);
		} else {
			super.onClick(v);
		}
	}

	public void makeOper(Button v) {
		// The flag is read from the adapter and flipped. For example, false turns into true, which
		// shows the bottom bar, relabels the button as cancel, and stores true back into the
		// adapter.
		boolean flag = adapter.getFlag();
		LinearLayout layout = (LinearLayout) findViewById(R.id.setting_favorite_bottom_lyt);
		if (flag) {
			flag = false;
			layout.setVisibility(View.GONE);
			v.setText(R.string.oper);
		} else {
			flag = true;
			layout.setVisibility(View.VISIBLE);
			v.setText(R.string.cancel);
			Button checkAll = (Button) findViewById(R.id.setting_favorite_check_all);
			Button invert = (Button) findViewById(R.id.setting_favorite_invert);
			Button delete = (Button) findViewById(R.id.setting_favorite_delete);
			// Each time edit mode is switched on, new listener instances replace the previous ones
			// on all three buttons.
			checkAll.setOnClickListener(new OperOnClickListener());
			invert.setOnClickListener(new OperOnClickListener());
			delete.setOnClickListener(new OperOnClickListener());
		}
		adapter.setFlag(flag);
		adapter.notifyDataSetChanged();
	}

	class OperOnClickListener implements View.OnClickListener {
		/**
		 * These lookups run when a listener is built, which happens after setContentView, so they
		 * find the same buttons that were clicked.
		 */
		Button checkAll = (Button) findViewById(R.id.setting_favorite_check_all);
		Button invert = (Button) findViewById(R.id.setting_favorite_invert);
		Button delete = (Button) findViewById(R.id.setting_favorite_delete);

		@Override
		public void onClick(View v) {
			if (v == checkAll) {
				checkAll();
			} else if (v == invert) {
				invert();
			} else {
				// Any view that is neither check-all nor invert is treated as the delete button.
				delete();
			}
		}
	}

	public void checkAll() {
		// A fresh map marks every index from 0 to getCount()-1 as true. For 3 rows that gives
		// {0=true, 1=true, 2=true}.
		HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < adapter.getCount(); i++) {
			isSelected.put(i, true);
		}
		Log.d("luna", "isSelected" + isSelected);
		adapter.setIsSelected(isSelected);
		adapter.notifyDataSetChanged();
	}

	public void invert() {
		HashMap<Integer, Boolean> isSelected = adapter.getIsSelected();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The map needs an entry for each index below getCount(), because the Boolean from
			// get(i) is unboxed.
			if (isSelected.get(i)) {
				isSelected.put(i, false);
			} else {
				isSelected.put(i, true);
			}
		}
		adapter.setIsSelected(isSelected);
		adapter.notifyDataSetChanged();
	}

	public void delete() {
		DbFavorite db = new DbFavorite(getApplicationContext());
		List<String> newsIDs = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Only rows whose index maps to true contribute their "id" to the batch delete.
			if (adapter.getIsSelected().get(i)) {
				HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(i);
				String newsID = (String) map.get("id");
				newsIDs.add(newsID);
			}
		}
		// All selected ids are removed in one call, matched against the NEWS_ID column.
		db.deleteByIDs("NEWS_ID", newsIDs);
		List<Map<String, Object>> list = db.getAll();
		if (list.isEmpty()) {
			TextView msg = (TextView) findViewById(R.id.setting_favorite_msg);
			msg.setVisibility(View.VISIBLE);
		}
		// The adapter gets a fresh list from the database, then initDate runs, and only then does
		// the view redraw.
		adapter.setList(db.getAll());
		adapter.initDate();
		adapter.notifyDataSetChanged();
	}
}
