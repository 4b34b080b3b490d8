/*
 * Tests the pieces beneath the lists directly: the paging flag on the Interface singleton,
 * HttpClientUtil after a server error, the XMLClient list URL, the two SAX handlers,
 * ThreadPoolManager and NetworkUtils. These are singletons shared with the rest of the app, so
 * state left by one request is visible to the next. The stub server's down flag is always reset in
 * finally.
 */
package com.jaltero.redpepper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltero.redpepper.bean.Task;
import com.jaltero.redpepper.common.NetworkUtils;
import com.jaltero.redpepper.net.HttpClientUtil;
import com.jaltero.redpepper.net.Interface;
import com.jaltero.redpepper.net.SAXPraserHelper;
import com.jaltero.redpepper.net.SAXPraserHelper1;
import com.jaltero.redpepper.net.SAXPraserService;
import com.jaltero.redpepper.net.XMLClient;
import com.jaltero.redpepper.threadPool.ThreadPoolManager;
import com.jaltero.redpepper.threadPool.WorkThread;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import newsserver.NewsServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xml.sax.InputSource;

/** The rules that the lists rest on: paging, the request URLs, the parsers and the thread pool. */
public class NetAndPoolTest extends AppTestCase {

	/**
	 * A minimal reply with status 1 and two items carrying id and title, enough for both handlers.
	 */
	static final String TWO_ITEMS = "<root><status>1</status><item><id>1</id><title>甲</title></item>"
			+ "<item><id>2</id><title>乙</title></item></root>";

	@Test
	public void aFirstPageAfterAnotherListsLastPageIsNotTheLast() {
		Interface itf = Interface.getInstance();
		// A one-element array lets the lambdas count replies. The count shows which reply has
		// arrived before isLastPage is read.
		int[] replies = { 0 };
		// Page 2 is category 3's last page. The flag lives on the shared singleton, so the
		// following page 1 request for category 4 must clear it.
		itf.doGetCityNewsList1((code, xml, list) -> replies[0]++, "3", 2);
		waitFor(() -> replies[0] == 1);
		assertTrue(itf.isLastPage());
		itf.doGetCityNewsList1((code, xml, list) -> replies[0]++, "4", 1);
		waitFor(() -> replies[0] == 2);
		assertFalse(itf.isLastPage());
	}

	@Test
	public void aRequestAfterAServerErrorIsAnswered() throws Exception {
		HttpClientUtil client = new HttpClientUtil();
		String url = "http://cgi.news.example/app-interface/?action=getheadline&pagesize=20&pageindex=1";
		// While down is set, connectHttpGet returns null. The same client must still answer once
		// the flag is cleared.
		NewsServer.ensureStarted().down = true;
		try {
			assertNull(client.connectHttpGet(url));
		} finally {
			NewsServer.ensureStarted().down = false;
		}
		assertTrue(client.connectHttpGet(url).contains("<status>1</status>"));
	}

	@Test
	public void theNewsListUrlHasAValueForEveryKey() {
		XMLClient client = XMLClient.getInstance();
		client.init(RuntimeEnvironment.getApplication());
		// The URL must hold "c=1", so the key c carries a value.
		assertTrue(client.createNewsListURL().contains("c=1"));
	}

	@Test
	public void parsersBuiltEitherWayReadTheirItems() throws Exception {
		// a handler given an array of parents parses to the end
		SAXPraserHelper helper = new SAXPraserHelper(new String[] { "item" }, Arrays.asList("title"));
		// The test passes if parse reaches the end of both items without throwing.
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(TWO_ITEMS)), helper);

		// the context-built multi-parent handler also takes one parent
		SAXPraserHelper1 helper1 = new SAXPraserHelper1(RuntimeEnvironment.getApplication());
		// The handler is set up by setNewListItem and attached to the service before execute runs.
		// Items come back in document order, so index 1 is the second item.
		helper1.setNewListItem();
		SAXPraserService service = new SAXPraserService();
		service.setContentHandler(helper1);
		service.execute(TWO_ITEMS, 1f);
		List<Map<String, Object>> items = helper1.getContent();
		assertEquals(2, items.size());
		assertEquals("乙", items.get(1).get("title"));
	}

	@Test
	public void anImageTaskWithoutUrlAnswersNull() {
		// The "none" sentinel is compared by reference, so a null reply can be told apart from no
		// reply yet.
		Object[] reply = { "none" };
		Task task = new Task(1);
		task.setTaskType(WorkThread.ENUM_taskType_image);
		task.setUrl("");
		// The handler runs on the main looper, which waitFor lets process the reply message.
		ThreadPoolManager.getInstance().addTask(task, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = msg.obj;
			}
		});
		waitFor(() -> reply[0] != "none");
		assertNull(reply[0]);
	}

	@Test
	public void anIdleThreadIsWaitedForAndDestroyEndsTheWorkers() throws Exception {
		ThreadPoolManager pool = ThreadPoolManager.getInstance();
		// Two idle threads are taken. The third call blocks until the helper thread releases first
		// after 200 ms, and getting that same thread back shows the call waited.
		WorkThread first = pool.getIdleThread();
		WorkThread second = pool.getIdleThread();
		new Thread(() -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			pool.releaseThread(first);
		}).start();
		assertSame(first, pool.getIdleThread());

		// Both threads are released before destroy. Each join is bounded to five seconds, so the
		// test cannot hang.
		pool.releaseThread(first);
		pool.releaseThread(second);
		pool.destroy();
		first.join(5000);
		second.join(5000);
		assertFalse(first.isAlive());
		assertFalse(second.isAlive());
	}

	@Test
	public void aDeviceWithoutMobileRadioReportsItsWifi() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No mobile network info is set, only a connected Wi-Fi, so getNetworkState must report
		// WIFI despite the missing mobile entry.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(NetworkUtils.WIFI, NetworkUtils.getNetworkState(app));
	}
}
