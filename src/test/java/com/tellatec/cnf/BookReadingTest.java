package com.tellatec.cnf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellatec.cnf.activity.BookMarkActivity;
import com.tellatec.cnf.activity.CatalogActivity;
import com.tellatec.cnf.activity.ContentActivity;
import com.tellatec.cnf.activity.IntroductionActivity;
import com.tellatec.cnf.activity.ShelfActivity;
import com.tellatec.cnf.model.Book;
import com.tellatec.cnf.model.Bookmark;
import com.tellatec.cnf.model.Chapter;
import com.tellatec.cnf.model.sort.ChapterComparator;
import com.tellatec.config.AppConfig;
import com.tellatec.config.ReadingSession;
import com.tellatec.network.NetworkUtils;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.storage.ExternalFileStore;
import com.tellatec.task.BookListFetcher;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A book on the shelf, its page, catalog, reader and bookmarks. */
public class BookReadingTest extends AppTestSupport {

	static final String KEY = "jianying";
	static final String CATALOG = BookmarkUtils.getCatalogPath(KEY);
	static final String ALL = "[第1章 雨夜下山, 第2章 破庙旧剑, 第3章 卖柴老人, 第4章 青山旧案]";

	/** Readers of a test, closed after it. */
	private final List<ActivityController<ContentActivity>> readers = new ArrayList<ActivityController<ContentActivity>>();

	@After
	public void closeReaders() throws Exception {
		for (ActivityController<ContentActivity> c : readers) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	/** The book's data file (the BookInfo that BookListFetcher builds from the server's /booklist) and the shelf index. */
	static void shelveBook() throws Exception {
		NetworkUtils.setContext(RuntimeEnvironment.getApplication());
		new BookListFetcher().run();
		File data = sdFile(BookmarkUtils.getBookDataPath(KEY));
		data.getParentFile().mkdirs();
		Files.copy(sdFile("test/" + KEY + ".dat").toPath(), data.toPath());
		writeGz("tellatec/CokeNovel/book_index.dat", new ArrayList<Book>(Arrays.asList(new Book("剑影青山", KEY, 0))));
	}

	/** Writes a file as the app keeps them: gzipped text, or a gzipped serialized object. */
	static void writeGz(String path, Object o) throws Exception {
		if (!(o instanceof String)) {
			writeSdObject(path, o);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (OutputStream gz = new GZIPOutputStream(bytes)) {
			gz.write(((String) o).getBytes());
		}
		ExternalFileStore.writeExternalBytes(path, bytes.toByteArray());
	}

	/** Sends the app's HTTP to a closed port. */
	static void serverDown() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		}
	}

	/** Starts the shelf and clicks the book: its page, created (the catalog loader started), not yet shown. */
	static ActivityController<IntroductionActivity> clickBookOnShelf() {
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		((ListView) shelf.findViewById(R.id.shelfList)).getChildAt(0).findViewById(R.id.left_button).performClick();
		return Robolectric.buildActivity(IntroductionActivity.class, shadowOf(shelf).getNextStartedActivity()).create();
	}

	static ActivityController<IntroductionActivity> shown(ActivityController<IntroductionActivity> c) throws Exception {
		c.start().resume().visible();
		waitUntil(() -> !text(c.get(), R.id.yueduintroduction_lastestchaptertextview).contains("加载中"));
		return c;
	}

