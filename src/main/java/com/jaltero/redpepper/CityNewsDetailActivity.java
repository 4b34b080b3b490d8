/*
 * Shows one news item in full. On create it reads the title, id and category from the launching
 * intent. It loads the detail XML from the local DbNewsDetai store by id, or asks Interface to
 * fetch it when none is stored, and parses it into the title, date, source, content and a picture
 * strip. A bottom menu offers home, a favorite toggle stored in DbFavorite under NEWS_ID, share,
 * and a font popup whose choice is saved under FONT_SIZE and reapplied by initFont on the next
 * open. A short tap on the activity's own area toggles the title bar and bottom menu. Picture
 * bitmaps held by the adapter are recycled in onDestroy.
 */
package com.jaltero.redpepper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltero.redpepper.adapter.AdapterForLinearLayout;
import com.jaltero.redpepper.common.Util;
import com.jaltero.redpepper.db.DbFavorite;
import com.jaltero.redpepper.db.DbNewsDetai;
import com.jaltero.redpepper.db.Favorite;
import com.jaltero.redpepper.layout.LinearLayoutForListView;
import com.jaltero.redpepper.net.Interface;
import com.jaltero.redpepper.net.SAXPraserHelper;
import com.jaltero.redpepper.net.SAXPraserService;
import com.jaltero.redpepper.threadPool.ThreadPoolManager;
import com.jaltero.redpepper.widget.PopupDialog;

import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, long-click and item-click listener, so one onClick dispatches every
 * button by comparing view identity.
 */
@SuppressLint("NewApi")
public class CityNewsDetailActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener {
	
	
	/**
	 * Passed as the duration argument of the favorite toasts.
	 */
	private static final int 	TOAST_SHOW_TIME = 1000;
	
	/**
	 * Stored values of FONT_SIZE; each maps to one NewsDetailContentText style in both initFont
	 * and makeFont, and FONT_MIDDLE is the default when nothing has been saved.
	 */
	public final static int 	FONT_SMALL = 0;
	public final static int 	FONT_MIDDLE = 1;
	public final static int 	FONT_BIG = 2;
	
	/**
	 * This preference key is shared by initFont and makeFont.
	 */
	public final static String 	FONT_SIZE = "size";
	
	/**
	 * Web link of the loaded item, null until fillView runs; makeBrowse does nothing while it is
	 * null, and makeshare appends it to the shared text.
	 */
	private String url;
	private String title = null;
	private String newsID = null;
	
