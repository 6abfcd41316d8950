/*
 * 替身(stand-in)：应用所调用的网络服务(书单、书籍简介、目录页与章节页、留言板、产品橱窗、版本文件、
 * 下载方式文件、更新包)在本机的替身服务器。它读入 stubs/server/data/ 下的数据，按请求计算答复
 * (分页、检索、保存留言)，没有写死的答复。应用经 JVM 的 HTTP 代理设置
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=端口) 到达这里，请求行里是完整的 URL，
 * 所以只按路径分派，不论主机名。
 */
package com.tellatec.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tellatec.cnf.model.BookInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {

	/** 每页条数：应用以 20 的倍数判断是否还有下一页，以空页判断已到末尾 */
	private static final int PAGE_SIZE = 20;

	/** /app/ver.txt 答复的版本号 */
	public volatile int version;

	/** ver.txt 在版本号之后给出的更新包地址；服务器在这个地址的路径上提供更新包 */
	public volatile String updateUrl;

	/** /reader/downMode.html 答复的下载方式(应用只接受一个字符) */
	public volatile int downloadMode;

	private final HttpServer server;
	private final ExecutorService pool;
	private final Properties settings = new Properties();
	private final byte[] updateFile;
	/** 在线书籍，按 online.json 的次序；有章节文件的书可以阅读 */
	private final Map<String, Book> books = new LinkedHashMap<String, Book>();
	private final JSONArray showcase, pictures, others;
	/** 留言，最新的在前 */
	private final List<String> messages = new ArrayList<String>();

	/** 一本书：online.json 的一项，加上 chapters/<name_en>.txt 里的章节(每章：标题，段落...) */
	private static final class Book {
		JSONObject entry;
		List<List<String>> chapters = new ArrayList<List<String>>();
	}

	private StubServer(int port, File data) throws Exception {
		try (Reader r = Files.newBufferedReader(new File(data, "server.properties").toPath(), StandardCharsets.UTF_8)) {
			settings.load(r);
		}
		version = Integer.parseInt(settings.getProperty("version"));
		updateUrl = settings.getProperty("updateUrl");
		downloadMode = Integer.parseInt(settings.getProperty("downloadMode"));
		updateFile = Files.readAllBytes(new File(data, settings.getProperty("updateFile")).toPath());
		JSONArray online = json(data, "online.json");
		for (int i = 0; i < online.length(); i++) {
			Book b = new Book();
			b.entry = online.getJSONObject(i);
			File f = new File(data, "chapters/" + b.entry.getString("name_en") + ".txt");
			if (f.isFile()) {
				for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
					if (line.startsWith("# ")) {
						b.chapters.add(new ArrayList<String>());
					}
					if (line.trim().length() != 0 && !b.chapters.isEmpty()) {
						b.chapters.get(b.chapters.size() - 1).add(line.startsWith("# ") ? line.substring(2).trim() : line.trim());
					}
				}
			}
			books.put(b.entry.getString("name_en"), b);
		}
		showcase = json(data, "showcase.json");
		pictures = json(data, "pictures.json");
		others = json(data, "others.json");
		for (String line : Files.readAllLines(new File(data, "messages.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() != 0 && !line.startsWith("#")) {
				messages.add(line.trim());
			}
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	/** 在 port 上启动(0 取一个空闲端口)，数据取自 stubs/server/data(系统属性 stubserver.data 可另指) */
	public static StubServer start(int port) throws IOException {
		try {
			return new StubServer(port, dataDir());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("替身服务器的数据有误", e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("StubServer listening on 127.0.0.1:" + s.port()
				+ " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
		Thread.currentThread().join();
	}

	private static File dataDir() {
		String p = System.getProperty("stubserver.data");
		if (p != null) {
			return new File(p);
		}
		File f = new File("stubs/server/data");
		try {
			// 当前目录不是项目根目录时，从类所在处向上找
			for (File d = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
					!f.isDirectory() && d != null; d = d.getParentFile()) {
				f = new File(d, "stubs/server/data");
			}
		} catch (Exception e) {
		}
		return f.isDirectory() ? f : new File("stubs/server/data");
	}

	private static JSONArray json(File data, String name) throws Exception {
		return new JSONArray(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				try (InputStream in = ex.getRequestBody()) {
					q.putAll(query(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1)));
				}
			}
			switch (path) {
			case "/booklist":
				// BookListFetcher 以平台默认字符集解码，故只发 ASCII(中文写成 \\uXXXX)
				send(ex, 200, "application/json", ascii(bookList().toString()).getBytes(StandardCharsets.US_ASCII));
				break;
			case "/reader/downMode.html":
				text(ex, String.valueOf(downloadMode));
				break;
			case "/app/ver.txt":
				// 格式：版本号 + 四个空格 + 更新包地址
				text(ex, version + "    " + updateUrl);
				break;
			case "/reader/bookList.php":
				json(ex, page(onlineList(null), q));
				break;
			case "/reader/search.php":
				json(ex, page(onlineList(q.get("key")), q));
				break;
			case "/app/queryMessage.php":
				JSONArray msgs = new JSONArray();
				synchronized (messages) {
					for (String m : messages) {
						msgs.put(new JSONObject().put("content", m));
					}
				}
				json(ex, page(msgs, q));
				break;
			case "/novel/addMsg.php":
				String msg = q.get("msg") == null ? "" : q.get("msg").trim();
				if (!"POST".equals(ex.getRequestMethod())) {
					send(ex, 405, null, null);
				} else if (msg.length() == 0) {
					text(ex, "0");
				} else {
					synchronized (messages) {
						messages.add(0, msg);
					}
					text(ex, "1");
				}
				break;
			case "/ShelfApp/bookSoftList.php":
				json(ex, page(showcase, q));
				break;
			case "/ShelfApp/bookSoftSearch.php":
				json(ex, page(filter(showcase, q.get("key"), "name", "author", "type"), q));
				break;
			case "/NovelReader/picSoftList.php":
				json(ex, page(pictures, q));
				break;
			case "/ShelfApp/otherSoftList.php":
				json(ex, page(others, q));
				break;
			default:
				other(ex, path);
			}
		} catch (NumberFormatException e) {
			send(ex, 400, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, null, null);
		} finally {
			ex.close();
		}
	}

	/** 更新包、书籍简介(/reader/<url>)、目录页和章节页(<书的英文名>/index.html、<书的英文名>/<n>.html) */
	private void other(HttpExchange ex, String path) throws Exception {
		String update = updateUrl == null ? null : URI.create(updateUrl).getPath();
		if (path.equals(update)) {
			send(ex, 200, "application/vnd.android.package-archive", updateFile);
			return;
		}
		if (path.startsWith("/reader/")) {
			for (Book b : books.values()) {
				if (path.equals("/reader/" + url(b))) {
					send(ex, 200, "application/octet-stream", bookInfo(b));
					return;
				}
			}
		}
		String[] parts = path.split("/");
		Book b = parts.length >= 2 ? books.get(parts[parts.length - 2]) : null;
		if (b != null) {
			String page = parts[parts.length - 1];
			String charset = b.entry.getString("encoding");
			if (page.equals("index.html")) {
				html(ex, catalogPage(b), charset);
				return;
			}
			for (int i = 0; i < b.chapters.size(); i++) {
				if (page.equals(chapterKey(i))) {
					html(ex, chapterPage(b, i), charset);
					return;
				}
			}
		}
		send(ex, 404, null, null);
	}

	private static String url(Book b) throws Exception {
		return "info/" + b.entry.getString("name_en") + ".dat";
	}

	private static String chapterKey(int i) {
		return (i + 1) + ".html";
	}

	private String site(String name, Book b) throws Exception {
		return settings.getProperty("site." + name).replace("{key}", b.entry.getString("name_en"));
	}

	/** BookListFetcher 读的书单：可以阅读(有章节)的书，带目录与正文的抓取设定 */
	private JSONArray bookList() throws Exception {
		JSONArray a = new JSONArray();
		for (Book b : books.values()) {
			if (b.chapters.isEmpty()) {
				continue;
			}
			String[] f = fields(b);
			a.put(new JSONObject().put("name", f[0]).put("name_en", f[1]).put("author", f[2]).put("brief", f[3])
					.put("content_url", f[4]).put("catalog_url", f[5]).put("catalog_reg", f[6])
					.put("catalog_begin", f[7]).put("catalog_end", f[8]).put("encoding", f[9]).put("over", f[10])
					.put("dict_value", f[11]).put("content_begin", f[12]).put("content_end", f[13])
					.put("chapter_start", f[14]).put("chapter_end", f[15]));
		}
		return a;
	}

	/**
	 * 一本书的设定，次序即 BookInfo 构造方法的参数次序(与 BookListFetcher 相同)。首章标记是第一章的键；
	 * 末章标记只给已完结的书，连载的书留空，目录读到哪里算哪里。
	 */
	private String[] fields(Book b) throws Exception {
		JSONObject e = b.entry;
		int n = b.chapters.size();
		boolean over = "true".equals(e.getString("over"));
		return new String[] { e.getString("name"), e.getString("name_en"), e.getString("author"), e.getString("brief"),
				site("contentUrl", b), site("catalogUrl", b), site("catalogReg", b), site("catalogBegin", b),
				site("catalogEnd", b), e.getString("encoding"), e.getString("over"), e.getString("type"),
				site("contentBegin", b), site("contentEnd", b), n > 0 ? chapterKey(0) : "",
				n > 0 && over ? chapterKey(n - 1) : "" };
	}

	/** /reader/<url> 的答复：gzip 压缩的序列化 BookInfo */
	private byte[] bookInfo(Book b) throws Exception {
		String[] f = fields(b);
		BookInfo info = new BookInfo(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12],
				f[13], f[14], f[15]);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
			out.writeObject(info);
		}
		return bytes.toByteArray();
	}

	/** 在线书单(nameEn、name、url、author、type)；key 不为 null 时只留书名、作者、英文名或类别含 key 的书 */
	private JSONArray onlineList(String key) throws Exception {
		JSONArray a = new JSONArray();
		for (Book b : books.values()) {
			JSONObject e = b.entry;
			a.put(new JSONObject().put("nameEn", e.getString("name_en")).put("name", e.getString("name"))
					.put("url", url(b)).put("author", e.getString("author")).put("type", e.getString("type")));
		}
		return key == null ? a : filter(a, key, "name", "author", "nameEn", "type");
	}

	private static JSONArray filter(JSONArray all, String key, String... fields) throws Exception {
		String k = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
		JSONArray a = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			for (String f : fields) {
				if (all.getJSONObject(i).getString(f).toLowerCase(Locale.ROOT).contains(k)) {
					a.put(all.getJSONObject(i));
					break;
				}
			}
		}
		return a;
	}

	/** 第 page 页(从 1 起)，每页 20 条；末页之后是空数组 */
	private static JSONArray page(JSONArray all, Map<String, String> q) throws Exception {
		int page = Integer.parseInt(q.getOrDefault("page", "1").trim());
		JSONArray a = new JSONArray();
		for (int i = Math.max(0, (page - 1) * PAGE_SIZE); page >= 1 && i < Math.min(all.length(), page * PAGE_SIZE); i++) {
			a.put(all.get(i));
		}
		return a;
	}

	private String catalogPage(Book b) throws Exception {
		JSONObject e = b.entry;
		StringBuilder s = new StringBuilder();
		s.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=")
				.append(e.getString("encoding")).append("\"><title>").append(e.getString("name"))
				.append(" 目录</title></head><body>\n<h1>").append(e.getString("name")).append("</h1>\n<p>作者：")
				.append(e.getString("author")).append("</p>\n");
		int n = b.chapters.size();
		if (n == 0) {
			s.append("<p>本书暂无章节</p>\n");
		} else {
			// 像常见的目录页一样，最新章节的链接先出现一次，首章标记让应用跳过它
			s.append("<p>最新章节：").append(link(b, n - 1)).append("</p>\n<ul>\n");
			for (int i = 0; i < n; i++) {
				s.append("<li>").append(link(b, i)).append("</li>\n");
			}
			s.append("</ul>\n");
		}
		return s.append("</body></html>\n").toString();
	}

	private static String link(Book b, int i) {
		return "<a href=\"" + chapterKey(i) + "\">" + b.chapters.get(i).get(0) + "</a>";
	}

	private String chapterPage(Book b, int i) throws Exception {
		List<String> c = b.chapters.get(i);
		StringBuilder s = new StringBuilder();
		s.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=")
				.append(b.entry.getString("encoding")).append("\"><title>").append(c.get(0)).append(" - ")
				.append(b.entry.getString("name")).append("</title></head><body>\n<h1>").append(c.get(0))
				.append("</h1>\n").append(site("contentBegin", b)).append("\n");
		for (int p = 1; p < c.size(); p++) {
			s.append("&nbsp;&nbsp;&nbsp;&nbsp;").append(c.get(p)).append("<br />\n<br />\n");
		}
		s.append(site("contentEnd", b)).append("\n<div class=\"nav\"><a href=\"index.html\">目录</a>");
		if (i + 1 < b.chapters.size()) {
			s.append(" <a href=\"").append(chapterKey(i + 1)).append("\">下一章</a>");
		}
		return s.append("</div>\n</body></html>\n").toString();
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					q.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private static String ascii(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return b.toString();
	}

	private static void text(HttpExchange ex, String s) throws IOException {
		send(ex, 200, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static void json(HttpExchange ex, JSONArray a) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", a.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void html(HttpExchange ex, String s, String charset) throws IOException {
		send(ex, 200, "text/html; charset=" + charset, s.getBytes(Charset.forName(charset)));
	}

	/** 总是给出 Content-Length：加载器用它算进度 */
	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length != 0) {
			ex.getResponseBody().write(body);
		}
	}
}