	static ActivityController<IntroductionActivity> bookPage() throws Exception {
		shelveBook();
		return shown(clickBookOnShelf());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a view and returns the intent of the screen it starts. */
	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertReader(Intent i, int position, int percent) {
		assertEquals(ContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(position, i.getIntExtra("position", -1));
		assertEquals(percent, i.getIntExtra("percent", -1));
	}

	/** The texts of a list's rows (view id in each row), once it has laid out. */
	static String rows(ListView list, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			l.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return l.toString();
	}

	static String labels(List<Chapter> chapters) {
		List<String> l = new ArrayList<String>();
		for (Chapter c : chapters == null ? new ArrayList<Chapter>() : chapters) {
			l.add(c.getLabel());
		}
		return l.toString();
	}

	/** Starts the reader with the intent a screen put, and waits for its chapter. */
	ContentActivity read(Intent i) throws Exception {
		ActivityController<ContentActivity> c = Robolectric.buildActivity(ContentActivity.class, i).setup();
		readers.add(c);
		waitLoaded(c.get());
		return c.get();
	}

	static void waitLoaded(ContentActivity r) throws Exception {
		waitUntil(() -> r.findViewById(R.id.loadingLayout).getVisibility() == View.GONE
				|| text(r, R.id.loadingText).equals("加载失败!"));
	}

	/** Lets a smooth scroll end: its steps run in the frames' draw (computeScroll), which Robolectric does not run. */
	static void scrolled(ScrollView scroll) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		scroll.computeScroll();
	}

	static void turn(ContentActivity r, int button, String title) throws Exception {
		r.findViewById(button).performClick();
		waitLoaded(r);
		assertEquals(title, text(r, R.id.titleText));
	}

	/**
	 * Clicks a bookmark and delivers its broadcast as Android does, to the screen's receiver with the screen;
	 * Robolectric, which would hand the receiver its ContextImpl, does not deliver it.
	 */
	static void openBookmark(Activity screen, View row) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		ShadowApplication.Wrapper w = null;
		for (ShadowApplication.Wrapper x : app.getRegisteredReceivers()) {
			if (x.context == screen.getBaseContext()) {
				w = x;
			}
		}
		screen.unregisterReceiver(w.broadcastReceiver);
		row.findViewById(R.id.book_left_textview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screen.registerReceiver(w.broadcastReceiver, w.intentFilter);
		List<Intent> sent = app.getBroadcastIntents();
		w.broadcastReceiver.onReceive(screen, sent.get(sent.size() - 1));
	}

	/** From the shelf, the page shows the book and loads the catalog from the network with progress. */
	@Test
	public void bookPageShowsTheBookAndLoadsItsCatalog() throws Exception {
		shelveBook();
		ActivityController<IntroductionActivity> c = clickBookOnShelf();
		final List<String> shown = new ArrayList<String>();
		((TextView) c.get().findViewById(R.id.yueduintroduction_lastestchaptertextview)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int n) {}
			public void onTextChanged(CharSequence s, int a, int b, int n) {}
			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		IntroductionActivity intro = shown(c).get();
		assertEquals("作者：秦远\n书名：剑影青山\n书籍分类：武侠\n是否完结：完结", text(intro, R.id.yueduintroduction_infotextview));
		assertTrue(text(intro, R.id.yueduintroduction_infotextview2).contains("少年沈青崖奉师命下山"));
		assertTrue(shown.toString(), shown.get(0).matches("最新章节：加载中\\([1-9]\\d*%\\)"));
		assertEquals("最新章节：第4章 青山旧案", text(intro, R.id.yueduintroduction_lastestchaptertextview));
		assertEquals(ALL, labels(ReadingSession.getInstance().getChapters()));
		waitUntil(() -> ALL.equals(labels((List<Chapter>) ExternalFileStore.readExternalObject(CATALOG))));
	}

	/** With no cache and no server the page says the catalog failed, and so do its buttons. */
	@Test
	public void failedCatalogLoadSaysSo() throws Exception {
		shelveBook();
		serverDown();
		IntroductionActivity intro = shown(clickBookOnShelf()).get();
		assertEquals("最新章节：加载失败!", text(intro, R.id.yueduintroduction_lastestchaptertextview));
		assertNull(click(intro, R.id.yueduintroduction_secondButton));
		assertEquals("目录加载失败，请刷新或稍后再试!", ShadowToast.getTextOfLatestToast());
	}

	/** The catalog comes from its cache; refresh loads it from the network again and rewrites the cache. */
	@Test
	public void cachedCatalogIsUsedAndRefreshLoadsItAgain() throws Exception {
		shelveBook();
		Chapter first = new Chapter();
		first.setLabel("第1章 雨夜下山");
		first.setText("1.html");
		writeGz(CATALOG, new ArrayList<Chapter>(Arrays.asList(first)));
		IntroductionActivity intro = shown(clickBookOnShelf()).get();
		assertEquals("最新章节：第1章 雨夜下山", text(intro, R.id.yueduintroduction_lastestchaptertextview));
		intro.findViewById(R.id.yueduintroduction_firstButton).performClick();
		waitUntil(() -> !text(intro, R.id.yueduintroduction_lastestchaptertextview).contains("加载中"));
		assertEquals("最新章节：第4章 青山旧案", text(intro, R.id.yueduintroduction_lastestchaptertextview));
		waitUntil(() -> ALL.equals(labels((List<Chapter>) ExternalFileStore.readExternalObject(CATALOG))));
	}

	/** The catalog's sort: by the numbers in the chapters' names. */
	@Test
	public void chaptersSortByTheirNumbers() {
		List<Chapter> chapters = new ArrayList<Chapter>();
		for (String s : new String[] { "第10章", "第9章", "第100章" }) {
			Chapter c = new Chapter();
			c.setLabel(s);
			chapters.add(c);
		}
		Collections.sort(chapters, new ChapterComparator());
		assertEquals("[第9章, 第10章, 第100章]", labels(chapters));
	}

	/** Read from the start or the latest chapter, continue (no record yet), catalog, bookmarks. */
	@Test
	public void bookPageButtonsOpenTheReaderCatalogAndBookmarks() throws Exception {
		IntroductionActivity intro = bookPage().get();
		assertReader(click(intro, R.id.yueduintroduction_secondButton), 0, 0);
		assertReader(click(intro, R.id.yueduintroduction_lastestchaptertextview), 3, 0);
		assertNull(click(intro, R.id.yueduintroduction_fifthButton));
		assertEquals("还没有阅读记录", ShadowToast.getTextOfLatestToast());
		Intent catalog = click(intro, R.id.yueduintroduction_thirdButton);
		assertEquals(CatalogActivity.class.getName(), catalog.getComponent().getClassName());
		assertEquals(0, catalog.getIntExtra("index", -1));
		Intent marks = click(intro, R.id.yueduintroduction_fourthButton);
		assertEquals(BookMarkActivity.class.getName(), marks.getComponent().getClassName());
		assertEquals(0, marks.getIntExtra("source", -1));
	}

	/** The catalog lists all chapters, reverses them and back, and a chapter opens the reader at it. */
	@Test
	public void catalogListsReversesAndOpensChapters() throws Exception {
		IntroductionActivity intro = bookPage().get();
		CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, click(intro, R.id.yueduintroduction_thirdButton)).setup().get();
		ListView list = (ListView) catalog.findViewById(R.id.catalogList);
		assertEquals(ALL, rows(list, R.id.chapter));
		TextView order = (TextView) catalog.findViewById(R.id.bookMarkButton);
		order.performClick();
		assertEquals("正序", order.getText().toString());
		assertEquals("[第4章 青山旧案, 第3章 卖柴老人, 第2章 破庙旧剑, 第1章 雨夜下山]", rows(list, R.id.chapter));
		list.getChildAt(1).findViewById(R.id.chapter).performClick();
		assertReader(shadowOf(catalog).getNextStartedActivity(), 2, 0);
		order.performClick();
		assertEquals("倒序", order.getText().toString());
		assertEquals(ALL, rows(list, R.id.chapter));
	}

