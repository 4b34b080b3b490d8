package com.jaltero.redpepper;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

	@Test
	public void startShowsTitleSettingsAndNews() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.title_bar_title);
		assertEquals("湖南新闻", title.getText().toString());
		ListView settings = (ListView) activity.findViewById(R.id.setting_list);
		assertEquals(9, settings.getAdapter().getCount());
		ListView news = activity.homeList;
		waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() == 2 + 20 + 1);
	}
}
