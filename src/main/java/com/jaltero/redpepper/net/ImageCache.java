/*
 * Caches images as files under /hunannews/temp/ on external storage and returns bitmaps through
 * ImageCallback. setHttpBitMap first tries to decode the cached file. On a miss it queues an image
 * Task on the shared ThreadPoolManager, and that task's Handler reply delivers the fetched bitmap
 * or the caller's default. Every file path is built from getFileName(url), so loadBitmap,
 * saveBitmap, isSaved, transferFile and getFile all resolve the same url to the same name.
 * transferFile copies a cached image into /hunannews/download/, and init and clean delete cached
 * .jpg files older than a given age.
 */
package com.jaltero.redpepper.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jaltero.redpepper.bean.Task;
import com.jaltero.redpepper.threadPool.ThreadPoolManager;
import com.jaltero.redpepper.threadPool.WorkThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class ImageCache {
	/**
	 * Lazily created singleton; getInstance creates it on the first call without any locking.
	 */
	private static ImageCache cache;
	/**
	 * Package-visible counter that init resets to 0.
	 */
	static int threadCount = 0;

	public static ImageCache getInstance() {
		if (cache == null) {
			cache = new ImageCache();
		}
		return cache;
	}

	private ImageCache() {
	}
/*
 * 导入http图片的地址+http图片的位置+缺省图片+一个实现ImageCallback方法的对象
 * */
	public void setHttpBitMap(final Context context, final String url,
			final int position, final Bitmap defaultbm,
			final ImageCallback imageCallback) {
		// A cache hit calls imageLoaded synchronously on the caller's thread before this method
		// returns; a miss returns at once and the callback fires later from myHandler.
		Log.i("INFO", "Enter setHttpBitMap:" + position + " url:" + url);
		Bitmap bm = loadBitmap(url);
		if (bm != null) {
			imageCallback.imageLoaded(bm, position);
		} else {
			Log.i("INFO", "ImageCache..:setHttpBitMap: add Task.url:" + url);
			// The Handler binds to the calling thread, so that thread needs a Looper. A String
			// reply shows the low-memory toast; otherwise msg.obj is cast to Bitmap. A String or
			// null both fall back to defaultbm, so each reply reaches imageLoaded exactly once.
			Handler myHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Bitmap bit = null;
					Log.i("imgdbg", "msg.obj:" + msg.obj);
					if (msg.obj instanceof String) {
						Toast.makeText(context, "系统内存不足,请重新登陆！", 2000).show();
					} else {
						bit = (Bitmap) msg.obj;
					}
					Log.i("imgdbg", "bit:" + bit);
					if (bit == null) {
						bit = defaultbm;
					}
					imageCallback.imageLoaded(bit, position);
				}
			};
			ThreadPoolManager pool = ThreadPoolManager.getInstance();
			// If InfoHelper.isBlank rejects the url, no task is queued and the callback is never
			// called for this miss.
			if (!InfoHelper.isBlank(url)) {
				Task task = new Task(1);
				task.setTaskType(WorkThread.ENUM_taskType_image);
				task.setUrl(url);
				task.setPosition(position);
				Log.i("imgdbg", "task.getURl-----addtask:" + task.getUrl());
				pool.addTask(task, myHandler);
			}
		}
	}

	/**
	 * The constructor downloads the url synchronously through HttpClientUtil and, when a bitmap
	 * comes back, writes it to the temp cache with saveBitmap. position is never assigned, so
	 * getPosition returns 0.
	 */
	public class BitmapPicture {
		public Bitmap bm;
		private String url;
		private int position;

		public BitmapPicture(String url) throws OutOfMemoryError, IOException {
			this.url = url;
			HttpClientUtil hcu = new HttpClientUtil();
			bm = hcu.connectHttpGet(url, 0);
			if (bm != null)
				saveBitmap(url, bm);
		}

		public String getUrl() {
			return url;
		}

		public int getPosition() {
			return position;
		}
	}

	/**
	 * Blocks the calling thread for the whole download and save, and propagates OutOfMemoryError
	 * and IOException from the constructor.
	 */
	public BitmapPicture getBitmapPicture(String url) throws OutOfMemoryError,IOException {
		return new BitmapPicture(url);
	}

	/**
	 * Receives the cached, downloaded or default bitmap together with the position passed to
	 * setHttpBitMap.
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, int position);
	}
/*
 * 在这里调用清空sd卡的方法，默认清空时间为1小时
 * */
	public void init() {
		threadCount = 0;
		cleanSdcard(3600000);
	}
