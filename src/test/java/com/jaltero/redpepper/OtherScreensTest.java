/*
 * Starts the city news list and the share settings screen straight from intents. The city list is
 * driven through opening, load more and leaving. The share screen is checked for its title and for
 * the back button.
 */
package com.jaltero.redpepper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** CityNewsListActivity and ShareActivity, started by an intent. */
public class OtherScreensTest extends AppTestCase {

	@Test
	public void cityListShowsOpensLoadsMoreAndLeaves() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityNewsListActivity.class)
				.putExtra("categoryId", "5").putExtra("categoryname", "生活");
		// The category extras match what the other list screens read.
		CityNewsListActivity city = Robolectric.buildActivity(CityNewsListActivity.class, intent).setup().get();
		ListView list = (ListView) city.findViewById(R.id.city_news_list);
		// twenty news rows and the load-more footer
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
		assertEquals("生活", MainActivityTest.text(city.getWindow().getDecorView(), R.id.setting_title));

		// Position 2 is the third news row. The intent carries that index and the row ids, whose
		// third is 503 for category 5.
		list.performItemClick(null, 2, 0);
		Intent open = shadowOf(city).getNextStartedActivity();
		assertEquals(NewsDetailPagerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("position", -1));
		assertEquals("503", open.getStringArrayListExtra("ids").get(2));
		// the load-more footer opens nothing
		list.performItemClick(null, 20, 0);
		assertNull(shadowOf(city).getNextStartedActivity());

		// Load more grows the list from 21 to 26 rows. The next click toasts and returns the
		// footer to its idle state.
		city.findViewById(R.id.load_more).performClick();
		waitFor(() -> list.getAdapter().getCount() == 26);
		city.findViewById(R.id.load_more).performClick();
		assertEquals(city.getString(R.string.has_been_update_to_last_one), ShadowToast.getTextOfLatestToast());
		assertLoadMoreIsBack(city);

		// setting_oper starts home, while setting_back finishes this screen.
		city.findViewById(R.id.setting_oper).performClick();
		Intent home = shadowOf(city).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		city.findViewById(R.id.setting_back).performClick();
		assertTrue(city.isFinishing());
	}

	@Test
	public void shareSettingsShowsItsTitleAndGoesBack() {
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertEquals("分享设置", MainActivityTest.text(share.getWindow().getDecorView(), R.id.setting_title));
		// the search box and button that it borrows with the layout are not shown
		assertFalse(share.findViewById(R.id.setting_search_start).isShown());
		share.findViewById(R.id.setting_back).performClick();
		assertTrue(share.isFinishing());
	}
}
