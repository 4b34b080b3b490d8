/*
 * Covers the three-pane layout (menu, content, settings), the left menu's entries and highlight,
 * and the category list screen. categoryIntent builds the intent whose id and name extras the list
 * screen reads. startCategory opens that screen and waits for the header, twenty rows and the
 * footer. Tests share the stub server, the database and static visibility flags on
 * GloballApplication. Server data a test adds is removed in a finally block.
 */
package com.jaltero.redpepper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltero.redpepper.db.DbNewsList;
import com.jaltero.redpepper.layout.MyHorizontalScrollView;

import java.util.HashMap;
import java.util.Map;

import newsserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The left menu and the three panes, and the category lists. */
public class MenuAndCategoryTest extends AppTestCase {

	/**
	 * The id selects which rows come from the server and the cache, and the name becomes the title
	 * bar text.
	 */
	static Intent categoryIntent(String id, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class)
				.putExtra("categoryId", id).putExtra("categoryname", name);
	}

	static NewsListActivity startCategory(String id, String name) {
		// setup() runs the whole lifecycle, so loading begins before the wait.
		NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, categoryIntent(id, name))
				.setup().get();
		// the refresh header, twenty news rows and the load-more footer
		waitFor(() -> list.otherNewsList.getAdapter() != null
				&& list.otherNewsList.getAdapter().getCount() == 22);
		return list;
	}

	@Test
	public void panesOpenOnTheMiddleAndTheTitleButtonsSlideTheSides() {
		MainActivity home = MainActivityTest.startHome();
		MyHorizontalScrollView panes = home.getRootLayout();
		// The panes open scrolled to the middle pane, so its left edge is a positive scroll offset
		// that the later steps return to.
		int middle = panes.getScrollX();
		assertTrue(middle > 0);

		// The menu button scrolls to 0 and sets isLeftLayoutVisible.
		home.findViewById(R.id.menu_btn).performClick();
		assertEquals(0, panes.getScrollX());
		assertTrue(GloballApplication.isLeftLayoutVisible);
		// While the menu is open, tapping a news row starts nothing and instead slides back to the
		// middle.
		home.homeList.performItemClick(null, 3, 0);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(middle, panes.getScrollX());

		// The settings button scrolls past the middle to the right pane. A second press brings the
		// panes back to the middle.
		home.findViewById(R.id.setting_btn).performClick();
		assertTrue(panes.getScrollX() > middle);
		assertTrue(GloballApplication.isRightLayoutVisible);
		home.findViewById(R.id.setting_btn).performClick();
		assertEquals(middle, panes.getScrollX());
	}

	@Test
	public void menuEntriesOpenTheirScreensAndTheChosenOneIsHighlighted() {
		MainActivity home = MainActivityTest.startHome();
		ListView menu = (ListView) home.findViewById(R.id.menu_list);
		assertEquals(6, menu.getAdapter().getCount());
		// Names are checked in menu order, by building each row's view directly from the adapter.
		String[] names = { "湖南", "天下", "人事", "生活", "八卦", "红图汇" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], MainActivityTest.text(menu.getAdapter().getView(i, null, menu), R.id.menu_list_title));
		}
		// Entry 0 is home itself, so choosing it from home starts nothing.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		assertNull(shadowOf(home).getNextStartedActivity());

		menu.performItemClick(menu.getChildAt(1), 1, 0);
		// Entry 1 starts the list screen for category 3, and entry 5 starts the picture screen for
		// category 8.
		Intent world = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), world.getComponent().getClassName());
		assertEquals("3", world.getStringExtra("categoryId"));
		assertEquals("天下", world.getStringExtra("categoryname"));
		menu.performItemClick(menu.getChildAt(5), 5, 0);
		Intent pics = shadowOf(home).getNextStartedActivity();
		assertEquals(HotPicsActivity.class.getName(), pics.getComponent().getClassName());
		assertEquals("8", pics.getStringExtra("categoryId"));

		// A fresh click on entry 1 records an intent, which is used to build the list screen so
		// its own menu can be inspected.
		menu.performItemClick(menu.getChildAt(1), 1, 0);
		NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, shadowOf(home)
				.getNextStartedActivity()).setup().get();
		ListView listMenu = (ListView) list.findViewById(R.id.menu_list);
		// The list screen highlights entry 1 with list_item_f and leaves entry 0 plain. Tapping
		// its own entry then starts nothing.
		assertEquals(R.drawable.list_item_f,
				shadowOf(listMenu.getChildAt(1).getBackground()).getCreatedFromResId());
		assertTrue(R.drawable.list_item_f != shadowOf(listMenu.getChildAt(0).getBackground()).getCreatedFromResId());
		listMenu.performItemClick(listMenu.getChildAt(1), 1, 0);
		assertNull(shadowOf(list).getNextStartedActivity());

		// home started anew highlights its own entry
		ListView homeMenu = (ListView) MainActivityTest.startHome().findViewById(R.id.menu_list);
		assertEquals(R.drawable.list_item_f,
				shadowOf(homeMenu.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void categoryListShowsCachesAndOpensTheTappedArticle() {
		NewsListActivity list = startCategory("3", "天下");
		assertEquals("天下", MainActivityTest.text(list.findViewById(R.id.title_bar_lyt), R.id.title_bar_title));
		assertEquals("湘江天下新闻第1篇", ((Map<?, ?>) list.otherNewsList.getItemAtPosition(1)).get("title"));
		assertEquals(20, new DbNewsList(list).getNewsListById("3").size());

		// Position 3 is the third news row, because the header is at 0. The detail intent gets
		// position 2, the list of ids whose third is 303, and category 3. It is started for a
		// result.
		list.otherNewsList.performItemClick(null, 3, 0);
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(NewsDetailPagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("position", -1));
		assertEquals("303", intent.getStringArrayListExtra("ids").get(2));
		assertEquals("3", intent.getStringExtra("categoryId"));
	}

	@Test
	public void secondVisitShowsCachedRowsFirstThenTheServers() {
		new DbNewsList(RuntimeEnvironment.getApplication()).cacheToDb(cachedRow("上次缓存的新闻"), "4", "1");

		// Only create() runs, so the row cached for category 4 shows before the server's page
		// replaces it.
		NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, categoryIntent("4", "人事"))
				.create().get();
		assertEquals("上次缓存的新闻", ((Map<?, ?>) list.otherNewsList.getItemAtPosition(1)).get("title"));
		waitFor(() -> list.otherNewsList.getAdapter().getCount() == 22);
		assertEquals("湘江人事新闻第1篇", ((Map<?, ?>) list.otherNewsList.getItemAtPosition(1)).get("title"));
	}

	@Test
	public void aCategoryTheServerLacksSaysLoadingFailedAndAPullEndsOnceItHasNews() throws Exception {
		// The stub server has no articles in category 7. Loading fails with a toast, and no
		// adapter is ever set.
		NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, categoryIntent("7", "其他"))
				.setup().get();
		waitFor(() -> list.getString(R.string.error_load_failed_try_again).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(list.otherNewsList.getAdapter());

		Map<String, Map<String, Object>> articles = NewsServer.ensureStarted().articles;
		// Article 301 is copied as 701 in category 7, so a pull finds news. The copy is removed in
		// finally so other tests see the server unchanged.
		Map<String, Object> article = new HashMap<String, Object>(articles.get("301"));
		article.put("category", "7");
		articles.put("701", article);
		try {
			MainActivityTest.drag(list.otherNewsList, 60, 200);
			waitFor(() -> list.otherNewsList.getAdapter() != null);
		} finally {
			articles.remove("701");
		}
		// Once the pull has succeeded, the progress indicator is hidden again.
		assertEquals(View.GONE, list.otherNewsList.findViewById(R.id.drop_down_to_refresh_list_progress).getVisibility());
	}

	@Test
	public void aCategoryShownAgainAfterAnotherKeepsItsOwnRows() {
		// The controller is kept so the first screen can be paused and resumed around another
		// category.
		ActivityController<NewsListActivity> world = Robolectric
				.buildActivity(NewsListActivity.class, categoryIntent("3", "天下")).setup();
		waitFor(() -> world.get().otherNewsList.getAdapter() != null
				&& world.get().otherNewsList.getAdapter().getCount() == 22);
		// Category 4 is opened while category 3 is paused. Resuming checks that category 3 still
		// shows its own rows, not category 4's.
		world.pause();
		startCategory("4", "人事");
		world.resume();
		assertEquals("湘江天下新闻第1篇", ((Map<?, ?>) world.get().otherNewsList.getItemAtPosition(1)).get("title"));
	}

	@Test
	public void categoryPullRefreshesAndLoadMoreAppendsToTheLastPage() throws Exception {
		NewsListActivity list = startCategory("3", "天下");
		TextView lastUpdated = (TextView) list.otherNewsList
				.findViewById(R.id.drop_down_to_refresh_list_last_updated_text);
		// Article 301 is the first row of category 3. It is renamed to detect the refresh and
		// restored in finally.
		Map<String, Object> article = NewsServer.ensureStarted().articles.get("301");
		Object title = article.put("title", "刚刚更新的新闻");
		try {
			MainActivityTest.drag(list.otherNewsList, 60, 200);
			waitFor(() -> "刚刚更新的新闻".equals(((Map<?, ?>) list.otherNewsList.getItemAtPosition(1)).get("title")));
		} finally {
			article.put("title", title);
		}
		// The time text only becomes visible after a refresh, and then matches getLastTime("3").
		waitFor(() -> lastUpdated.getVisibility() == View.VISIBLE);
		assertEquals(list.getString(R.string.last_refresh_time, list.getLastTime("3")),
				lastUpdated.getText().toString());

		// Load more adds five rows, 22 to 27. The next click toasts that the last page has been
		// reached and returns the footer to its idle state.
		list.findViewById(R.id.load_more).performClick();
		waitFor(() -> list.otherNewsList.getAdapter().getCount() == 27);
		list.findViewById(R.id.load_more).performClick();
		assertEquals(list.getString(R.string.has_been_update_to_last_one), ShadowToast.getTextOfLatestToast());
		assertLoadMoreIsBack(list);
	}
}