/*
 * 清空sd卡上的所有时间间隔为0的图片
 * */
	public void clean() {
		// With time 0, every .jpg whose lastModified is earlier than the current millisecond is
		// deleted.
		cleanSdcard(0);
	}
/*
 * 清空sd卡上图片的方法，1、在判断sd卡是不是存在后，将sd卡上的缓存目录保存为path
 * 2、删除path下间隔时间>time的图片
 * */
	private void cleanSdcard(int time) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			Log.i("imgdbg", "cleanSdcard");
			// Only the temp directory is cleaned; copies that transferFile made in the download
			// directory are kept.
			delAllFile(sdDir.toString() + "/hunannews/temp/" ,time);
		}
	}
/*
 * 1、判断sd卡是否存在
 * 2、如果sd卡存在，则将sd卡上的相应图片解码为一个Bitmap返回
 * */
	private Bitmap loadBitmap(String url) {
		// Returns null when storage is unmounted, when the file is missing (decodeFile yields
		// null) or when decoding fails; setHttpBitMap treats any null as a cache miss.
		Bitmap bm = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			Log.i("INFO", "ImageCache:loadBitmap: url="+sdDir.toString()
					+ "/hunannews/temp/" + getFileName(url));
			try {//当内存溢出时不出异常
				bm = BitmapFactory.decodeFile(sdDir.toString()
						+ "/hunannews/temp/" + getFileName(url));
			} catch (OutOfMemoryError err) {
				err.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bm;
	}
/*
 * 判断sd卡上该url的图片是否存在。
 * 首先判断url是否存在，然后判断url对应的图片是否存在，然后判断flag的值 
 * 1、==0,则存在于默认的保存目录中
 * 2、==1，则存在于按钮控制保存目录中
 * */
	public boolean isSaved(String url,int flagSavedWhere) {
		// Any nonzero flagSavedWhere selects the download directory, not just 1. A null url
		// returns false before getFileName, which would otherwise fail on null.
		boolean flag = false;
		if(url != null){
			if (isSdcardExists()) {
				String fileName = null;
				File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
				if (sdDir != null) {
					if(flagSavedWhere == 0){
						fileName = sdDir.toString()+ "/hunannews/temp/" + getFileName(url);
					}else{
						fileName = sdDir.toString()+ "/hunannews/download/" + getFileName(url);
					}
					File file = new File(fileName);
					if (file.exists()) {
						flag = true;
					} else {
						flag = false;
					}
				}
			}
		}
		return flag;
	}
	
	/*
	 * 将文件从原目录复制到新目录
	 * */
	private void transferFile(String oldPath,String newPath) throws Exception{
		// Copies with a fixed-size buffer and overwrites any file already at newPath. The source
		// is left in place, so this is a copy rather than a move.
		FileInputStream inStream = null;
		FileOutputStream fs = null;
		File oldfile = new File(oldPath);
		try {
			if(oldfile.exists() == true){
				inStream = new FileInputStream(oldfile);
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				int byteread=0; //从文件中读取的字节数  
				 while ((byteread = inStream.read(buffer)) != -1) { 
					 fs.write(buffer, 0, byteread);  
				 }
			}
			else{
				// A missing source becomes an exception, which the public overload turns into
				// false.
				throw new Exception("需要转移的文件不存在!");
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		finally{
			if(inStream != null){
				inStream.close();
			}
			if(fs != null){
				fs.close();
			}
		}
		
	}
	
	/*
	 * 根据url将文件从默认缓存目录转移到“下载”目录
	 * 如果发生异常正常继续运行 通过返回值报告是否正常转移标志
	 * 
	 * */
	public boolean transferFile(String url){
		// Returns false when storage is unmounted or the copy throws, and true otherwise. Creating
		// the download directory first lets FileOutputStream open the target.
		String oldPath = null;
		String newPath = null;
		boolean flag = false;//初始化失败
		if (isSdcardExists()) {
			flag = true; //设定sd卡设备完好
			try{
				File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
				if (sdDir != null) {
					oldPath = sdDir.toString()+ "/hunannews/temp/" + getFileName(url);
					newPath = sdDir.toString()+ "/hunannews/download/" + getFileName(url);
					new File(sdDir.toString() + "/hunannews/download").mkdirs();
					if(oldPath != null && newPath != null){
						transferFile(oldPath, newPath);
					}
				}
			}
			catch(Exception e){
				flag = false;
			}
		}
		return flag;
	}
/*
 * 判断sd卡是否存在
 * */
	private boolean isSdcardExists(){
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Save the bitmap to file of sdcard
	 * 
	 * @param url
	 * @param bm
	 * @return 0 if the sdcard is mounted, -1 otherwise
	 */
	/*
	 * 将一个url指向的图片保存到sd卡上，步骤：首先判断sd卡是不是存在
	 * 如果不存在，则不进行下一步
	 * 判断指定目录是否存在
	 * 不存在则建立目录
	 * 目录存在，则指定该图片的的文件名
	 * 判断文件是否存在，如果存在，则不保存 
	 * */
	public int saveBitmap(String url, Bitmap bm) throws IOException {
		// Returns 0 whenever storage is mounted, even if the file already existed and nothing was
		// written. Because an existing file is never overwritten, an older image stays until
		// cleanSdcard removes it.
		int i = 0;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			i = -1;
		} else {
			File sdDir = Environment.getExternalStorageDirectory();

			File folder = new File(sdDir.toString() + "/hunannews/temp");
			boolean sdFileExist = folder.exists();
			if (!sdFileExist) { // 如果不存在，那就建立这个文件夹
				folder.mkdirs();
				Log.d("netdbg", "-----------------------创建文件夹目录成功");
			}
			File f = new File(sdDir.toString() + "/hunannews/temp/"
					+ getFileName(url));
			sdFileExist = f.exists();
			if (!sdFileExist) {
				f.createNewFile();
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(f);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				try {
					// Written as JPEG at quality 100 whatever the name's extension, while
					// cleanSdcard only deletes names containing .jpg.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);// 把位图输出到指定的文件中
					fOut.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return i;
	}
	/**
	 * 根据url生成一个文件的句柄file并返回
	 * @param url
	 * @return File类型句柄
	 */
	public File getFile(String url) throws IOException {
		// Creates an empty file in the download directory if none exists, so a non-null result
		// names an existing file; null means storage is unmounted.
		File f = null;
		if (!isSdcardExists()) {
			f = null;
		} else {
			File sdDir = Environment.getExternalStorageDirectory();
			File folder = new File(sdDir.toString() + "/hunannews/download");
			boolean sdFileExist = folder.exists();
			if (!sdFileExist) { // 如果不存在，那就建立这个文件夹
				folder.mkdirs();
			}
			f = new File(sdDir.toString() + "/hunannews/download/"
					+ getFileName(url));
			sdFileExist = f.exists();
			if (!sdFileExist) {
				f.createNewFile();
			}
		}

		return f;
	}
/*
 * 删除指定path下间隔时间大于time的文件，在调用这个方法前请以/结尾
 * */
	private void delAllFile(String path,int time) {
		// Walks the tree recursively and never deletes directories. A file is removed only if it
		// is older than time ms and its name contains .jpg anywhere. Example: with time 3600000, a
		// file modified 90 minutes ago gives 5400000 > 3600000 and is deleted.
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (!file.isDirectory()) {
			return;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				long modifiedTime = temp.lastModified();
				long curSystemTime = System.currentTimeMillis();
				if (curSystemTime - modifiedTime > time) {
					if (temp.getName().indexOf(".jpg") != -1) {
						Log.i("INFO", "ImageCache:delAllFile: delete file "+temp.getName());
						temp.delete();
					}
				}
			}
			if (temp.isDirectory()) {
				// Appends '/' even when path already ends with one; java.io.File collapses the
				// doubled separator.
				delAllFile(path + "/" + tempList[i],time);// 删除文件夹里面的文件
			}
		}
	}

	private String getFileName(String url) {
		String[] tempString = url.split("/");
		String fileName = tempString[tempString.length - 1];
		if (fileName == null || fileName.trim().length() < 1) {
			fileName = "default.jpg";
		}
		Log.i("INFO", "ImageCache:getFileName: fileName="+fileName);
		return fileName;
	}

	public void destory(Bitmap bit) {

		// Skips null and already-recycled bitmaps, so calling it twice on the same bitmap does
		// nothing more.
		if (bit != null && !bit.isRecycled()) {
			bit.recycle();
		}
	}
}
