/*
 * Tests the background work the shelf starts. The index builder turns a properties file into gzip
 * book files under test1, and the fetcher writes one file per entry of the server's book list
 * under test. A last test follows a book's page when there is no network. Some tests go through
 * launch so the shelf starts the tasks, while others call run() on a task directly.
 */
package com.tellatec.cnf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tellatec.cnf.activity.IntroductionActivity;
import com.tellatec.cnf.activity.ShelfActivity;
import com.tellatec.cnf.model.Book;
import com.tellatec.cnf.model.BookInfo;
import com.tellatec.config.ReadingSession;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.storage.ExternalFileStore;
import com.tellatec.network.NetworkUtils;
import com.tellatec.task.BookIndexBuilder;
import com.tellatec.task.BookListFetcher;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The background tasks that every start of the shelf runs. */
public class StartupTasksTest extends AppTestSupport {

	/** The builder's flag file and its name.properties of two books, with the given total, on the sd card. */
	static void builderInput(String total) throws Exception {
		// Creates the flag file and writes name.properties with numbered keys 1 and 2. Every value
		// except name, enName and type equals its own key, so reading author2 back shows which key
		// filled a field.
		sdFile("tellatec.bookindex.update.234").createNewFile();
		Properties p = new Properties();
		p.setProperty("total", total);
		String[][] books = { { "剑影青山", "jianying" }, { "海上星图", "haixing" } };
		for (int i = 1; i <= 2; i++) {
			for (String k : new String[] { "author", "intro", "clazz", "source", "catalog", "catalogPattern",
					"catalogBegin", "catalogEnd", "contentBegin", "contentEnd", "encoding", "over", "startChapter", "endChapter" }) {
				p.setProperty(k + i, k + i);
			}
			p.setProperty("name" + i, books[i - 1][0]);
			p.setProperty("enName" + i, books[i - 1][1]);
			p.setProperty("type" + i, "0");
		}
		try (OutputStream out = new FileOutputStream(sdFile("name.properties"))) {
			p.store(out, null);
		}
	}

	/** The server's /booklist, which BookListFetcher reads. */
	static JSONArray serverBookList() throws Exception {
		// Reads the list straight from the server's /booklist as US-ASCII, so the expected names
		// do not depend on the fetcher.
		return new JSONArray(new String(new URL("http://server.example:8080/booklist").openStream().readAllBytes(), "US-ASCII"));
	}

	// 12.1
	@Test
	public void bookIndexBuilderWritesEachBookAndTheIndexUnderTest1() throws Exception {
		builderInput("2");
		ShelfTest.launch();
		waitUntil(() -> ExternalFileStore.readExternalObject("test1/book_index.dat") != null);
		List<?> index = (List<?>) ExternalFileStore.readExternalObject("test1/book_index.dat");
		// The index holds both books in file order. The builder stores name2 where getBookId reads
		// and author2 where getFilePath reads, and writes nothing else under test1.
		assertEquals(Arrays.asList(new Book("剑影青山", "jianying", 0), new Book("海上星图", "haixing", 0)), index);
		assertEquals("海上星图", ((Book) index.get(1)).getTitle());
		BookInfo haixing = (BookInfo) ExternalFileStore.readExternalObject("test1/haixing.dat");
		assertEquals("海上星图", haixing.getBookId());
		assertEquals("author2", haixing.getFilePath());
		assertEquals(new TreeSet<String>(Arrays.asList("book_index.dat", "haixing.dat", "jianying.dat")),
				new TreeSet<String>(Arrays.asList(sdFile("test1").list())));
	}

	// 12.1: a bad total
	@Test
	public void bookIndexBuilderWithABadTotalWritesNothing() throws Exception {
		builderInput("two");
		// A total that is not a number stops the run before any file or folder is made.
		new BookIndexBuilder().run();
		assertFalse(sdFile("test1").exists());
	}

	// 12.2
	@Test
	public void bookListFetcherWritesEachBookOfTheServersListUnderTest() throws Exception {
		ShelfTest.launch();
		List<String> files = new ArrayList<String>();
		JSONArray list = serverBookList();
		for (int i = 0; i < list.length(); i++) {
			files.add(list.getJSONObject(i).getString("name_en") + ".dat");
		}
		// The server's list has 30 entries; each must end up as name_en plus .dat under test, with
		// nothing more.
		assertEquals(30, files.size());
		waitUntil(() -> {
			for (String f : files) {
				if (ExternalFileStore.readExternalObject("test/" + f) == null) {
					return false;
				}
			}
			return true;
		});
		assertEquals(new TreeSet<String>(files), new TreeSet<String>(Arrays.asList(sdFile("test").list())));
		BookInfo haixing = (BookInfo) ExternalFileStore.readExternalObject("test/haixing.dat");
		assertEquals("海上星图", haixing.getBookId());
		assertEquals("haixing", haixing.getTitle());
	}

	// 12.2: a name with a slash is skipped and the rest of the list is still written.
	@Test
	public void bookListFetcherSkipsANameWithASlash() throws Exception {
		JSONArray list = serverBookList();
		// A copy of the first entry gets a name_en with a slash; served together with the second
		// entry, only the second's file may be written.
		JSONObject bad = new JSONObject(list.getJSONObject(0).toString()).put("name_en", "bad/name");
		byte[] served = new JSONArray().put(bad).put(list.getJSONObject(1)).toString().getBytes("UTF-8");
		// A local server on a free loopback port answers instead; pointing http.proxyPort at it
		// routes the fetcher's request there, and it is stopped in finally.
		HttpServer fixture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fixture.createContext("/", ex -> {
			ex.sendResponseHeaders(200, served.length);
			ex.getResponseBody().write(served);
			ex.close();
		});
		fixture.start();
		System.setProperty("http.proxyPort", String.valueOf(fixture.getAddress().getPort()));
		NetworkUtils.setContext(RuntimeEnvironment.getApplication());
		try {
			new BookListFetcher().run();
		} finally {
			fixture.stop(0);
		}
		assertEquals(Arrays.asList(list.getJSONObject(1).getString("name_en") + ".dat"), Arrays.asList(sdFile("test").list()));
	}

	// 12.3: no network; the shelf fetches nothing and a book's page shows "network closed" and loads no catalog.
	@Test
	public void withoutNetworkAPageThatLoadsShowsNetworkClosedAndLoadsNothing() throws Exception {
		ShelfTest.shelfOfFour();
		// Without its catalog the page must fetch it over the network, which the null active
		// network rules out.
		sdFile(BookmarkUtils.getCatalogPath("haixing")).delete();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShelfActivity shelf = ShelfTest.launch().get();
		IntroductionActivity intro = ShelfTest.open(shelf, 0, R.id.center_button).get();
		// The latest-chapter line shows the failure text and the toast says the network is closed.
		// No chapters reach the session, and neither the catalog nor the fetcher's test folder
		// appears.
		waitUntil(() -> ShelfTest.latest(intro).equals("最新章节：加载失败!"));
		assertEquals(intro.getString(R.string.tip_network_closed), ShadowToast.getTextOfLatestToast());
		assertNull(ReadingSession.getInstance().getChapters());
		assertFalse(sdFile(BookmarkUtils.getCatalogPath("haixing")).exists());
		assertFalse(sdFile("test").exists());
	}
}