	/**
	 * True while the title bar and bottom menu are shown; hideMenu flips it together with their
	 * visibility.
	 */
	private boolean visibleFlag = true;
	private View bottomMenu;
	/**
	 * Longest press in milliseconds that onTouchEvent treats as a tap: down at t and up at t+800
	 * toggles the menus, up at t+1200 does not.
	 */
	private long ClickTime = 1000;
	private long actionUpTime;
	private long actionDownTime;
	String intentAction = null;
	AdapterForLinearLayout adapter = null;
	DbNewsDetai db;
	/**
	 * Stored detail XML for newsID and the rows parsed from it, both set by LoadNetDate when the
	 * local store has the item.
	 */
	String xml = null;
	List<Map<String, Object>> list = null;  //数据初始化
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GloballApplication globallApplication=(GloballApplication) getApplication();
		// The theme has to be set before super.onCreate and setContentView so that the inflated
		// views use it.
		setTheme(globallApplication.createTheme());
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d(Util.TAG_LIFE, getClass() + "onCreate");
		setContentView(R.layout.city_news_detail);
		init();
	}

	public void init() {
		// initView must run first because it reads newsID from the intent, and initBottomMenu's
		// favorite lookup uses that id.
		initView();
		initBottomMenu();
		initFont();
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		layout.setOnClickListener(this);
		layout.setOnLongClickListener(this);
	}
	
	public void initFont() {
		final TextView content = (TextView) findViewById(R.id.news_detail_content);
		// Reads the size saved by makeFont from the preferences file named after the app; a value
		// outside the three constants leaves the layout's own text style.
		int size = getSharedPreferences(getString(R.string.app_name), Activity.MODE_PRIVATE).getInt(FONT_SIZE, FONT_MIDDLE);
		switch(size) {
		case FONT_SMALL:
			content.setTextAppearance(this, R.style.NewsDetailContentText_Small);
			break;
		case FONT_MIDDLE:
			content.setTextAppearance(this, R.style.NewsDetailContentText_Middle);
			break;
		case FONT_BIG:
			content.setTextAppearance(this, R.style.NewsDetailContentText_Big);
			break;
		}
	}

	public void initView() {
		final Intent intent = getIntent();
		title = intent.getStringExtra("title");
		newsID = intent.getStringExtra("id");
		String categoryName = intent.getStringExtra("categoryname");
		intentAction = intent.getStringExtra("intentAction");
		
		final Button back = (Button) findViewById(R.id.setting_back);
		back.setOnClickListener(this);
		final Button browse = (Button) findViewById(R.id.setting_oper);
		browse.setVisibility(View.VISIBLE);
		browse.setOnClickListener(this);
		browse.setText(R.string.webpage);
		final TextView title = (TextView) findViewById(R.id.setting_title);
		title.setText(categoryName);		
		
		// The page is filled either right away from the local store or later by the network
		// callback.
		LoadNetDate(); //加载数据
	}
	
	/**
	 * Swaps the loading placeholder for the scrolling content and fills the text from the first
	 * parsed row. It then parses the same XML a second time with the picture handler to build the
	 * picture strip. The list must hold at least one row, since get(0) is read unconditionally.
	 */
	public void fillPager(final String xml, final List<Map<String, Object>> list) {
			final LinearLayout loadBefore = (LinearLayout) findViewById(R.id.loading_before_lyt);
			loadBefore.setVisibility(View.GONE);
			final ScrollView loadAfter = (ScrollView) findViewById(R.id.loading_after_lyt);
			loadAfter.setVisibility(View.VISIBLE);
			final Map<String,Object> map = list.get(0);
			fillView(map);
			final LinearLayoutForListView picsList = (LinearLayoutForListView) this.findViewById(R.id.pics_list);
			
			final SAXPraserHelper saxPraserHelper = new SAXPraserHelper(getApplicationContext());
			 
			// Switches the helper to picture elements, unlike setNewDetailItem in LoadNetDate,
			// which yields the text fields.
			saxPraserHelper.setNewDetailItemPics();
			
			final SAXPraserService saxPraserService = new SAXPraserService();
			saxPraserService.setContentHandler(saxPraserHelper);
			final List<Map<String,Object>> pics = saxPraserService.execute(xml);
			Log.d("lunafling","pics" + pics);
			// With no pictures the strip is hidden so no empty area remains below the text.
			if(pics.isEmpty()){
				Log.d("lunafling","view gone");
				picsList.setVisibility(View.GONE);	
			}
			else{
				picsList.setVisibility(View.VISIBLE);				
				adapter = new AdapterForLinearLayout(this, pics, null);
				picsList.setAdapter(adapter);
				picsList.setOnclickLinstener(this);
			}
	}
	public void initBottomMenu() {
		bottomMenu = findViewById(R.id.bottom_menu);
		final ImageButton back = (ImageButton) bottomMenu
				.findViewById(R.id.bottom_menu_back);
		final ImageButton favorite = (ImageButton) bottomMenu
				.findViewById(R.id.bottom_menu_favorite);
		final ImageButton share = (ImageButton) bottomMenu
				.findViewById(R.id.bottom_menu_share);
		final ImageButton font = (ImageButton) bottomMenu
				.findViewById(R.id.bottom_menu_font);
		back.setOnClickListener(this);
		favorite.setOnClickListener(this);
		share.setOnClickListener(this);
		font.setOnClickListener(this);
		// Sets the star's starting state from the database before any click can happen.
		initfavorite(favorite);
	}

	/**
	 * Expects string values under source, pubdate, content and weblink; the headline comes from
	 * the intent's title, not from the map.
	 */
	public void fillView(final Map<String,Object> map) {
		
		final String source = (String) map.get("source");
		final String pubdate = (String) map.get("pubdate");
		final String content = (String) map.get("content");
		final TextView titleText = (TextView) findViewById(R.id.news_detail_title);
		final TextView pubdateText = (TextView) findViewById(R.id.news_detail_pubdate);
		final TextView contentText = (TextView) findViewById(R.id.news_detail_content);

		titleText.setText(title);
		Log.d("lunafling","title :" + title);
		// A pubdate of "X" and a source of "Y" show as "X  Y", with two spaces between them.
		pubdateText.setText(pubdate +"  " + source);
		contentText.setText(content);
		url = (String) map.get("weblink");
		Log.d("luna","url" + url);
	}

	@Override
	public void onClick(View v) {
		Log.d("luna", "onClick");
		// Buttons are looked up again on every click; a view that matches none of them is ignored.
		final ImageButton home = (ImageButton) bottomMenu
				.findViewById(R.id.bottom_menu_back);
		final ImageButton favorite = (ImageButton) bottomMenu
				.findViewById(R.id.bottom_menu_favorite);
		final ImageButton share = (ImageButton) bottomMenu
				.findViewById(R.id.bottom_menu_share);
		final ImageButton font = (ImageButton) bottomMenu
				.findViewById(R.id.bottom_menu_font);
		final Button browse = (Button)findViewById(R.id.setting_oper);
		final Button back = (Button)findViewById(R.id.setting_back);
		
		if (v == home) {
			makeHome();
		} else if (v == favorite) {
			makefavorite(favorite);
		} else if (v == share) {
			makeshare();
		} else if (v == font) {
			makeFont();
		} else if(v == browse){
			makeBrowse();
		} else if(v == back){
			makeBack();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child consumed reach here. Returning true on ACTION_DOWN keeps the
		// activity receiving the matching ACTION_UP.
		boolean ret = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			ret = true;
			actionDownTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			actionUpTime = System.currentTimeMillis();
			long time = actionUpTime - actionDownTime;
			// Taps within ClickTime toggle the menus; longer presses are ignored.
			if (time <= ClickTime) {
				hideMenu();
			}
			break;
		default:
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	public void makeFont() {
		// Shows the popup first, then wires its radio buttons; each change applies the style to
		// the content at once and commits it so that initFont restores it on the next open.
		final PopupDialog font = createDialog();
		final TextView content = (TextView) findViewById(R.id.news_detail_content);
		final View view = font.getCustomView();
		final SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name), Activity.MODE_PRIVATE);
		final RadioGroup rg = ((RadioGroup) view.findViewById(R.id.popup_font_group));
		final RadioButton small = (RadioButton) view
				.findViewById(R.id.popup_font_small);
		final RadioButton middle = (RadioButton) view
				.findViewById(R.id.popup_font_middle);
		final RadioButton big = (RadioButton) view
				.findViewById(R.id.popup_font_big);
		// The stored size is checked before the listener is attached, so this initial selection
		// does not fire a write.
		int size = preferences.getInt(FONT_SIZE, FONT_MIDDLE);
		switch(size) {
		case FONT_SMALL:
			small.setChecked(true);
			break;
		case FONT_MIDDLE:
			middle.setChecked(true);
			break;
		case FONT_BIG:
			big.setChecked(true);
			break;
		}
		final SharedPreferences.Editor editor = preferences.edit();
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (small.getId() == checkedId) {
					content.setTextAppearance(CityNewsDetailActivity.this, R.style.NewsDetailContentText_Small);
					editor.putInt(FONT_SIZE, FONT_SMALL);
				} else if (middle.getId() == checkedId) {
					content.setTextAppearance(CityNewsDetailActivity.this, R.style.NewsDetailContentText_Middle);
					editor.putInt(FONT_SIZE, FONT_MIDDLE);
				} else {
					content.setTextAppearance(CityNewsDetailActivity.this, R.style.NewsDetailContentText_Big);
					editor.putInt(FONT_SIZE, FONT_BIG);
				}
				// commit writes the preference synchronously before the handler returns.
				editor.commit();
			}
		});
	}

	public PopupDialog createDialog() {
		// Anchors the popup at the bottom-right; with that gravity lp.x and lp.y are offsets in
		// pixels from the right and bottom edges. The dialog is already showing when returned.
		final PopupDialog font = new PopupDialog(this, R.style.popup_font,
				R.layout.popup_font);
		final Window window = font.getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		lp.x = 20;
		lp.y = 100;
		window.setAttributes(lp);
		font.setCanceledOnTouchOutside(true);
		font.show();
		return font;
	}
	public void makeHome() {
		final Intent intent = new Intent(this, MainActivity.class);
		// With CLEAR_TOP, when MainActivity is already in the task, the activities above it,
		// including this one, are finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	public void makeBack(){
		finish();
	}
	/**
	 * Sets only the icon; makefavorite does the toggling.
	 */
	public void initfavorite(ImageButton favorite) {
		final DbFavorite dbFavorite = new DbFavorite(this);
		final boolean favoriteFlag = dbFavorite
				.contain("NEWS_ID", newsID);
		if (favoriteFlag) {
			favorite
					.setBackgroundResource(R.drawable.bottom_menu_favorite_f);
		} else {
			favorite
					.setBackgroundResource(R.drawable.bottom_menu_favorite_);
		}

	}
	/**
	 * Queries the database on every press instead of keeping a flag, so the icon follows the
	 * stored state: present means remove, absent means insert.
	 */
	public void makefavorite(ImageButton favoritebt) {
		final DbFavorite dbFavorite = new DbFavorite(getApplicationContext());
		final boolean favoriteFlag = dbFavorite
				.contain("NEWS_ID", newsID);
		if (favoriteFlag) {
			favoritebt
					.setBackgroundResource(R.drawable.bottom_menu_favorite_);
			dbFavorite.deleteByKey("NEWS_ID", newsID);
			Toast.makeText(getApplicationContext(), R.string.delete_favorite_successed,
					TOAST_SHOW_TIME).show();
		} else {
			favoritebt
					.setBackgroundResource(R.drawable.bottom_menu_favorite_f);
			// The saved row holds the intent title together with the id, so the favorites list can
			// show it without loading the detail.
			dbFavorite.insert(new Favorite(title, newsID));
			Toast.makeText(getApplicationContext(), R.string.add_favorite_successed, TOAST_SHOW_TIME)
					.show();
		}

	}

	public void makeshare() {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The text is the rednet_news string, the title and the url joined with no separators.
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.rednet_news) + title
				+ url);
		startActivity(Intent.createChooser(intent, getString(R.string.share)));
	}

	/**
	 * Toggles instead of only hiding: a first tap hides both bars and a second tap shows them
	 * again.
	 */
	public void hideMenu() {
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.news_detail_title_lyt);
		if (!visibleFlag) {
			layout.setVisibility(View.VISIBLE);
			bottomMenu.setVisibility(View.VISIBLE);
			visibleFlag = true;
		} else {
			layout.setVisibility(View.GONE);
			bottomMenu.setVisibility(View.GONE);
			visibleFlag = false;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Consuming the long press keeps a click from also firing when the finger is lifted.
		return true;
	}
	
	public void makeBrowse(){
		if(url!=null){
			Log.d("luna","url" + url);
			final Uri uri = Uri.parse(url);
			// ACTION_VIEW lets the system choose an app, usually a browser, for the link.
			final Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
		}
	}	
	
	public void LoadNetDate(){
		final Interface itf = Interface.getInstance();
				
		db = new DbNewsDetai(this);
		
		Log.d("sqlite","getNewsDetailById");
		
		// The local store is tried first; the network is used only when it returns null.
		xml = db.getNewsDetailById(newsID);
		
		if(xml!=null){    		
			final SAXPraserHelper saxPraserHelper = new SAXPraserHelper(this);
			saxPraserHelper.setNewDetailItem();
			final SAXPraserService saxPraserService = new SAXPraserService();
			saxPraserService.setContentHandler(saxPraserHelper);

			list = saxPraserService.execute(xml);
    		// Stored XML that parses to no rows shows a retry message instead of an empty page.
    		if(list!=null&&!list.isEmpty()){
    			fillPager(xml,list);
    		}
    		else{
    			Toast.makeText(this, getString(R.string.error_load_failed_try_again), 500).show();
    		}
    	}
		else{
			// Network path: the callback hands the raw XML and parsed rows straight to fillPager,
			// which parses the pictures from that XML.
			itf.doGetNewsDetail(new Interface.DataCallBack() {
	    		public void data(int returnCode,String xml, List<Map<String,Object>> list) {
	    			fillPager(xml,list);
	    		}
	    		
	    	},newsID);	
		}
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		if(adapter != null) {
			// Makes the picture strip rebuild its views when the activity returns to the
			// foreground.
			adapter.notifyDataSetInvalidated();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses every thread in the shared pool whenever this screen leaves the foreground.
		ThreadPoolManager.getInstance().pauseAllThread();
		Log.d(Util.TAG_LIFE, getClass() + "onPause");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(Util.TAG_LIFE, getClass() + "onStop");
	}
	
	@Override
	protected void onDestroy() {
		// Bitmaps are recycled only here, because a recycled bitmap can no longer be drawn.
		// Clearing adapter afterwards stops any later use of them through this field.
		if(adapter != null) {
			com.jaltero.redpepper.Helper.Util.recycleBitmap(adapter.getDefaultBitmap());
			List<Bitmap> bitmaps = adapter.getBitmaps();
			if(bitmaps != null) {
				for(Bitmap bitmap : bitmaps) {
					com.jaltero.redpepper.Helper.Util.recycleBitmap(bitmap);
				}
			}
			adapter = null;
		}
		Log.d(Util.TAG_LIFE, getClass() + "onDestroy");
		super.onDestroy();
	}
}
