/*
 * Pairs a bitmap with its source url and list position. The first constructor fetches the bitmap
 * by url through HttpImageService before returning, and can throw what that fetch declares. The
 * second constructor takes a bitmap that is already loaded.
 */
package com.jaltero.redpepper.net;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.Hashtable;

public class BitmapPicture1 {
	private String url;
	private int position;
	public Bitmap bm;
	/**
	 * A new table is created per instance, so it only ever holds this instance's own entry.
	 */
	private Hashtable<String, String> hashList = new Hashtable<String, String>();

	public BitmapPicture1(int position, String url) throws OutOfMemoryError, IOException {
		this.url = url;
		this.position = position;
		if (!hashList.containsKey(Integer.toString(position))) {
			hashList.put(Integer.toString(position), url);
		}
		bm = HttpImageService.httpGetBitMapFromServer(url);
	}

	public BitmapPicture1(Bitmap bm, int position, String url) {
		this.url = url;
		this.position = position;
		if (!hashList.containsKey(url + Integer.toString(position))) {
			hashList.put(Integer.toString(position), url);
		}
		this.bm = bm;
	}

	public String getUrl() {
		return url;
	}

	public int getPosition() {
		return position;
	}

	public Bitmap getBitmap() {
		return bm;
	}

}
