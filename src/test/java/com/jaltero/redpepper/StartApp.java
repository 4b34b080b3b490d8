/*
 * Builds MainActivity through Robolectric's full lifecycle and waits until the home list and the
 * first flipper headline are filled. It then prints the title, the headlines and the news titles,
 * and draws the decor view into a PNG file. waitFor comes from AppTestCase.
 */
package com.jaltero.redpepper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: launches the manifest's launcher as the host does, against the stub server, prints
 * what the home screen shows and saves it as target/home.png. Not part of the test run:
 * mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.recommend_flipper);
		// Loading is asynchronous, so nothing is read until the list has more than three rows and
		// flipper child 0 has text; only that child is checked, so later headlines may still print
		// empty.
		waitFor(() -> home.homeList.getAdapter() != null && home.homeList.getAdapter().getCount() > 3
				&& text(flipper.getChildAt(0), R.id.recommend_content_text).length() > 0);
		System.out.println("title: " + text(home.getWindow().getDecorView(), R.id.title_bar_title));
		for (int i = 0; i < flipper.getChildCount(); i++) {
			System.out.println("headline: " + text(flipper.getChildAt(i), R.id.recommend_content_text));
		}
		ListAdapter rows = home.homeList.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			// Rows that are not Maps are skipped; a Map row without a title prints "null".
			if (row instanceof Map) {
				System.out.println("news: " + ((Map<?, ?>) row).get("title"));
			}
		}
		View window = home.getWindow().getDecorView();
		// The bitmap takes the decor view's current size; a zero width or height here makes
		// createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, so the target folder must
		// already exist.
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved target/home.png");
	}

	/**
	 * Throws ClassCastException if the view with that id is not a TextView, and
	 * NullPointerException if the parent has no such view.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
