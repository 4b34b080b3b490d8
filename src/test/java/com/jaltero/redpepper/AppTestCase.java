/*
 * Base for the app's Robolectric tests: before each test it resets shared app state. It also
 * supplies helpers that pump the main looper, check a saved file's first bytes and build a cached
 * row. Subclasses wait with waitFor rather than sleeping, since replies from worker threads reach
 * the UI only when the main looper is idled.
 */
package com.jaltero.redpepper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.jaltero.redpepper.net.Interface;
import com.jaltero.redpepper.net.TextCache;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the stub news server, mounts external storage as a phone has it and lets the main
 * looper run the replies that the app's worker threads post. Pictures decode for real, so a
 * picture that is not cached yet reads as missing, as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

	@Before
	public void setUpHost() throws Exception {
		// Runs before each test; tests also call it to reach the running server, as ArticleTest
		// does to set down.
		NewsServer.ensureStarted();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app's singletons outlive a test in this JVM. A new process starts with an empty page
		// cache, and its launcher hands Interface the application context before any screen asks
		// the server; screens that a test opens directly rely on that too.
		TextCache.getInstance().clearCache();
		Interface.getInstance().init(RuntimeEnvironment.getApplication());
		// Both side panes start closed, whatever the previous test left.
		GloballApplication.isLeftLayoutVisible = false;
		GloballApplication.isRightLayoutVisible = false;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is 10000 ms from now, and it is checked only after the condition fails.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// BaseActivity.onPause interrupts the calling thread, here the test's own
			Thread.interrupted();
			// Idling first runs the posted work, so the condition sees its effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// A short pause gives worker threads time to post before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// interrupted by the app's pauseAllThread; go on waiting
			}
		}
	}

	/** Asserts that a file under external storage holds a JPEG, FF D8 first. */
	protected static void assertJpeg(String path) throws Exception {
		byte[] bytes = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), path).toPath());
		// For a byte, %02X adds 256 to a negative value, so bytes -1 and -40 print as FF and D8; a
		// file shorter than two bytes throws instead.
		assertEquals("FFD8", String.format("%02X%02X", bytes[0], bytes[1]));
	}

	/** After the last-page toast, the footer is the load-more button again. */
	protected static void assertLoadMoreIsBack(Activity screen) {
		assertEquals(View.VISIBLE, screen.findViewById(R.id.load_more).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.load_more_lyt_f).getVisibility());
	}

	/** One row as an earlier visit left it in a cache table. */
	protected static List<Map<String, Object>> cachedRow(String title) {
		Map<String, Object> row = new HashMap<String, Object>();
		// A single row with id 9, the given title and a fixed summary, wrapped in a one-item list.
		row.put("id", "9");
		row.put("title", title);
		row.put("summary", "摘要");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(row);
		return rows;
	}
}
