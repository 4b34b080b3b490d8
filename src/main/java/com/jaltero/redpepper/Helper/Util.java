package com.jaltero.redpepper.Helper;

import android.graphics.Bitmap;

public class Util {
	/**
	 * Frees the bitmap's pixels; a null or already recycled bitmap is left alone.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
