/*
 * Drives the settings pane and the screens it opens: favorites, search, night mode, cache
 * cleaning, feedback, the no-pictures switch, the guide and the about pages. chooseSetting clicks
 * an entry by position. nextStarted takes the next started intent off the activity and checks its
 * target class. Data is seeded before a screen is built, into DbFavorite, DbNewsDetai, files on
 * external storage or shared preferences, because the screens read it when they start.
 */
package com.jaltero.redpepper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaltero.redpepper.db.DbFavorite;
import com.jaltero.redpepper.db.DbNewsDetai;
import com.jaltero.redpepper.db.Favorite;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings pane and its screens. */
public class SettingsTest extends AppTestCase {

	static void chooseSetting(BaseActivity activity, int position) {
		ListView settings = (ListView) activity.findViewById(R.id.setting_list);
		// The child view at that position is passed, so the list must already be laid out.
		settings.performItemClick(settings.getChildAt(position), position, 0);
	}

	static Intent nextStarted(android.app.Activity activity, Class<?> expected) {
		// Each call takes one intent off the started-activity queue, so a following call sees the
		// next one.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void entriesOpenTheirScreensAndVersionUpdateSaysLatest() {
		MainActivity home = MainActivityTest.startHome();
		// The array index is the entry position. null marks entries that start no screen of their
		// own, or that are checked in other tests.
		Class<?>[] screens = { FavoriteActivity.class, SearchActivity.class, null, null, FeedBackActivity.class,
				AdvancedActivity.class, null, GuideActivity.class, AboatActivity.class };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null) {
				chooseSetting(home, i);
				nextStarted(home, screens[i]);
			}
		}
		// Entry 6 only toasts that the version is the latest and starts nothing.
		chooseSetting(home, 6);
		assertEquals(home.getString(R.string.is_the_latest_version), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void favoritesEditCheckAllInvertDeleteAndOpen() {
		DbFavorite db = new DbFavorite(RuntimeEnvironment.getApplication());
		// Three favorites are seeded for news ids 201 to 203, before the screen reads them.
		db.insert(new Favorite("收藏一", "201"));
		db.insert(new Favorite("收藏二", "202"));
		db.insert(new Favorite("收藏三", "203"));
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView list = (ListView) favorites.findViewById(R.id.setting_favorite_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.GONE, favorites.findViewById(R.id.setting_favorite_msg).getVisibility());

		Button oper = (Button) favorites.findViewById(R.id.setting_oper);
		// Pressing oper enters edit mode. The button text changes to cancel and the bottom bar
		// appears.
		oper.performClick();
		assertEquals(favorites.getString(R.string.cancel), oper.getText().toString());
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.setting_favorite_bottom_lyt).getVisibility());
		// Check all followed by invert leaves nothing checked. populateItems creates the rows so
		// that row 1, news 202, can be ticked. Deleting then removes only that favorite, which
		// leaves two.
		favorites.findViewById(R.id.setting_favorite_check_all).performClick();
		favorites.findViewById(R.id.setting_favorite_invert).performClick();
		shadowOf(list).populateItems();
		((CheckBox) list.getChildAt(1).findViewById(R.id.favorite_list_item_flag)).performClick();
		favorites.findViewById(R.id.setting_favorite_delete).performClick();
		assertEquals(2, db.getAll().size());
		assertFalse(db.contain("NEWS_ID", "202"));

		// Check all and delete empties the table and shows the empty message. oper then leaves
		// edit mode.
		favorites.findViewById(R.id.setting_favorite_check_all).performClick();
		favorites.findViewById(R.id.setting_favorite_delete).performClick();
		assertTrue(db.getAll().isEmpty());
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.setting_favorite_msg).getVisibility());
		oper.performClick();
		assertEquals(favorites.getString(R.string.oper), oper.getText().toString());
		assertEquals(View.GONE, favorites.findViewById(R.id.setting_favorite_bottom_lyt).getVisibility());
	}

	@Test
	public void favoriteRowOpensTheArticleAndAnEmptyListSaysSo() {
		FavoriteActivity empty = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.setting_favorite_msg).getVisibility());

		new DbFavorite(RuntimeEnvironment.getApplication()).insert(new Favorite("收藏一", "201"));
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView list = (ListView) favorites.findViewById(R.id.setting_favorite_list);
		// Tapping a favorite opens the detail screen with that favorite's id and title.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = nextStarted(favorites, CityNewsDetailActivity.class);
		assertEquals("201", open.getStringExtra("id"));
		assertEquals("收藏一", open.getStringExtra("title"));
		favorites.findViewById(R.id.setting_back).performClick();
		assertTrue(favorites.isFinishing());
	}

	static SearchActivity search(String key) {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.setting_search_key)).setText(key);
		search.findViewById(R.id.setting_search_start).performClick();
		return search;
	}

	@Test
	public void searchFindsLoadsMoreAndOpensAResult() {
		SearchActivity search = search("长沙");
		// twenty results and the load-more footer
		waitFor(() -> search.searchList.getAdapter() != null && search.searchList.getAdapter().getCount() == 21);
		assertTrue(((Map<?, ?>) search.searchList.getItemAtPosition(0)).get("title").toString().startsWith("长沙"));
		search.findViewById(R.id.load_more).performClick();
		waitFor(() -> search.searchList.getAdapter().getCount() == 31);
		search.findViewById(R.id.load_more).performClick();
		assertEquals(search.getString(R.string.has_been_update_to_last_one), ShadowToast.getTextOfLatestToast());
		assertLoadMoreIsBack(search);

		// The opened article's id is the tapped row's id, and the category name passed is fixed.
		search.searchList.performItemClick(null, 1, 0);
		Intent open = nextStarted(search, CityNewsDetailActivity.class);
		assertEquals(((Map<?, ?>) search.searchList.getItemAtPosition(1)).get("id"), open.getStringExtra("id"));
		assertEquals("搜索新闻", open.getStringExtra("categoryname"));
	}

	@Test
	public void searchWithoutKeyOrMatchSaysSo() {
		// A key of only spaces counts as empty and gets the toast.
		SearchActivity empty = search("  ");
		assertEquals(empty.getString(R.string.input_key_cannot_empty), ShadowToast.getTextOfLatestToast());

		// When nothing matches, the message is shown and the list is hidden.
		SearchActivity none = search("没有这个词");
		waitFor(() -> none.findViewById(R.id.setting_search_msg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.searchList.getVisibility());
	}

	@Test
	public void nightModeSwitchesThemeAndEntryTextBothWays() {
		MainActivity home = MainActivityTest.startHome();
		assertEquals("夜间模式", settingTitle(home, 2));
		// Night mode restarts MainActivity. The new instance, built from that intent, shows the
		// entry text for switching back and the night title color. A second round returns to day.
		chooseSetting(home, 2);
		MainActivity night = Robolectric.buildActivity(MainActivity.class, nextStarted(home, MainActivity.class))
				.setup().get();
		assertEquals("白天模式", settingTitle(night, 2));
		assertEquals(night.getResources().getColor(R.color.main_n), titleColor(night));

		chooseSetting(night, 2);
		MainActivity day = Robolectric.buildActivity(MainActivity.class, nextStarted(night, MainActivity.class))
				.setup().get();
		assertEquals("夜间模式", settingTitle(day, 2));
		assertEquals(day.getResources().getColor(R.color.black), titleColor(day));
	}

	private static String settingTitle(BaseActivity activity, int position) {
		ListView settings = (ListView) activity.findViewById(R.id.setting_list);
		return MainActivityTest.text(settings.getChildAt(position), R.id.setting_list_title);
	}

	private static int titleColor(BaseActivity activity) {
		// The theme attribute resolves to a color value held in data.
		TypedValue value = new TypedValue();
		activity.getTheme().resolveAttribute(R.attr.NewsTitleTextColor, value, true);
		return value.data;
	}

	@Test
	public void cleanCacheDeletesPicturesAndArticles() throws Exception {
		MainActivity home = MainActivityTest.startHome();
		// A picture file under the temp folder and a cached article 201 are seeded. Entry 3
		// deletes both in the background, so the test waits for the toast before checking.
		File temp = new File(Environment.getExternalStorageDirectory(), "hunannews/temp");
		temp.mkdirs();
		File picture = new File(temp, "old.jpg");
		picture.createNewFile();
		DbNewsDetai details = new DbNewsDetai(home);
		details.cacheToDb("<root/>", "201");

		chooseSetting(home, 3);
		waitFor(() -> home.getString(R.string.has_been_clean_cache).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(picture.exists());
		assertFalse(details.contain("NEWS_ID", "201"));
	}

	@Test
	public void feedbackSendsTheTypedTextByMail() {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("字太小了");
		// The send intent is wrapped in a chooser. It carries the recipient, a fixed subject and
		// the typed text.
		feedback.findViewById(R.id.setting_oper).performClick();
		Intent chooser = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@news.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("字太小了", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void noPicturesSwitchIsKept() {
		AdvancedActivity advanced = Robolectric.buildActivity(AdvancedActivity.class).setup().get();
		CheckBox check = (CheckBox) advanced.findViewById(R.id.setting_advanced_check);
		// The switch starts off. One click stores true under network_switcher in the preferences
		// named after the app, and a new screen reads it back as checked.
		assertFalse(check.isChecked());
		check.performClick();
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE)
				.getBoolean(app.getString(R.string.network_switcher), false));
		AdvancedActivity again = Robolectric.buildActivity(AdvancedActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.setting_advanced_check)).isChecked());
	}

	@Test
	public void guideHasFourPagesEachWithItsOwnDotLit() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.setting_guide_pager)).getAdapter().getCount());
		for (int page = 0; page < 4; page++) {
			// Each guide page holds its own row of four dots. Only the dot whose index equals the
			// page uses dot_f.
			ViewGroup dots = (ViewGroup) guide.viewList.get(page).findViewById(R.id.common_pic_pager_dots);
			for (int dot = 0; dot < 4; dot++) {
				int drawable = shadowOf(((ImageView) dots.getChildAt(dot)).getDrawable()).getCreatedFromResId();
				assertEquals(dot == page ? R.drawable.dot_f : R.drawable.dot_, drawable);
			}
		}
	}

	@Test
	public void aboutHasTwoPagesWithNightPicturesInNightMode() {
		// In the day theme the first picture is aboat1. After setcurrentTheme(1), a new screen
		// holds the two night pictures.
		assertEquals(R.drawable.aboat1, Robolectric.buildActivity(AboatActivity.class).setup().get().ids[0]);
		((GloballApplication) RuntimeEnvironment.getApplication()).setcurrentTheme(1);
		AboatActivity about = Robolectric.buildActivity(AboatActivity.class).setup().get();
		assertEquals(2, ((ViewPager) about.findViewById(R.id.setting_aboat_pager)).getAdapter().getCount());
		assertArrayEquals(new int[] { R.drawable.aboat1_n, R.drawable.aboat2_n }, about.ids);
	}
}
