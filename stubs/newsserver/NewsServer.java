/*
 * Stand-in news server (stub). The real server is not to be had, so this small server answers the
 * requests that the app builds (XMLClient) from a data set of its own: category lists under
 * /port.do, headlines, search, article details and picture albums under /app-interface/, and the
 * pictures they name, as solid-colour JPEGs. Replies are XML in GBK, paged by pagesize and
 * pageindex; status "0" means nothing matched.
 *
 * The app's two server names are pointed at this machine by a hosts file (stubs/hosts, given to
 * the JVM as -Djdk.net.hosts.file), so the stub listens on port 80.
 * On its own: java stubs/newsserver/NewsServer.java [port]
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class NewsServer {
	public static final String PICS_ROOT = "http://cgi.news.example/pics/";
	static final String[] CATEGORY_NAMES = { "头条", "湖南", "天下", "人事", "生活", "八卦" };
	static final String[] TOPICS = { "长沙", "湘江", "岳麓山", "洞庭湖", "张家界" };
	static final int ARTICLES_PER_CATEGORY = 25;
	static final int ALBUMS = 24;

	/**
	 * Articles by id, in category order; each is a map of the reply's fields. Tests change them
	 * and the albums, as a live server's news changes.
	 */
	public final Map<String, Map<String, Object>> articles = new LinkedHashMap<String, Map<String, Object>>();
	public final List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
	/** While true, every request fails with 503, as a server that is down. */
	public volatile boolean down;
	private HttpServer server;
	private static NewsServer running;

	public NewsServer() {
		for (int c = 1; c <= CATEGORY_NAMES.length; c++) {
			for (int i = 1; i <= ARTICLES_PER_CATEGORY; i++) {
				String id = String.valueOf(c * 100 + i);
				String topic = TOPICS[i % TOPICS.length];
				Map<String, Object> a = new HashMap<String, Object>();
				a.put("category", String.valueOf(c));
				a.put("id", id);
				a.put("title", topic + CATEGORY_NAMES[c - 1] + "新闻第" + i + "篇");
				a.put("summary", "这是" + topic + "的第" + i + "条" + CATEGORY_NAMES[c - 1] + "消息摘要。");
				a.put("source", "本地记者");
				a.put("pubdate", "2026-12-" + String.format("%02d", i) + " 08:00");
				a.put("content", "本报讯 " + topic + "今天发生的事情如下。这是第" + i + "篇文章的正文，共有两段。\n第二段写明了后续的安排。");
				a.put("weblink", "http://cgi.news.example/web/" + id + ".html");
				List<String> pics = new ArrayList<String>();
				// odd articles carry two pictures, even ones none
				if (i % 2 == 1) {
					pics.add(PICS_ROOT + "a" + id + "_1.jpg");
					pics.add(PICS_ROOT + "a" + id + "_2.jpg");
				}
				a.put("pics", pics);
				articles.put(id, a);
			}
		}
		for (int i = 1; i <= ALBUMS; i++) {
			Map<String, Object> album = new HashMap<String, Object>();
			album.put("title", "图集" + i + "：" + TOPICS[i % TOPICS.length] + "风光");
			List<String> pics = new ArrayList<String>();
			for (int j = 1; j <= 3; j++) {
				pics.add(PICS_ROOT + "b" + i + "_" + j + ".jpg");
			}
			album.put("cover", pics.get(0));
			album.put("pics", pics);
			albums.add(album);
		}
	}

	/** Starts the one server of this JVM on port 80 if it is not running yet. */
	public static synchronized NewsServer ensureStarted() throws IOException {
		if (running == null) {
			running = new NewsServer();
			running.start(80);
		}
		return running;
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		new NewsServer().start(port);
		System.out.println("news server listening on 127.0.0.1:" + port);
	}

	private void handle(HttpExchange exchange) throws IOException {
		if (down) {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
			return;
		}
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		byte[] body;
		String type = "text/xml; charset=GBK";
		int code = 200;
		if (path.startsWith("/pics/") && path.endsWith(".jpg")) {
			body = picture(path.substring("/pics/".length()));
			type = "image/jpeg";
		} else if (path.equals("/port.do") && "2004".equals(query.get("c"))) {
			body = xml(newsList(query.get("categoryId"), query.get("page"), query.get("pagesize")));
		} else if (path.startsWith("/app-interface")) {
			String action = String.valueOf(query.get("action"));
			String page = query.get("pageindex");
			String size = query.get("pagesize");
			if (action.equals("getheadline")) {
				body = xml(newsList("1", page, size));
			} else if (action.equals("getnewsbytag")) {
				body = xml(search(query.get("tag"), page, size));
			} else if (action.equals("getdetail")) {
				body = xml(detail(query.get("id")));
			} else if (action.equals("getrecommendablums")) {
				body = xml(albums(page, size));
			} else {
				body = xml(failed());
			}
		} else {
			code = 404;
			body = "not found".getBytes("GBK");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Values are URL-decoded as GBK, as the app encodes its search tag. */
	static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "GBK"));
				}
			}
		}
		return map;
	}

	String newsList(String categoryId, String page, String size) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : articles.values()) {
			if (a.get("category").equals(categoryId)) {
				found.add(a);
			}
		}
		return newsPage(found, page, size);
	}

	String search(String tag, String page, String size) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : articles.values()) {
			if (tag != null && !tag.isEmpty() && ((String) a.get("title")).contains(tag)) {
				found.add(a);
			}
		}
		return newsPage(found, page, size);
	}

	private String newsPage(List<Map<String, Object>> found, String page, String size) {
		StringBuilder items = new StringBuilder();
		int[] range = range(found.size(), page, size);
		if (range == null) {
			return failed();
		}
		for (Map<String, Object> a : found.subList(range[0], range[1])) {
			List<?> pics = (List<?>) a.get("pics");
			items.append("<item>").append(node("id", a.get("id"))).append(node("title", a.get("title")))
					.append(node("summary", a.get("summary")))
					.append(node("pic", pics.isEmpty() ? "" : pics.get(0))).append("</item>");
		}
		return header(range) + items + "</root>";
	}

	String detail(String id) {
		Map<String, Object> a = articles.get(id);
		if (a == null) {
			return failed();
		}
		StringBuilder pics = new StringBuilder("<pics>");
		int n = 1;
		for (Object url : (List<?>) a.get("pics")) {
			pics.append("<pic>").append(node("url", url)).append(node("title", "图" + n++ + "：" + a.get("title")))
					.append("</pic>");
		}
		pics.append("</pics>");
		return "<root><status>1</status><item>" + node("id", id) + node("source", a.get("source"))
				+ node("pubdate", a.get("pubdate")) + node("content", a.get("content"))
				+ node("weblink", a.get("weblink")) + pics + "</item></root>";
	}

	String albums(String page, String size) {
		int[] range = range(albums.size(), page, size);
		if (range == null) {
			return failed();
		}
		StringBuilder items = new StringBuilder();
		for (Map<String, Object> album : albums.subList(range[0], range[1])) {
			items.append("<item>").append(node("title", album.get("title"))).append(node("cover", album.get("cover")))
					.append("<pics>");
			for (Object url : (List<?>) album.get("pics")) {
				items.append(node("url", url));
			}
			items.append("</pics></item>");
		}
		return header(range) + items + "</root>";
	}

	/** {from, to, page, maxpage} of one page, or null when the page holds nothing. */
	private static int[] range(int count, String page, String size) {
		int p, s;
		try {
			p = Integer.parseInt(page);
			s = Integer.parseInt(size == null ? "20" : size);
		} catch (NumberFormatException e) {
			return null;
		}
		int max = (count + s - 1) / s;
		if (s < 1 || p < 1 || p > max) {
			return null;
		}
		return new int[] { (p - 1) * s, Math.min(p * s, count), p, max };
	}

	private static String header(int[] range) {
		return "<root>" + node("status", "1") + node("page", range[2]) + node("maxpage", range[3]);
	}

	private static String failed() {
		return "<root><status>0</status></root>";
	}

	private static String node(String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}

	private static byte[] xml(String body) throws IOException {
		return ("<?xml version=\"1.0\" encoding=\"GBK\"?>" + body).getBytes("GBK");
	}

	/** A 160x120 picture of one colour, taken from the file name. */
	static byte[] picture(String name) throws IOException {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 160; x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
