/*
 * Abstract base for the sliding-menu screens. It applies the application theme before creation and
 * routes clicks from the main menu fragment and the setting list to other activities. It also
 * flips between day and night themes and records per-category refresh times in SharedPreferences.
 * Layout position is kept in GloballApplication's static left/right visibility flags, which this
 * class both reads and resets. Whenever it launches another screen it sets flagSwitch, so that
 * when this activity resumes its root MyHorizontalScrollView is scrolled back to the middle.
 * Subclasses supply the theme refresh, their own category id, and the list reload.
 */
package com.jaltero.redpepper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltero.redpepper.common.Constants;
import com.jaltero.redpepper.common.Util;
import com.jaltero.redpepper.db.DbNewsDetai;
import com.jaltero.redpepper.fragment.MainMenuFragment;
import com.jaltero.redpepper.layout.MyHorizontalScrollView;
import com.jaltero.redpepper.menuConstants.MenuObject;
import com.jaltero.redpepper.net.ImageCache;
import com.jaltero.redpepper.settingConstants.SettingCategory;
import com.jaltero.redpepper.settingConstants.SettingObject;
import com.jaltero.redpepper.threadPool.ThreadPoolManager;
import com.jaltero.redpepper.widget.DropDownToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
abstract public class BaseActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		MainMenuFragment.OnMainMenuItemClickedListener {
	/**
	 * Both key suffixes are appended to a category id, so each category keeps its own pair; for id
	 * "news1" the keys are "news1current_time" and "news1current_time_long".
	 */
	public static final String CURRENT_TIME = "current_time";
	public static final String CURRENT_TIME_LONG = "current_time_long";
	private static final int TOAST_SHOW_TIME = 1000;

	public int page = 1;
	private int position = 0;
	private String TAG = Util.TAG_LIFE;
	/**
	 * Set by both switchToActivity overloads and cleared in onResume, so only a return from a
	 * screen this class launched triggers the scroll back to the middle.
	 */
	private boolean flagSwitch = false;
	boolean flag_data_from_db = false;
	boolean flag_isbind = false;

	abstract public void changeTheme();
	abstract public String getCategoryID();
	abstract public void listViewFresh();
	
	/**
	 * The theme must be applied before super.onCreate so inflated views pick it up, and
	 * requestWindowFeature must run before any setContentView a subclass calls after this returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GloballApplication application = (GloballApplication) getApplication();
		setTheme(application.createTheme());
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Log.d(Util.TAG_LIFE, getClass() + " oncreate ");

	}

	protected void initTitleBar(String title) {
		View lyt = findViewById(R.id.title_bar_lyt);
		TextView titleView = (TextView) lyt.findViewById(R.id.title_bar_title);
		titleView.setText(title);

	}
	/**
	 * Runs the subclass's listViewFresh between the list's begin and complete calls, then passes
	 * the stored refresh text for the category, which is null if setCurrentTime was never called
	 * for it.
	 */
	public void  initRefreshlistView(DropDownToRefreshListView listView, String categoryid){
		listView.onRefreshBegin();
		listViewFresh();	
		listView.onRefreshComplete(getLastTime(categoryid));
		listView.setSelection(1);
	}
	protected void initSettingList() {
		ListView settingList = (ListView) findViewById(R.id.setting_list);
		settingList.setOnItemClickListener(this);
		settingList.setOnItemLongClickListener(this);

		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		GloballApplication application = (GloballApplication)getApplication();
		// SettingObject must be initialised with the current mode before getCount and getCategory
		// are read, because the loop below depends on it.
		SettingObject.init(application.Flag_mode);
		for (int i = 0; i < SettingObject.getCount(); ++i) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			SettingCategory category = SettingObject.getCategory(i);
			
			item.put(SettingObject.ICON, category.getIconID() );
			item.put(SettingObject.TITLE, category.getTitle());
			items.add(item);
		}

		// SimpleAdapter looks up each row's icon and title by these keys, so they have to match
		// the keys used when filling each item map above.
		SimpleAdapter itemAdapter = new SimpleAdapter(this, items,
				R.layout.setting_list_item, new String[] { MenuObject.ICON,
						MenuObject.TITLE }, new int[] { R.id.setting_list_icon,
						R.id.setting_list_title });

