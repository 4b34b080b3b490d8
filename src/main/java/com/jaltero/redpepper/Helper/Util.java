/*
 * Hands bitmap release to the shared ImageCache instance, so callers need not reach it themselves.
 */
package com.jaltero.redpepper.Helper;

import android.graphics.Bitmap;

import com.jaltero.redpepper.net.ImageCache;

public class Util {
	/**
	 * Frees the bitmap's pixels; a null or already recycled bitmap is left alone.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		ImageCache.getInstance().destory(bitmap);
	}
}
