/*
 * Backs a ViewPager of picture pages in which each pre-built view in viewList is paired with the
 * URL string at the same position in list. Instantiating a page sets its "n/total" counter and
 * wires the back and save buttons. Unless the stored network preference is true, it also asks
 * ImageCache for the bitmap; the callback fits the bitmap to the screen through getCenterMatrix,
 * refreshes that page's PhotoViewAttacher and hides the loading layout. Screen dimensions are
 * measured once at construction and reused for every page. AsynSave streams a URL into the file
 * ImageCache gives for it while publishing the bytes written so far to a progress bar.
 */
package com.jaltero.redpepper.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltero.redpepper.PicsShowActivity;
import com.jaltero.redpepper.R;
import com.jaltero.redpepper.net.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PicsShowPageAdapter extends PagerAdapter{
	private Context context;
	/**
	 * Holds the network_switcher preference as read at construction; true suppresses every image
	 * request.
	 */
	private boolean flag;
	/**
	 * Placeholder bitmap passed to ImageCache with each request.
	 */
	private Bitmap bim;
	private List<View> viewList;
	private List<String> list;
	/**
	 * Overwritten by every instantiateItem, so it holds only the latest page's attacher.
	 */
	PhotoViewAttacher mAttacher;
	float screenWidth;
	float screenHeight;

	public PicsShowPageAdapter(Context context,List<String> list,List<View> viewList){
		this.context = context;
		this.list = list;
		this.viewList = viewList;
		
		bim = BitmapFactory.decodeResource(context.getResources(), R.drawable.big_pic_default);
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		flag = sharedPreferences.getBoolean(context.getString(R.string.network_switcher), false);
		
		//图片显示部分
		currentMatrix = new Matrix();
		matrix = new Matrix();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 50 dp in pixels is kept free below the image area; at density 2.0 and a 1280 px display
		// that gives 100 px and a fitting height of 1180.
		float bottomHeight = dm.density*50;
		screenWidth = dm.widthPixels ;
		screenHeight = dm.heightPixels - bottomHeight;
	}
	@Override
	public int getCount() {
		// The count follows viewList, while the counter total and URL lookup use list, so list
		// needs at least viewList.size() entries.
		return viewList == null ? 0:viewList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the reused view is what lets instantiateItem add the same view again when the
		// page is recreated.
		container.removeView(viewList.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		final ImageView pic = (ImageView) view.findViewById(R.id.pics_show_item_pic) ;
		// A fresh attacher is made each time the page is instantiated; the callback keeps this
		// local one.
		final PhotoViewAttacher attacher = mAttacher = new PhotoViewAttacher(pic);
		Button save = (Button)view.findViewById(R.id.bottom_menu_save);
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.pics_show_item_pro);
		Button back = (Button)view.findViewById(R.id.bottom_menu_back);
		TextView num = (TextView)view.findViewById(R.id.bottom_menu_number);
		final LinearLayout loadBefore = (LinearLayout) view.findViewById(R.id.loading_before_lyt);
		
		// For example, position 2 with four URLs shows "3/4".
		String number = (position + 1)+"/" +list.size();
		num.setText(number);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((PicsShowActivity) context).finish();
			}
		});
		
		final String url = list.get(position);
		// With a null or empty URL the page gets neither a save action nor an image request.
		if(url != null && !url.equals("")){
			save.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageCache imageCache = ImageCache.getInstance();
					// The check with 1 only reports that the image is already saved; otherwise, a
					// true check with 0 leads to transferFile, whose false result shows the
					// SD-card error, and if both checks are false the user is told to save later.
					if(imageCache.isSaved(url,1)){
						Toast.makeText(context, R.string.has_been_saved, 1000).show();
					}else{
						if(imageCache.isSaved(url,0)){
							if(imageCache.transferFile(url) == false){
								Toast.makeText(context, R.string.error_save_pic_failed_SDcard_check, 1000).show();
							}else{
								Toast.makeText(context, R.string.save_success, 1000).show();
							}
						}else{
							Toast.makeText(context, R.string.save_later, 1000).show();
						}
					}
				}
			});
			if(flag == false){
				ImageCache.getInstance().setHttpBitMap(context, url, position, bim, new ImageCache.ImageCallback() {
					
					// The parameter shadows the placeholder field, so sizing uses the delivered
					// bitmap.
					public void imageLoaded(Bitmap bim, int position) {
						//图片显示部分
						pic.setScaleType(ImageView.ScaleType.MATRIX);
						pic.setImageMatrix(getCenterMatrix(bim));
						pic.setImageBitmap(bim);
						// This page's attacher is refreshed after the bitmap changes so it works
						// from the new image.
						attacher.update();
						
						loadBefore.setVisibility(View.GONE);
					}
				});
			}
		}
		container.addView(view);
		return view;
	}
	Matrix matrix;
	Matrix currentMatrix;
	// scale the bitmap to fit the screen and centre it vertically
	public Matrix getCenterMatrix(Bitmap bim){
        int bmWidth= bim.getWidth();  
        int bmheight = bim.getHeight();  
        float newWidth = screenWidth / bmWidth;
        float newHeight = screenHeight / bmheight;
        // Picks the smaller ratio; for an 800x400 bitmap on a 720x1180 area, 0.9 beats 2.95, so
        // the scale is 0.9.
        float scaleWidth = newHeight > newWidth ? newWidth : newHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        // Centres only vertically; in that example the height becomes 360, giving an offset of
        // (1180 - 360) / 2 = 410 px, with x at 0.
        matrix.postTranslate(0, (screenHeight - bmheight*scaleWidth)/2.0f);
        return matrix ;
	}

	private float startDistance;
	class AsynSave extends AsyncTask<Object, Object, Void>{
		private ProgressBar _proBar;
		public void downloadImage() {
			
		}

		@Override
		protected Void doInBackground(Object... params) {
			_proBar = (ProgressBar)params[1];
			URL url;
			try {
				url = new URL((String)params[0]);
				try {
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream in = conn.getInputStream();
					int maxLength = conn.getContentLength();
					_proBar.setMax(maxLength);
					//len总长度  
					int len = 0 ;
					// A content length of -1 (unknown) or 0 ends the task before any file is
					// opened.
					if (maxLength < 1 || in == null) {
						return null;
					}
					
					ImageCache imageCache = ImageCache.getInstance();
					File file = imageCache.getFile((String)params[0]) ;
					
					//存储到sdcard
					if(file != null){
						//写入 SD 卡
						FileOutputStream fos = new FileOutputStream(file);
						byte[] byte1 = new byte[1024];
						int content = 0;
						// len sums the actual bytes returned by each read, so the published
						// progress is cumulative.
						while ((content = in.read(byte1)) != -1) {
							fos.write(byte1, 0, content);
							len += content;
							publishProgress(len);
						}
						// Flush and close are guarded separately, so a flush error does not stop
						// close.
						try {
							fos.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
						catch(Exception e){
							e.printStackTrace() ;
						}
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			_proBar.setVisibility(View.VISIBLE);
			_proBar.setProgress((Integer)values[0]);
		};
		
		@Override
		protected void onPostExecute(Void result) {
			Log.d("luna", "savePic down");
			_proBar.setVisibility(View.GONE);
			Toast.makeText(context, R.string.save_success, 1000).show();
		}
	}

}
