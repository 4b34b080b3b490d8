/*
 * Shows the left pane's menu list, filled from MenuObject once MenuObject.init has run. Each
 * tapped row is forwarded to the hosting activity along with its list, view, position and id.
 */
package com.jaltero.redpepper.fragment;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltero.redpepper.R;
import com.jaltero.redpepper.adapter.MenuListAdapter;
import com.jaltero.redpepper.menuConstants.MenuObject;

/**
 * The left pane's menu. A tap on an entry is handed to the hosting activity, which must implement
 * OnMainMenuItemClickedListener.
 */
public class MainMenuFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * The fragment casts the host to this interface on every tap, so a host that lacks it throws
	 * ClassCastException.
	 */
	public interface OnMainMenuItemClickedListener {
		public void onMainMenuItemClick(ListView l, View v, int position, long id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_menu_fragment, container, false);
		ListView menuList = (ListView) view.findViewById(R.id.menu_list);
		// Runs on every view creation, before the adapter's MenuObject is made.
		MenuObject.init();
		menuList.setAdapter(new MenuListAdapter(getActivity(), new MenuObject()));
		menuList.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		((OnMainMenuItemClickedListener) getActivity()).onMainMenuItemClick(
				(ListView) parent, v, position, id);
	}
}