	/** The book page, catalog and reader, started without extras, close and are destroyed without a crash. */
	@Test
	public void screensStartedWithoutExtrasCloseAndAreDestroyed() throws Exception {
		for (Class<? extends Activity> c : Arrays.<Class<? extends Activity>>asList(IntroductionActivity.class, CatalogActivity.class, ContentActivity.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(c).create();
			assertTrue(screen.get().isFinishing());
			screen.destroy();
		}
	}

	/** The text comes from the network cut between the markers and is cached; then from the cache; reload goes to the network. */
	@Test
	public void readerLoadsChapterFromNetworkOrCacheAndReloads() throws Exception {
		Intent start = click(bookPage().get(), R.id.yueduintroduction_secondButton);
		ContentActivity r = read(start);
		String text = text(r, R.id.contentText);
		assertTrue(text, text.startsWith("    青山派的山门在半山腰") && !text.contains("第1章") && !text.contains("<") && !text.contains("目录"));
		assertEquals("第1章 雨夜下山", text(r, R.id.titleText));
		String cache = BookmarkUtils.getChapterPath(KEY, 0, "1.html");
		// The loader writes the cache after it has shown the text.
		waitUntil(() -> text.trim().equals(String.valueOf(ExternalFileStore.readExternalText(cache)).trim()));
		writeGz(cache, "    缓存里的正文");
		r = read(start);
		assertTrue(text(r, R.id.contentText).startsWith("    缓存里的正文\n"));
		r.findViewById(R.id.settingsButton).performClick();
		waitLoaded(r);
		assertTrue(text(r, R.id.contentText).startsWith("    青山派的山门在半山腰"));
		waitUntil(() -> String.valueOf(ExternalFileStore.readExternalText(cache)).startsWith("    青山派的山门在半山腰"));
	}

	/** A chapter that neither the cache nor the network gives shows its failure text. */
	@Test
	public void failedChapterLoadShowsItsFailureText() throws Exception {
		IntroductionActivity intro = bookPage().get();
		serverDown();
		ContentActivity r = read(click(intro, R.id.yueduintroduction_secondButton));
		assertEquals("加载失败!", text(r, R.id.loadingText));
	}

	/** Previous and next chapter (bar and quick buttons), the end texts, page down and up. */
	@Test
	public void readerTurnsChaptersAndScreens() throws Exception {
		AppConfig settings = AppConfig.getInstance();
		settings.setNightMode(true);
		settings.setShowStatusBar(true);
		settings.setVolumeKeyTurn(true);
		settings.setAutoBrightness(true);
		ContentActivity r = read(click(bookPage().get(), R.id.yueduintroduction_secondButton));
		r.findViewById(R.id.prevChapterButton).performClick();
		assertEquals("已经是第一章了", ShadowToast.getTextOfLatestToast());
		turn(r, R.id.nextChapterButton, "第2章 破庙旧剑");
		turn(r, R.id.backButton, "第3章 卖柴老人");
		turn(r, R.id.nextChapterButton, "第4章 青山旧案");
		r.findViewById(R.id.backButton).performClick();
		assertEquals("已经是最后一章了", ShadowToast.getTextOfLatestToast());
		turn(r, R.id.shareButton, "第3章 卖柴老人");
		turn(r, R.id.prevChapterButton, "第2章 破庙旧剑");
		ScrollView scroll = (ScrollView) r.findViewById(R.id.scrollView);
		r.findViewById(R.id.fontButton).performClick();
		scrolled(scroll);
		assertTrue(scroll.getScrollY() > 0);
		r.findViewById(R.id.nightButton).performClick();
		scrolled(scroll);
		assertEquals(0, scroll.getScrollY());
	}

	/** Font size down and up within 8 to 42, the text's tap hides and shows the bars, the theme's colours. */
	@Test
	public void readerFontSizeBarsAndTheme() throws Exception {
		ContentActivity r = read(click(bookPage().get(), R.id.yueduintroduction_secondButton));
		TextView t = (TextView) r.findViewById(R.id.contentText);
		float sp = r.getResources().getDisplayMetrics().scaledDensity;
		for (int i = 0; i < 4; i++) {
			r.findViewById(R.id.themeButton).performClick();
		}
		assertEquals(8, AppConfig.getInstance().getFontSize());
		assertEquals(8 * sp, t.getTextSize(), 0.01);
		for (int i = 0; i < 20; i++) {
			r.findViewById(R.id.catalogButton).performClick();
		}
		assertEquals(42, AppConfig.getInstance().getFontSize());
		assertEquals(42 * sp, t.getTextSize(), 0.01);
		t.performClick();
		assertEquals(View.GONE, r.findViewById(R.id.topBar).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.settingsPanel).getVisibility());
		t.performClick();
		assertEquals(View.VISIBLE, r.findViewById(R.id.topBar).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.settingsPanel).getVisibility());
		AppConfig.getInstance().setTurnMode(2);
		readers.get(0).pause().resume();
		assertEquals(0xff111111, t.getCurrentTextColor());
		assertEquals(0xff505050, ((TextView) r.findViewById(R.id.titleText)).getCurrentTextColor());
	}

	/** The reading place is saved when the reader closes, and "continue" returns to it. */
	@Test
	public void readingPlaceIsSavedAndContinueReturnsToIt() throws Exception {
		ActivityController<IntroductionActivity> page = bookPage();
		ContentActivity r = read(click(page.get(), R.id.yueduintroduction_lastestchaptertextview));
		((ScrollView) r.findViewById(R.id.scrollView)).scrollTo(0, 60);
		readers.get(0).pause().stop().destroy();
		waitUntil(() -> sdFile(BookmarkUtils.getLastReadPath(KEY)).length() > 0);
		page.pause().resume();
		Intent again = click(page.get(), R.id.yueduintroduction_fifthButton);
		assertReader(again, 3, 60);
		r = read(again);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(60, r.findViewById(R.id.scrollView).getScrollY());
	}

	/** From the reader the manager adds (not with an empty name), deletes, saves on close, and a bookmark opens the reader there. */
	@Test
	public void bookmarksFromTheReaderAreAddedDeletedSavedAndOpened() throws Exception {
		ContentActivity r = read(click(bookPage().get(), R.id.yueduintroduction_secondButton));
		turn(r, R.id.nextChapterButton, "第2章 破庙旧剑");
		ScrollView scroll = (ScrollView) r.findViewById(R.id.scrollView);
		scroll.scrollTo(0, 40);
		ActivityController<BookMarkActivity> m = Robolectric.buildActivity(BookMarkActivity.class, click(r, R.id.bookmarkButton)).setup();
		EditText name = (EditText) m.get().findViewById(R.id.inputText);
		ListView list = (ListView) m.get().findViewById(R.id.bookMarkList);
		assertEquals("第2章 破庙旧剑", name.getText().toString());
		for (String s : new String[] { " ", "雨夜", "备用" }) {
			name.setText(s);
			m.get().findViewById(R.id.addButton).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("书签名称不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("[雨夜, 备用]", rows(list, R.id.book_left_textview));
		list.getChildAt(1).findViewById(R.id.book_right_textview).performClick();
		assertEquals("[雨夜]", rows(list, R.id.book_left_textview));
		m.pause().stop().destroy();
		waitUntil(() -> sdFile(BookmarkUtils.getBookmarkPath(KEY)).length() > 0);
		turn(r, R.id.nextChapterButton, "第3章 卖柴老人");
		BookMarkActivity marks = Robolectric.buildActivity(BookMarkActivity.class, click(r, R.id.bookmarkButton)).setup().get();
		list = (ListView) marks.findViewById(R.id.bookMarkList);
		assertEquals("[雨夜]", rows(list, R.id.book_left_textview));
		openBookmark(r, list.getChildAt(0));
		waitLoaded(r);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("第2章 破庙旧剑", text(r, R.id.titleText));
		assertEquals(40, scroll.getScrollY());
		assertTrue(marks.isFinishing());
	}

	/** A bookmark opens the reader from the book's page and from the catalog, at its chapter and place. */
	@Test
	public void bookmarkOpensTheReaderFromBookPageAndCatalog() throws Exception {
		IntroductionActivity intro = bookPage().get();
		writeGz(BookmarkUtils.getBookmarkPath(KEY), new ArrayList<Bookmark>(Arrays.asList(new Bookmark(2, 50, "卖柴"))));
		BookMarkActivity marks = Robolectric.buildActivity(BookMarkActivity.class, click(intro, R.id.yueduintroduction_fourthButton)).setup().get();
		assertEquals(View.GONE, marks.findViewById(R.id.emptyLayout).getVisibility());
		openBookmark(intro, ((ListView) marks.findViewById(R.id.bookMarkList)).getChildAt(0));
		assertReader(shadowOf(intro).getNextStartedActivity(), 2, 50);
		CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, click(intro, R.id.yueduintroduction_thirdButton)).setup().get();
		marks = Robolectric.buildActivity(BookMarkActivity.class, click(catalog, R.id.backButton)).setup().get();
		openBookmark(catalog, ((ListView) marks.findViewById(R.id.bookMarkList)).getChildAt(0));
		assertReader(shadowOf(catalog).getNextStartedActivity(), 2, 50);
	}

	/** The reader's quick button saves a bookmark with the chapter's name and says so. */
	@Test
	public void quickButtonSavesABookmarkWithTheChapterName() throws Exception {
		AppConfig.getInstance().setKeepScreenOn(true);
		ContentActivity r = read(click(bookPage().get(), R.id.yueduintroduction_lastestchaptertextview));
		assertEquals(View.VISIBLE, r.findViewById(R.id.brightnessButton).getVisibility());
		r.findViewById(R.id.brightnessButton).performClick();
		waitUntil(() -> "书签添加成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Bookmark> saved = (List<Bookmark>) ExternalFileStore.readExternalObject(BookmarkUtils.getBookmarkPath(KEY));
		assertEquals(1, saved.size());
		assertEquals("第4章 青山旧案", saved.get(0).getName());
		assertEquals(3, saved.get(0).getChapter());
	}
}
