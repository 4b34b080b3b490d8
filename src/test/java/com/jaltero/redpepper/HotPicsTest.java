/*
 * Drives the picture-album screen against the stub news server under Robolectric. startHotPics
 * opens category 8 and waits until the list holds the expected number of rows. The tests then read
 * rows, click albums, and build the viewer activity from the intent that the click recorded, so a
 * viewer can only be built after an item click. State is shared across tests through the app
 * database, the ImageCache singleton and the stub server's album data. Any test that renames an
 * album puts the old title back in a finally block.
 */
package com.jaltero.redpepper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaltero.redpepper.db.DbHotPic;
import com.jaltero.redpepper.db.NewsList;
import com.jaltero.redpepper.net.ImageCache;

import java.util.Map;

import newsserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Hot pictures and the album viewer. */
public class HotPicsTest extends AppTestCase {

	/**
	 * The wait needs both a non-null adapter and the full count, because the adapter can exist
	 * before the server's page has landed. rows includes the refresh header and the load-more
	 * footer, so 22 means twenty albums.
	 */
	static HotPicsActivity startHotPics(int rows) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotPicsActivity.class)
				.putExtra("categoryId", "8").putExtra("categoryname", "红图汇");
		HotPicsActivity hot = Robolectric.buildActivity(HotPicsActivity.class, intent).setup().get();
		waitFor(() -> hot.hotPicsList.getAdapter() != null && hot.hotPicsList.getAdapter().getCount() == rows);
		return hot;
	}

	/**
	 * Position 0 is the refresh header, so albums start at position 1. The unchecked cast only
	 * holds for positions whose item is a Map.
	 */
	static Map<?, ?> row(HotPicsActivity hot, int position) {
		return (Map<?, ?>) hot.hotPicsList.getItemAtPosition(position);
	}

	@Test
	public void albumsShowWithCoversAreCachedAndOpenTheViewer() throws Exception {
		// the refresh header, twenty albums and the load-more footer
		HotPicsActivity hot = startHotPics(22);
		assertEquals("红图汇", MainActivityTest.text(hot.findViewById(R.id.title_bar_lyt), R.id.title_bar_title));
		assertEquals("图集1：湘江风光", row(hot, 1).get("title"));
		// The twenty server albums are also written to the database under category id 8.
		assertEquals(20, new DbHotPic(hot).getHotPicById("8").size());
		// The first album's cover is fetched into the shared image cache as the rows bind.
		waitFor(() -> ImageCache.getInstance().isSaved("http://cgi.news.example/pics/b1_1.jpg", 0));
		// Row 1's loading placeholder is hidden only after its cover has been bound, so this waits
		// on the view rather than on the cache.
		waitFor(() -> hot.hotPicsList.getChildAt(1).findViewById(R.id.loading_before_lyt)
				.getVisibility() == View.GONE);

		// Position 2 is the second album, because the header sits at 0. Its three pictures follow
		// the b2_ names checked below.
		hot.hotPicsList.performItemClick(null, 2, 0);
		PicsShowActivity viewer = Robolectric.buildActivity(PicsShowActivity.class,
				shadowOf(hot).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pics_show_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// the second picture, which no cover has downloaded before the viewer asks for it
		View second = ArticleTest.pageNumbered(pager, "2/3");
		waitFor(() -> ImageCache.getInstance().isSaved("http://cgi.news.example/pics/b2_2.jpg", 0));
		// The first save copies the cached picture into the download folder and toasts success. A
		// second save of the same picture toasts that it is already saved, so the order of the two
		// clicks is what is being tested.
		second.findViewById(R.id.bottom_menu_save).performClick();
		assertEquals(viewer.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		assertJpeg("hunannews/download/b2_2.jpg");
		second.findViewById(R.id.bottom_menu_save).performClick();
		assertEquals(viewer.getString(R.string.has_been_saved), ShadowToast.getTextOfLatestToast());
		second.findViewById(R.id.bottom_menu_back).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void withTheNoPicturesSwitchTheViewerDownloadsNone() {
		Context app = RuntimeEnvironment.getApplication();
		// The no-pictures switch is written before the screen starts. commit writes synchronously,
		// so the value is stored before the activity reads it.
		app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
				.putBoolean(app.getString(R.string.network_switcher), true).commit();
		HotPicsActivity hot = startHotPics(22);
		// Position 3 opens the third album, whose first picture is b3_1.
		hot.hotPicsList.performItemClick(null, 3, 0);
		PicsShowActivity viewer = Robolectric.buildActivity(PicsShowActivity.class,
				shadowOf(hot).getNextStartedActivity()).setup().get();
		View first = ArticleTest.pageNumbered((ViewPager) viewer.findViewById(R.id.pics_show_pager), "1/3");
		first.findViewById(R.id.bottom_menu_save).performClick();
		// With the switch on, saving answers with the save-later toast, and the picture never
		// reaches the cache.
		assertEquals(viewer.getString(R.string.save_later), ShadowToast.getTextOfLatestToast());
		assertFalse(ImageCache.getInstance().isSaved("http://cgi.news.example/pics/b3_1.jpg", 0));
	}

	@Test
	public void secondVisitShowsCachedAlbumsFirst() {
		// One cached album is stored under category 8 before the screen exists.
		new DbHotPic(RuntimeEnvironment.getApplication()).cacheToDb(cachedRow("上次缓存的图集"), "8");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotPicsActivity.class);
		// Only create() runs here, so the cached row can be read before the network reply replaces
		// it. This intent sets no category extras.
		HotPicsActivity hot = Robolectric.buildActivity(HotPicsActivity.class, intent).create().get();
		assertEquals("上次缓存的图集", row(hot, 1).get("title"));
		// Once the server's page arrives, the cached row is replaced rather than kept, and the
		// database again holds exactly twenty albums.
		waitFor(() -> hot.hotPicsList.getAdapter().getCount() == 22);
		assertEquals("图集1：湘江风光", row(hot, 1).get("title"));
		assertEquals(20, new DbHotPic(hot).getHotPicById("8").size());
	}

	@Test
	public void anAlbumInsertedAloneIsReadBackWithItsCover() {
		DbHotPic db = new DbHotPic(RuntimeEnvironment.getApplication());
		// Category 9 holds no other albums, so get(0) is this insert.
		db.insert(new NewsList("单独的图集", "0", "http://cgi.news.example/pics/b1_1.jpg", "", "9"));
		assertEquals("http://cgi.news.example/pics/b1_1.jpg", db.getHotPicById("9").get(0).get("cover"));
	}

	@Test
	public void pullRefreshesAndLoadMoreAppendsToTheLastPage() throws Exception {
		HotPicsActivity hot = startHotPics(22);
		View progress = hot.hotPicsList.findViewById(R.id.drop_down_to_refresh_list_progress);
		// The stub server's first album is renamed so that a refreshed list can be told apart from
		// the first load.
		Map<String, Object> album = NewsServer.ensureStarted().albums.get(0);
		Object title = album.put("title", "刚刚更新的图集");
		try {
			// A 200-pixel drag from y 60 pulls past the header. The progress view shows at once
			// and hides when the refresh ends.
			MainActivityTest.drag(hot.hotPicsList, 60, 200);
			assertEquals(View.VISIBLE, progress.getVisibility());
			waitFor(() -> progress.getVisibility() == View.GONE);
			assertEquals("刚刚更新的图集", row(hot, 1).get("title"));
		} finally {
			album.put("title", title);
		}

		// Load more appends the next page. 22 rows grow to 26, so that page holds four albums, 21
		// to 24, and album 24 sits at position 24.
		hot.findViewById(R.id.load_more).performClick();
		waitFor(() -> hot.hotPicsList.getAdapter().getCount() == 26);
		assertEquals("图集24：张家界风光", row(hot, 24).get("title"));
		// an album of the loaded page opens its own pictures
		hot.hotPicsList.performItemClick(null, 22, 0);
		PicsShowActivity viewer = Robolectric.buildActivity(PicsShowActivity.class,
				shadowOf(hot).getNextStartedActivity()).setup().get();
		assertEquals(3, ((ViewPager) viewer.findViewById(R.id.pics_show_pager)).getAdapter().getCount());
		waitFor(() -> ImageCache.getInstance().isSaved("http://cgi.news.example/pics/b22_2.jpg", 0));

		// With the last page already loaded, another click only toasts and returns the footer to
		// its idle state.
		hot.findViewById(R.id.load_more).performClick();
		assertEquals(hot.getString(R.string.has_been_update_to_last_one), ShadowToast.getTextOfLatestToast());
		assertLoadMoreIsBack(hot);
	}
}
