/*
 * Drives the article screens end to end against the test news server. It covers opening the pager
 * from home rows and the headline flipper, paging and loading more ids, recovery after a failed
 * request, favorites, sharing, fonts, tapping to hide the bars, and the picture strip and viewer.
 * The helpers page and openArticle both wait until loading_after_lyt is visible, since the article
 * body arrives from a worker thread and shows only after waitFor idles the main looper.
 */
package com.jaltero.redpepper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaltero.redpepper.adapter.CityNewsListAdapter;
import com.jaltero.redpepper.adapter.PicsListAdapter;
import com.jaltero.redpepper.db.DbFavorite;
import com.jaltero.redpepper.db.DbNewsDetai;
import com.jaltero.redpepper.net.ImageCache;
import com.jaltero.redpepper.widget.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newsserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading articles and their actions. */
public class ArticleTest extends AppTestCase {

	/**
	 * Finds the child activity the pager started under the given news id, waiting first for it to
	 * exist and then for its loaded layout to show.
	 */
	static CityNewsDetailActivity page(NewsDetailPagerActivity pager, String id) {
		waitFor(() -> pager.getLocalActivityManager().getActivity(id) != null);
		CityNewsDetailActivity page = (CityNewsDetailActivity) pager.getLocalActivityManager().getActivity(id);
		waitFor(() -> page.findViewById(R.id.loading_after_lyt).getVisibility() == View.VISIBLE);
		return page;
	}

	static CityNewsDetailActivity openArticle(String id, String title) {
		// Sets the id, title and category name extras the detail screen reads; setClassName gives
		// the intent its component.
		Intent intent = new Intent().putExtra("id", id).putExtra("title", title).putExtra("categoryname", "湖南");
		CityNewsDetailActivity article = Robolectric
				.buildActivity(CityNewsDetailActivity.class, intent.setClassName("com.jaltero.redpepper",
						CityNewsDetailActivity.class.getName()))
				.setup().get();
		waitFor(() -> article.findViewById(R.id.loading_after_lyt).getVisibility() == View.VISIBLE);
		return article;
	}

