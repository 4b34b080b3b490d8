/*
 * Exercises the home screen against the stub server: the news list, the headline flipper, the
 * settings list, pull to refresh, load more and back-to-exit. startHome builds the activity and
 * blocks until the first page is shown. drag sends synthetic touch events, so refresh runs through
 * the list's own touch handling. Tests that rename a server article restore it in a finally block,
 * because the server object is shared by every test.
 */
package com.jaltero.redpepper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jaltero.redpepper.db.DbNewsList;

import java.util.Map;

import newsserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home, pull to refresh and load more against the stub server. */
public class MainActivityTest extends AppTestCase {

	/**
	 * setup() runs create, start and resume, which is what begins the load. waitFor then polls
	 * until the count of 23 proves the server page has been bound.
	 */
	static MainActivity startHome() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// two header rows (refresh, flipper), twenty news rows, the load-more footer
		waitFor(() -> home.homeList.getAdapter() != null && home.homeList.getAdapter().getCount() == 23);
		return home;
	}

	/**
	 * The cast is unchecked, so id must name a TextView inside parent.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsTitleSettingsNewsAndHeadlines() {
		MainActivity home = startHome();
		assertEquals("湖南新闻", text(home.findViewById(R.id.title_bar_lyt), R.id.title_bar_title));
		ListView settings = (ListView) home.findViewById(R.id.setting_list);
		assertEquals(9, settings.getAdapter().getCount());
		// Position 2 is the first news row, because two header rows come first.
		assertEquals("湘江湖南新闻第1篇", ((Map<?, ?>) home.homeList.getItemAtPosition(2)).get("title"));
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.recommend_flipper);
		// The wait is on the third flipper child's text, taken as the sign that the headlines are
		// bound, before the first child is read.
		waitFor(() -> text(flipper.getChildAt(2), R.id.recommend_content_text).length() > 0);
		assertEquals("湘江头条新闻第1篇", text(flipper.getChildAt(0), R.id.recommend_content_text));
		// Home's rows are cached under category id 2.
		assertEquals(20, new DbNewsList(home).getNewsListById("2").size());
	}

	@Test
	public void cachedRowsShowFirstThenTheServers() {
		// The cached row is stored under category 2 with "1" as the last argument, before the
		// screen exists.
		new DbNewsList(RuntimeEnvironment.getApplication()).cacheToDb(cachedRow("上次缓存的新闻"), "2", "1");

		// Only create() runs, so the cached row is visible before the server reply replaces it.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals("上次缓存的新闻", ((Map<?, ?>) home.homeList.getItemAtPosition(2)).get("title"));
		waitFor(() -> home.homeList.getAdapter().getCount() == 23);
		assertEquals("湘江湖南新闻第1篇", ((Map<?, ?>) home.homeList.getItemAtPosition(2)).get("title"));
	}

	@Test
	public void draggingPastTheHeaderRefreshesWithTheServersRowsAndShowsTheTime() throws Exception {
		MainActivity home = startHome();
		TextView lastUpdated = (TextView) home.homeList
				.findViewById(R.id.drop_down_to_refresh_list_last_updated_text);
		View progress = home.homeList.findViewById(R.id.drop_down_to_refresh_list_progress);
		// the header tells the time of the first load
		assertEquals(home.getString(R.string.last_refresh_time, home.getLastTime("2")),
				lastUpdated.getText().toString());
		// After the first load the list settles at position 1, which hides the refresh header.
		waitFor(() -> home.homeList.getFirstVisiblePosition() == 1);

		// a short drag on the flipper shows part of the header, which goes back when let go
		drag(home.homeList, 60, 20);
		waitFor(() -> home.homeList.getFirstVisiblePosition() == 1);
		drag(home.homeList, 400, 20);
		assertEquals(View.GONE, progress.getVisibility());

		// Article 201 is the first home row. Renaming it on the stub server shows whether the list
		// was refreshed.
		Map<String, Object> article = NewsServer.ensureStarted().articles.get("201");
		Object title = article.put("title", "刚刚更新的新闻");
		try {
			drag(home.homeList, 60, 200);
			assertEquals(View.VISIBLE, progress.getVisibility());
			waitFor(() -> progress.getVisibility() == View.GONE);
			waitFor(() -> "刚刚更新的新闻".equals(((Map<?, ?>) home.homeList.getItemAtPosition(2)).get("title")));
		} finally {
			article.put("title", title);
		}
		// The header time is recomputed from getLastTime("2") after the refresh, so it must match
		// the new time.
		assertEquals(home.getString(R.string.last_refresh_time, home.getLastTime("2")),
				lastUpdated.getText().toString());
		waitFor(() -> home.homeList.getFirstVisiblePosition() == 1);
	}

	/** Drags the list down from y by distance and lets go. */
	static void drag(ListView list, int y, int distance) {
		// All events share one down time, so they form a single gesture. The moves are 20 ms apart
		// and the UP comes at 100 ms. For y 60 and distance 200, the moves land at 110, 160, 210
		// and 260, and the UP at 260. Integer division keeps each step whole.
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE,
					100, y + distance * i / 4, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 100, y + distance, 0));
	}

	@Test
	public void loadMoreAppendsTheNextPageThenSaysItWasTheLast() {
		MainActivity home = startHome();
		home.findViewById(R.id.load_more).performClick();
		// The next page adds five rows, 23 to 28. Positions 22 to 26 hold news 21 to 25, so
		// position 26 is news 25.
		waitFor(() -> home.homeList.getAdapter().getCount() == 28);
		assertEquals("长沙湖南新闻第25篇", ((Map<?, ?>) home.homeList.getItemAtPosition(26)).get("title"));
		// a loaded page is added to the cache, a refreshed one replaces it
		assertEquals(25, new DbNewsList(home).getNewsListById("2").size());

		// At the last page, a click only toasts and the row count stays at 28.
		home.findViewById(R.id.load_more).performClick();
		assertEquals(home.getString(R.string.has_been_update_to_last_one), ShadowToast.getTextOfLatestToast());
		assertLoadMoreIsBack(home);
		assertEquals(28, home.homeList.getAdapter().getCount());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MainActivity home = startHome();
		// The press at 10000 ms only toasts. 13000 is 3000 ms later, outside the two-second
		// window, so it starts a new wait. 14500 is 1500 ms after 13000, inside the window, so the
		// activity finishes.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back(10000));
		assertEquals(home.getString(R.string.again_to_exit_program), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back(13000));
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back(14500));
		assertTrue(home.isFinishing());
	}

	private static KeyEvent back(long eventTime) {
		// Down time and event time are both set to eventTime, so onKeyDown sees the time supplied
		// by the test.
		return new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
	}
}