		settingList.setAdapter(itemAdapter);
	}

	/**
	 * If both static flags are false the view goes to the middle; if the left flag is true, left
	 * wins even when the right flag is also true.
	 */
	protected void initLayout() {
		if (!GloballApplication.isLeftLayoutVisible
				&& !GloballApplication.isRightLayoutVisible) {
			Log.d("lunafling", "scrolltoMiddle");
			getRootLayout().scrollToMiddle();
		} else if (GloballApplication.isLeftLayoutVisible) {
			Log.d("lunafling", "scrolltoLeft");
			getRootLayout().scrollToLeft();
		} else {
			Log.d("lunafling", "scrolltoRight");
			getRootLayout().scrollToRight();
		}
	}

	/**
	 * Only clicks from the setting list are acted on here; main menu clicks arrive through
	 * onMainMenuItemClick from the fragment instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		this.position = position;

		ListView menuList = (ListView) findViewById(R.id.menu_list);
		ListView settingList = (ListView) findViewById(R.id.setting_list);

		if (parent != menuList && parent == settingList) {
			startSetting(position);
		}
	}

	@Override
	public void onMainMenuItemClick(ListView l, View v, int position, long id) {
		startMenu(position);
	}

	/**
	 * Records the selection globally before dispatching; a position with no matching case changes
	 * only that selection. For the home entry, if this is already MainActivity it just scrolls to
	 * the middle and clears the left flag. Otherwise it relaunches MainActivity with CLEAR_TOP.
	 */
	void startMenu(int position) {
		GloballApplication.setMenuItemSelected(position);
		Intent intent = new Intent();

		switch (position) {
		case Constants.CATEGORY_HUNA_NEWS_INT:
		// home
			if (BaseActivity.this.getClass() == MainActivity.class) {
				getRootLayout().scrollToMiddle();
				GloballApplication.isLeftLayoutVisible = false;
			} else {
				intent.setClass(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, 0);
			}
			break;

		case Constants.CATEGORY_WORLD_NEWS_INT:
		// 天下
			switchToActivity(NewsListActivity.class, Constants.CATEGORY_WORLD_NEWS_ID,
					Constants.CATEGORY_WORLD_NEWS_NAME);
			break;

		case Constants.CATEGORY_SOCIAL_NEWS_INT:
		// 人事
			switchToActivity(NewsListActivity.class, Constants.CATEGORY_SOCIAL_NEWS_ID,
					Constants.CATEGORY_SOCIAL_NEWS_NAME);
			break;

		case Constants.CATEGORY_LIFE_NEWS_INT:
		// 生活
			switchToActivity(NewsListActivity.class, Constants.CATEGORY_LIFE_NEWS_ID,
					Constants.CATEGORY_LIFE_NEWS_NAME);
			break;

		case Constants.CATEGORY_FUN_NEWS_INT:
		// 八卦
			switchToActivity(NewsListActivity.class, Constants.CATEGORY_FUN_NEWS_ID,
					Constants.CATEGORY_FUN_NEWS_NAME);
			break;

		case Constants.CATEGORY_PICS_NEWS_INT:
		// 红图汇
			switchToActivity(HotPicsActivity.class, Constants.CATEGORY_PICS_NEWS_ID,
					Constants.CATEGORY_PICS_NEWS_NAME);
			break;

		}
	}

	/**
	 * When the target class and category id both equal the current screen's, the click is a
	 * repeat, so it only slides back to the middle. Otherwise it clears both static visibility
	 * flags and launches the target with CLEAR_TOP. It passes the id and name as the "categoryId"
	 * and "categoryname" extras. id must be non-null because equals is called on it.
	 */
	public void switchToActivity(Class<?> acti, String id, String category) {

		if (this.getClass() == acti && id
				.equals(getCategoryID())) {
			// 当在当前单元的同一个列表，加当前类判断，就是为了识别是否点击左侧菜单后的重复点击操作
			getRootLayout().scrollToMiddle();

		} else {
			flagSwitch = true;
			GloballApplication.isLeftLayoutVisible = false;
			GloballApplication.isRightLayoutVisible = false;
			Intent intent = new Intent();
			intent.setClass(this, acti);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.putExtra("categoryId", id);
			intent.putExtra("categoryname", category);
			startActivity(intent);
		}
	}

	/**
	 * Requires the first child of the content frame to be a MyHorizontalScrollView; any other root
	 * layout makes this cast throw.
	 */
	protected MyHorizontalScrollView getRootLayout() {
		ViewGroup layout = (ViewGroup) findViewById(android.R.id.content);
		return (MyHorizontalScrollView) layout.getChildAt(0);
	}

	/**
	 * Toggles the left panel based on the static flag rather than the scroll view's own state.
	 */
	public void onMenu(View v) {
		if (!GloballApplication.isLeftLayoutVisible) {
			getRootLayout().scrollToLeft();
		} else {
			getRootLayout().scrollToMiddle();
		}
	}

	public void onSetting(View v) {
		if (!GloballApplication.isRightLayoutVisible) {
			getRootLayout().scrollToRight();
		} else {
			getRootLayout().scrollToMiddle();
		}
	}

	/**
	 * Returning true marks every long press as consumed, so nothing further is done with it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		return true;
	}

	/**
	 * Positions without a matching case do nothing; the version entry only shows a toast and does
	 * no network check.
	 */
	public void startSetting(int position) {
		Log.d("luna", "parent == settingList");
		switch (position) {
		case Constants.SETTING_MY_FAVORITE_INT:
		// 我的收藏
			switchToActivity(FavoriteActivity.class);
			break;

		case Constants.SETTING_SEARCH_NEWS_INT:
		// 搜索
			switchToActivity(SearchActivity.class);
			break;

		case Constants.SETTING_NIGHT_MODE_INT:
		// 夜间模式
			changeMode();
			break;

		case Constants.SETTING_CLEAN_CACHE_INT:
		// 清理缓存
			new AsynCleanTemp().execute();
			break;

		case Constants.SETTING_FEEDBACK_INT:
		// 反馈与建议
			switchToActivity(FeedBackActivity.class);
			break;

		case Constants.SETTING_ADVANCED_SETTING_INT:
		// 高级设置
			switchToActivity(AdvancedActivity.class);
			break;

		case Constants.SETTING_VERSION_UPDATE_INT:
		// 检查更新
			Toast.makeText(this, R.string.is_the_latest_version,
					TOAST_SHOW_TIME).show();
			break;

		case Constants.SETTING_BEGINNERS_GUIDE_INT:
		// 使用向导
			switchToActivity(GuideActivity.class);
			break;

		case Constants.SETTING_ABOAT_INT:
		// 关于我们
			switchToActivity(AboatActivity.class);
			break;

		}
	}

	/**
	 * Clears the image cache and the DbNewsDetai store off the UI thread, then shows the
	 * confirmation toast on the UI thread in onPostExecute. It holds the enclosing activity as the
	 * database context.
	 */
	class AsynCleanTemp extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected Void doInBackground(Integer... arg0) {
			ImageCache imageCache = ImageCache.getInstance();
			imageCache.clean();
			DbNewsDetai dBNewsDetai = new DbNewsDetai(BaseActivity.this);
			dBNewsDetai.clear();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Toast.makeText(getApplicationContext(),
					R.string.has_been_clean_cache, TOAST_SHOW_TIME).show();
		}

	}

	public void changeMode() {
		GloballApplication application = (GloballApplication) getApplication();

		int theme = application.getcurrentTheme();
		// Any theme other than day switches to day, so repeated calls alternate day and night.
		if (theme == Constants.THEME_DAY) {
			application.setcurrentTheme(Constants.THEME_NIGNT);

		} else {
			application.setcurrentTheme(Constants.THEME_DAY);

		}
		// Lets the subclass reapply the theme now that the application's current theme has
		// changed.
		changeTheme();
	}

	/**
	 * Unlike the three-argument overload, this starts the target without CLEAR_TOP, without
	 * extras, and without resetting the static visibility flags; flagSwitch still recentres this
	 * screen when the user comes back.
	 */
	public void switchToActivity(Class<?> acti) {
		flagSwitch = true;
		Intent intent = new Intent();
		intent.setClass(this, acti);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, 0);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	/**
	 * to save current refresh time
	 * 
	 * @param id news category id
	 */
	 
	public String setCurrentTime(String id) {
		// The pattern gives month, day and 24-hour time with no year, so the text alone cannot
		// order refreshes across years; the millisecond value stored beside it can.
		SimpleDateFormat formater = new SimpleDateFormat("MM月dd日 HH:mm");
		long currentTimel = System.currentTimeMillis();
		Date curDate = new Date(currentTimel);
		String currentTime = formater.format(curDate);
		
		Log.d("time", "currentTime :" + currentTime);

		SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// Both the display string and the raw milliseconds are saved in one commit, so they always
		// describe the same refresh.
		editor.putString(id + CURRENT_TIME, currentTime);
		editor.putLong(id + CURRENT_TIME_LONG, currentTimel);
		editor.commit();
		return currentTime;
	}

	/**
	 * to get latest refresh time
	 * 
	 * @param id news category id
	 * @return 存为空则返回null
	 */
	public String getLastTime(String id) {

		SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		return prefs.getString(id + CURRENT_TIME, null);
	}

	public long getLastTimeLong(String id) {

		SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		// Returns 0 when the category has never been refreshed, which is distinct from any real
		// timestamp.
		return prefs.getLong(id + CURRENT_TIME_LONG, 0);
	}	

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses every thread in the shared ThreadPoolManager singleton whenever any of these
		// screens leaves the foreground.
		ThreadPoolManager.getInstance().pauseAllThread();
		Log.d(Util.TAG_LIFE, getClass() + " onPause ");
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.d(Util.TAG_LIFE, getClass() + " onResume ");
		// flagSwitch is consumed once here, so a later resume without a new switch keeps the
		// current scroll position.
		if (flagSwitch) {
			flagSwitch = false;
			getRootLayout().scrollToMiddle();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		
		Log.d(Util.TAG_LIFE, getClass() + " onStop ");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		
		Log.d(Util.TAG_LIFE, getClass() + " onRestart ");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.d(Util.TAG_LIFE, getClass() + " onDestroy ");
	}
}
