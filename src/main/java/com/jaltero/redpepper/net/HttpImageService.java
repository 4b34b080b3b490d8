/*
 * Wraps one HttpClientUtil GET for a picture URL, passing 0 as its second argument.
 */
package com.jaltero.redpepper.net;

import android.graphics.Bitmap;

public class HttpImageService {
	/**
	 * Downloads and decodes the picture, or returns null on any failure.
	 */
	public static Bitmap httpGetBitMapFromServer(String url) {
		return new HttpClientUtil().connectHttpGet(url, 0);
	}
}