	@Test
	public void tappingARowOpensThePagerOnThatArticleAndSwipingMoves() {
		MainActivity home = MainActivityTest.startHome();
		// List position 4 arrives as extra position 2; ids here count from 201, so index 2 is
		// article 203, the page looked up next.
		home.homeList.performItemClick(null, 4, 0);
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(2, intent.getIntExtra("position", -1));
		NewsDetailPagerActivity pager = Robolectric.buildActivity(NewsDetailPagerActivity.class, intent).setup().get();

		CityNewsDetailActivity article = page(pager, "203");
		View page = article.getWindow().getDecorView();
		assertEquals("洞庭湖湖南新闻第3篇", MainActivityTest.text(page, R.id.news_detail_title));
		assertEquals("2026-12-03 08:00  本地记者", MainActivityTest.text(page, R.id.news_detail_pubdate));
		assertTrue(MainActivityTest.text(page, R.id.news_detail_content).contains("第3篇文章的正文"));
		// The article has two pictures, so the strip holds two children.
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.pics_list)).getChildCount());
		// Opening the article also stored it in the article cache under its id.
		assertTrue(new DbNewsDetai(home).contain("NEWS_ID", "203"));

		((ViewPager) pager.findViewById(R.id.news_detail_pager)).setCurrentItem(3, false);
		CityNewsDetailActivity next = page(pager, "204");
		// Article 204 has no pictures, so its strip is hidden.
		assertEquals(View.GONE, next.findViewById(R.id.pics_list).getVisibility());
	}

	@Test
	public void lastPageLoadsMoreIdsAndBackMarksReadAndHandsThePage() {
		ActivityController<MainActivity> homeController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = homeController.get();
		waitFor(() -> home.homeList.getAdapter() != null && home.homeList.getAdapter().getCount() == 23);
		// Row 21 opens index 19, news id 220, which is the last id of the first page of 20.
		home.homeList.performItemClick(null, 21, 0);
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		ActivityController<NewsDetailPagerActivity> pagerController = Robolectric
				.buildActivity(NewsDetailPagerActivity.class, intent).setup();
		NewsDetailPagerActivity pager = pagerController.get();
		page(pager, "220");
		// Showing the last page makes the pager fetch the next ids, here 5 more, with 221 first at
		// index 20.
		waitFor(() -> pager.newsIds.size() == 25);
		assertEquals("221", pager.newsIds.get(20));

		// Back must finish with a result so the home screen learns the page reached; the asserted
		// page value is 3.
		pager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pager.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
		assertEquals(3, shadowOf(pager).getResultIntent().getIntExtra("page", 0));

		// Pausing and resuming home mimics returning to it, after which the rows opened in the
		// pager are drawn as read.
		homeController.pause();
		pagerController.pause();
		homeController.resume();
		CityNewsListAdapter rows = (CityNewsListAdapter) ((android.widget.HeaderViewListAdapter) home.homeList
				.getAdapter()).getWrappedAdapter();
		// Adapter index 19 is article 220, opened above, so it is gray; index 18 was never opened.
		TextView read = (TextView) rows.getView(19, null, home.homeList).findViewById(R.id.news_title_text);
		TextView unread = (TextView) rows.getView(18, null, home.homeList).findViewById(R.id.news_title_text);
		assertEquals(home.getResources().getColor(R.color.gray), read.getCurrentTextColor());
		assertFalse(home.getResources().getColor(R.color.gray) == unread.getCurrentTextColor());
	}

	@Test
	public void aFailedPageOfIdsIsAskedAgainAndLoadedIdsOutliveARecreate() throws Exception {
		// Twenty ids from 301 to 320, with the same strings used as titles, opened at index 18.
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 1; i <= 20; i++) {
			ids.add(String.valueOf(300 + i));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailPagerActivity.class)
				.putStringArrayListExtra("ids", ids).putStringArrayListExtra("titles", ids)
				.putExtra("position", 18).putExtra("categoryId", "3").putExtra("categoryname", "天下");
		ActivityController<NewsDetailPagerActivity> controller = Robolectric
				.buildActivity(NewsDetailPagerActivity.class, intent).setup();
		NewsDetailPagerActivity pager = controller.get();
		ViewPager view = (ViewPager) pager.findViewById(R.id.news_detail_pager);
		// the server is down for a moment
		NewsServer.ensureStarted().down = true;
		try {
			view.setCurrentItem(19, false);
			waitFor(() -> pager.getString(R.string.error_load_failed_try_again)
					.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			NewsServer.ensureStarted().down = false;
		}
		// Stepping away and back to the last index asks for the next ids again.
		view.setCurrentItem(18, false);
		view.setCurrentItem(19, false);
		waitFor(() -> pager.newsIds.size() == 25);
		// After 320, the next page starts at 321.
		assertEquals("321", pager.newsIds.get(20));

		// The recreated activity still holds the 25 ids and the server's titles for them.
		controller.recreate();
		assertEquals(25, controller.get().newsIds.size());
		assertEquals("长沙天下新闻第25篇", controller.get().titles.get(24));
	}

	@Test
	public void headlineOfTheFlipperOpensThePagerOverTheHeadlines() throws Exception {
		MainActivity home = MainActivityTest.startHome();
		// Waits for the flipper to show headline text, which means the headlines have loaded.
		waitFor(() -> MainActivityTest.text(home.findViewById(R.id.recommend_flipper), R.id.recommend_content_text)
				.length() > 0);
		// onPic is called directly, with the flipper as the clicked view.
		home.onPic(home.findViewById(R.id.recommend_flipper));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetailPagerActivity.class.getName(), intent.getComponent().getClassName());
		// The pager gets all three headline ids, starting at 101, under category 1.
		assertEquals(3, intent.getStringArrayListExtra("ids").size());
		assertEquals("101", intent.getStringArrayListExtra("ids").get(0));
		assertEquals("1", intent.getStringExtra("categoryId"));
	}

	@Test
	public void anArticleTheServerLacksSaysLoadingFailed() {
		// Id 999 names no article on the server, and the intent carries only the id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityNewsDetailActivity.class)
				.putExtra("id", "999");
		CityNewsDetailActivity article = Robolectric.buildActivity(CityNewsDetailActivity.class, intent).setup().get();
		waitFor(() -> article.getString(R.string.error_load_failed_try_again)
				.equals(ShadowToast.getTextOfLatestToast()));
		// The loading layout stays up, and the failed article is not cached.
		assertEquals(View.VISIBLE, article.findViewById(R.id.loading_before_lyt).getVisibility());
		assertFalse(new DbNewsDetai(article).contain("NEWS_ID", "999"));
	}

	@Test
	public void favoriteTogglesWithToastsAndIcon() {
		CityNewsDetailActivity article = openArticle("201", "湘江湖南新闻第1篇");
		View favorite = article.findViewById(R.id.bottom_menu_favorite);
		DbFavorite favorites = new DbFavorite(article);
		// The first click adds the favorite, stores it and switches the icon; the second click
		// reverses all three.
		favorite.performClick();
		assertEquals(article.getString(R.string.add_favorite_successed), ShadowToast.getTextOfLatestToast());
		assertTrue(favorites.contain("NEWS_ID", "201"));
		// getCreatedFromResId reports which drawable resource built the background.
		assertEquals(R.drawable.bottom_menu_favorite_f, shadowOf(favorite.getBackground()).getCreatedFromResId());
		favorite.performClick();
		assertEquals(article.getString(R.string.delete_favorite_successed), ShadowToast.getTextOfLatestToast());
		assertFalse(favorites.contain("NEWS_ID", "201"));
		assertEquals(R.drawable.bottom_menu_favorite_, shadowOf(favorite.getBackground()).getCreatedFromResId());
	}

	@Test
	public void shareWebPageHomeAndBack() {
		CityNewsDetailActivity article = openArticle("201", "湘江湖南新闻第1篇");
		// Share goes through a chooser that wraps the actual send intent.
		article.findViewById(R.id.bottom_menu_share).performClick();
		Intent chooser = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is a fixed prefix, then the title, then the article's web address.
		assertEquals("分享新闻：湘江湖南新闻第1篇http://cgi.news.example/web/201.html",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// setting_oper opens the article's web page with a view intent.
		article.findViewById(R.id.setting_oper).performClick();
		Intent web = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://cgi.news.example/web/201.html", web.getDataString());

		// bottom_menu_back starts MainActivity, while setting_back below finishes the screen.
		article.findViewById(R.id.bottom_menu_back).performClick();
		Intent homeIntent = shadowOf(article).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), homeIntent.getComponent().getClassName());

		article.findViewById(R.id.setting_back).performClick();
		assertTrue(article.isFinishing());
	}

	@Test
	public void fontChoiceRestylesAtOnceAndIsKept() {
		CityNewsDetailActivity article = openArticle("202", "岳麓山湖南新闻第2篇");
		TextView content = (TextView) article.findViewById(R.id.news_detail_content);
		// The default size before any choice, used as the baseline.
		float middle = content.getTextSize();
		article.findViewById(R.id.bottom_menu_font).performClick();
		PopupDialog popup = (PopupDialog) ShadowDialog.getLatestDialog();
		((RadioButton) popup.getCustomView().findViewById(R.id.popup_font_big)).performClick();
		assertTrue(content.getTextSize() > middle);
		// a popup built without a layout shows the view that its caller gives
		PopupDialog plain = new PopupDialog(article);
		plain.setContentView(new TextView(article));
		plain.show();
		assertTrue(plain.isShowing());

		// A newly opened article starts at the chosen size, so the choice was stored.
		CityNewsDetailActivity next = openArticle("204", "张家界湖南新闻第4篇");
		// A 0.01 tolerance for comparing float pixel sizes.
		assertEquals(content.getTextSize(),
				((TextView) next.findViewById(R.id.news_detail_content)).getTextSize(), 0.01);
	}

	@Test
	public void aShortTapHidesAndShowsBothBars() {
		CityNewsDetailActivity article = openArticle("202", "岳麓山湖南新闻第2篇");
		View title = article.findViewById(R.id.news_detail_title_lyt);
		View bottom = article.findViewById(R.id.bottom_menu);
		View window = article.getWindow().getDecorView();
		// The same tap given twice toggles: the first hides both bars and the second shows them
		// again.
		tap(window, window.getHeight() - 120);
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());
		tap(window, window.getHeight() - 120);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
	}

	private static void tap(View window, int y) {
		long time = SystemClock.uptimeMillis();
		// Down and up at one point 50 ms apart, short enough to count as a tap rather than a long
		// press.
		window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, y, 0));
	}

	@Test
	public void aPictureRowKeepsTheDrawablePictureOfItsLatestItem() throws Exception {
		// late is not cached, so its download finishes after the row is rebound; cached is saved
		// up front.
		String late = "http://cgi.news.example/pics/a203_1.jpg";
		String cached = "http://cgi.news.example/pics/a203_2.jpg";
		// A 16 by 12 bitmap is stored in ImageCache, so the second row's picture is available at
		// once.
		ImageCache.getInstance().saveBitmap(cached, Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String url : new String[] { late, cached }) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("title", url);
			row.put("url", url);
			rows.add(row);
		}
		PicsListAdapter adapter = new PicsListAdapter(RuntimeEnvironment.getApplication(), rows);
		// Binding row 0 starts the download for late.
		View row = adapter.getView(0, null, null);
		// the row is bound again before the first picture arrives
		adapter.getView(1, row, null);
		ImageView pic = (ImageView) row.findViewById(R.id.pics_list_item_pic);
		Bitmap shown = ((BitmapDrawable) pic.getDrawable()).getBitmap();
		// The picture shown for row 1 must not be recycled by the rebinding.
		assertFalse(shown.isRecycled());
		// Once late is saved, the sleep and the idle let its delayed result reach the UI.
		waitFor(() -> ImageCache.getInstance().isSaved(late, 0));
		Thread.sleep(200);
		waitFor(() -> true);
		// The late picture must not replace the one bound last.
		assertSame(shown, ((BitmapDrawable) pic.getDrawable()).getBitmap());
	}

	/** The viewer's page that shows the given "i/n". */
	static View pageNumbered(ViewGroup pager, String number) {
		// Searches the children by their number label, since a child's index need not match its
		// page index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (MainActivityTest.text(pager.getChildAt(i), R.id.bottom_menu_number).equals(number)) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + number);
	}

	@Test
	public void pictureOfTheStripOpensTheViewerWithCaptionNumberAndSave() throws Exception {
		CityNewsDetailActivity article = openArticle("201", "湘江湖南新闻第1篇");
		((ViewGroup) article.findViewById(R.id.pics_list)).getChildAt(1).performClick();
		Intent intent = shadowOf(article).getNextStartedActivity();
		PicsDetailShowActivity viewer = Robolectric.buildActivity(PicsDetailShowActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pics_show_pager);
		assertEquals(1, pager.getCurrentItem());
		View second = pageNumbered(pager, "2/2");
		assertEquals("2/2", MainActivityTest.text(second, R.id.bottom_menu_number));
		assertEquals("图2：湘江湖南新闻第1篇", MainActivityTest.text(second, R.id.pics_show_item_describe));

		String url = "http://cgi.news.example/pics/a201_2.jpg";
		// Waits for the download to finish before pressing save.
		waitFor(() -> ImageCache.getInstance().isSaved(url, 0));
		second.findViewById(R.id.bottom_menu_save).performClick();
		assertEquals(viewer.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		assertTrue(ImageCache.getInstance().isSaved(url, 1));
		// The saved copy lands under hunannews/download with the picture's file name and must
		// start as a JPEG.
		assertJpeg("hunannews/download/a201_2.jpg");
		// a picture in the temp folder is shown from there, before the call returns
		Bitmap[] shown = new Bitmap[1];
		// The callback stores its bitmap in an array so the lambda can set it.
		ImageCache.getInstance().setHttpBitMap(viewer, url, 0, null, (bitmap, position) -> shown[0] = bitmap);
		assertNotNull(shown[0]);
		second.findViewById(R.id.bottom_menu_save).performClick();
		// A second save of the same picture is refused with has_been_saved.
		assertEquals(viewer.getString(R.string.has_been_saved), ShadowToast.getTextOfLatestToast());
		second.findViewById(R.id.bottom_menu_back).performClick();
		assertTrue(viewer.isFinishing());
	}
}
