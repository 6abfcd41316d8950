/*
 * Tests the bookshelf by writing gzip files to the sd card or the app's data folder, then starting
 * the app through its launcher intent. Checks read the shelf's list rows, started intents, toasts
 * and the index file the shelf writes back. book and shelfOfFour build the fixture, launch starts
 * the activity the manifest names, slot and row read a row's three buttons, and open follows a
 * click into the book's page. Several tests stop the shelf by hand while another screen is in
 * front and restart it later. freshStart between launches checks what the app kept on disk.
 */
package com.tellatec.cnf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tellatec.cnf.activity.BookListAdapter;
import com.tellatec.cnf.activity.IntroductionActivity;
import com.tellatec.cnf.activity.OnlineBookActivity;
import com.tellatec.cnf.activity.OnlineIntroductionActivity;
import com.tellatec.cnf.activity.ProductDisplayActivity;
import com.tellatec.cnf.activity.ShelfActivity;
import com.tellatec.cnf.activity.ShelfAdapter;
import com.tellatec.cnf.activity.ShelfGridAdapter;
import com.tellatec.cnf.model.Book;
import com.tellatec.cnf.model.BookInfo;
import com.tellatec.cnf.model.Chapter;
import com.tellatec.config.AppConfig;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.storage.ExternalFileStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookshelf: its start, its books and buttons, and what begins there. */
public class ShelfTest extends AppTestSupport {

	/**
	 * Path of the shelf index relative to the sd card; the internal-index tests use the same
	 * relative path under the parent of the app's files directory.
	 */
	static final String INDEX = "tellatec/CokeNovel/book_index.dat";

	/** A shelf entry whose data file and one-chapter catalog are on the sd card (its page loads at once). */
	static Book book(String key, String name) throws Exception {
		// The book's data and its catalog go to the paths BookmarkUtils gives for key, so the app
		// finds them by key; the returned Book is only the index entry of title, key and 0.
		String url = "http://novel.example/html/" + key + "/index.html";
		writeGzip(sdFile(BookmarkUtils.getBookDataPath(key)), new BookInfo(name, key, "作者" + name, "简介" + name,
				url, url, "", "", "", "GBK", "true", "武侠", "", "", "", ""));
		Chapter c = new Chapter();
		c.setText("1.html");
		c.setLabel("第一章");
		writeGzip(sdFile(BookmarkUtils.getCatalogPath(key)), new ArrayList<Chapter>(Arrays.asList(c)));
		return new Book(name, key, 0);
	}

	/** A shelf index of four books on the sd card; the fourth book's data file is missing. */
	static void shelfOfFour() throws Exception {
		// The fourth entry, key lost, gets no files, so opening it finds no data.
		writeGzip(sdFile(INDEX), new ArrayList<Book>(Arrays.asList(book("jianying", "剑影青山"),
				book("haixing", "海上星图"), book("chaguan", "老街茶馆"), new Book("失落之书", "lost", 0))));
	}

	/** Starts the app as the launcher does: the activity that the manifest declares for MAIN/LAUNCHER. */
	@SuppressWarnings("unchecked")
	static ActivityController<ShelfActivity> launch() throws Exception {
		// Resolving the launch intent checks the manifest's MAIN/LAUNCHER declaration instead of
		// naming ShelfActivity; the cast back holds only while that class is ShelfActivity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tellatec.cnf");
		assertNotNull("no launcher activity", launcher);
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		ActivityController<?> shelf = Robolectric.buildActivity(c, launcher).setup();
		waitUntil(() -> true);
		return (ActivityController<ShelfActivity>) shelf;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.shelfList);
	}

	/** The title on a shelf slot, or null when the slot is hidden. */
	static String slot(ShelfActivity shelf, int row, int id) {
		// A hidden slot is found by its parent's visibility, not the button's own; getChildAt only
		// reaches rows the ListView has laid out.
		View b = list(shelf).getChildAt(row).findViewById(id);
		return ((View) b.getParent()).getVisibility() == View.VISIBLE ? ((Button) b).getText().toString() : null;
	}

	static List<String> row(ShelfActivity shelf, int row) {
		// Left, centre and right, so a row with one book reads [title, null, null].
		return Arrays.asList(slot(shelf, row, R.id.left_button), slot(shelf, row, R.id.center_button),
				slot(shelf, row, R.id.right_button));
	}

	static List<?> index() {
		// The index the app wrote to the sd card; tests treat null as not written yet.
		return (List<?>) ExternalFileStore.readExternalObject(INDEX);
	}

	/** Clicks a shelf slot and starts the book's page from the shelf's intent. */
	static ActivityController<IntroductionActivity> open(ShelfActivity shelf, int row, int id) {
		list(shelf).getChildAt(row).findViewById(id).performClick();
		// The click must start IntroductionActivity; the page is built from that intent so it sees
		// the extras the shelf set.
		Intent next = shadowOf(shelf).getNextStartedActivity();
		assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(IntroductionActivity.class, next).setup();
	}

	static String latest(Activity intro) {
		return ((TextView) intro.findViewById(R.id.yueduintroduction_lastestchaptertextview)).getText().toString();
	}

	// The launcher starts the shelf, which reads the index from the sd card.
	@Test
	public void launcherStartsShelfShowingIndexBooksThreeToARow() throws Exception {
		// Four books fill row 0 with three and row 1 with one, leaving two hidden slots.
		shelfOfFour();
		ShelfActivity shelf = launch().get();
		assertTrue(list(shelf).getAdapter() instanceof ShelfGridAdapter);
		assertEquals(Arrays.asList("剑影青山", "海上星图", "老街茶馆"), row(shelf, 0));
		assertEquals(Arrays.asList("失落之书", null, null), row(shelf, 1));
	}

	// With no index on the sd card the internal one is read, and the shelf writes its index to the sd card.
	@Test
	public void internalIndexIsReadWhenSdCardHasNoneAndAnIndexIsWritten() throws Exception {
		// The index goes under the parent of getFilesDir(), the app's own data folder, and nothing
		// is on the sd card.
		writeGzip(new File(RuntimeEnvironment.getApplication().getFilesDir().getParent(), INDEX),
				new ArrayList<Book>(Arrays.asList(new Book("老街茶馆", "chaguan", 0))));
		ShelfActivity shelf = launch().get();
		assertEquals(Arrays.asList("老街茶馆", null, null), row(shelf, 0));
		// The sd-card copy is written after start, so it is polled; Book equality decides the
		// comparison.
		waitUntil(() -> index() != null);
		assertEquals(Arrays.asList(new Book("老街茶馆", "chaguan", 0)), index());
	}

	// An sd-card index that another app wrote with a class of its own is not read; the internal one is.
	@Test
	public void sdCardIndexHoldingAnotherClassIsNotRead() throws Exception {
		writeGzip(new File(RuntimeEnvironment.getApplication().getFilesDir().getParent(), INDEX),
				new ArrayList<Book>(Arrays.asList(new Book("老街茶馆", "chaguan", 0))));
		// The sd-card list holds a Date, not a Book; the shelf must show the internal list
		// instead.
		writeGzip(sdFile(INDEX), new ArrayList<Object>(Arrays.asList(new java.util.Date(0))));
		assertEquals(Arrays.asList("老街茶馆", null, null), row(launch().get(), 0));
	}

	// Themes 1 to 3 show the rows in the theme's colours.
	@Test
	public void themesOneToThreeShowRowsInTheThemesColours() throws Exception {
		shelfOfFour();
		// Row backgrounds for themes 1 to 3, indexed by theme - 1.
		int[] rows = { R.drawable.blue_booklist_background, R.drawable.brown_booklist_background,
				R.drawable.green_booklist_background };
		for (int theme = 1; theme <= 3; theme++) {
			// The theme is set as turn mode on the in-memory config before each launch; these
			// themes use ShelfAdapter, whose slots carry a text view.
			AppConfig.getInstance().setTurnMode(theme);
			ShelfActivity shelf = launch().get();
			assertTrue(list(shelf).getAdapter() instanceof ShelfAdapter);
			assertEquals("剑影青山", slot(shelf, 0, R.id.book_bookleft_textview));
			View row = list(shelf).getChildAt(0).findViewById(R.id.shelf_row_container);
			assertEquals(rows[theme - 1], shadowOf(row.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void switchButtonTogglesGridAndTitlesAndTheChoiceHoldsAtTheNextStart() throws Exception {
		shelfOfFour();
		ShelfActivity shelf = launch().get();
		// The first toolbar button switches the grid to BookListAdapter. After freshStart the list
		// must still be chosen, and a second click switches back so the next start shows the grid
		// again.
		shelf.findViewById(R.id.shelfToolbarFirstButton).performClick();
		waitUntil(() -> true);
		assertTrue(list(shelf).getAdapter() instanceof BookListAdapter);
		assertEquals("剑影青山", ((Button) list(shelf).getChildAt(0).findViewById(R.id.bookTitle)).getText().toString());
		freshStart();
		shelf = launch().get();
		assertTrue(list(shelf).getAdapter() instanceof BookListAdapter);
		shelf.findViewById(R.id.shelfToolbarFirstButton).performClick();
		freshStart();
		assertTrue(list(launch().get()).getAdapter() instanceof ShelfGridAdapter);
	}

	@Test
	public void bookButtonOpensThatBooksPage() throws Exception {
		shelfOfFour();
		// Row 0's centre slot is the second book. Its page shows author and title from its data
		// file, then the latest chapter once the catalog loads from the sd card.
		IntroductionActivity intro = open(launch().get(), 0, R.id.center_button).get();
		String info = ((TextView) intro.findViewById(R.id.yueduintroduction_infotextview)).getText().toString();
		assertTrue(info, info.contains("作者：作者海上星图") && info.contains("书名：海上星图"));
		waitUntil(() -> latest(intro).equals("最新章节：第一章"));
	}

	// A book whose data file is gone.
	@Test
	public void bookWithoutDataFileShowsNoBookAndLeavesTheShelf() throws Exception {
		shelfOfFour();
		ShelfActivity shelf = launch().get();
		// Row 1's left slot is the book without a data file: it shows no_book, starts nothing,
		// leaves three books in the index and empties the row.
		list(shelf).getChildAt(1).findViewById(R.id.left_button).performClick();
		assertEquals(shelf.getString(R.string.no_book), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(shelf).getNextStartedActivity());
		waitUntil(() -> index() != null && index().size() == 3);
		assertEquals(Arrays.asList(null, null, null), row(shelf, 1));
	}

	// Deleting a book from its page.
	@Test
	public void deletingABookRemovesItFromShelfIndexAndSdCard() throws Exception {
		shelfOfFour();
		ActivityController<ShelfActivity> shelf = launch();
		ActivityController<IntroductionActivity> intro = open(shelf.get(), 0, R.id.left_button);
		waitUntil(() -> latest(intro.get()).equals("最新章节：第一章"));
		// The shelf is stopped while the page is in front and restarted after it finishes, so its
		// resume reloads the list.
		shelf.pause().stop();
		// The sixth button asks with prompt_message_3; confirming deletes the book and finishes
		// the page.
		intro.get().findViewById(R.id.yueduintroduction_sixthButton).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(intro.get().getString(R.string.prompt_message_3), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> intro.get().isFinishing());
		shelf.restart().start().resume();
		// The book's sd-card folder goes, the index drops to three and another book's data stays;
		// the remaining books move up in row 0.
		waitUntil(() -> !sdFile("tellatec/CokeNovel/ji/jianying").exists() && index() != null && index().size() == 3);
		assertFalse(index().contains(new Book("剑影青山", "jianying", 0)));
		assertTrue(sdFile(BookmarkUtils.getBookDataPath("haixing")).isFile());
		waitUntil(() -> true);
		assertEquals(Arrays.asList("海上星图", "老街茶馆", "失落之书"), row(shelf.get(), 0));
	}

	// A book added from its online page is on the shelf at the next start.
	@Test
	public void bookAddedToTheShelfIsThereAtTheNextStart() throws Exception {
		// No index is written beforehand, so the shelf starts empty and writes its own index,
		// which is awaited first.
		ActivityController<ShelfActivity> shelf = launch();
		waitUntil(() -> index() != null);
		shelf.pause().stop();
		// The online page gets a url extra naming the server's info file; its action button adds
		// the book once loading has ended.
		Intent page = new Intent(shelf.get(), OnlineIntroductionActivity.class).putExtra("url", "info/haixing.dat");
		ActivityController<OnlineIntroductionActivity> online = Robolectric.buildActivity(OnlineIntroductionActivity.class, page).setup();
		waitUntil(() -> online.get().findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		online.get().findViewById(R.id.actionButton).performClick();
		online.get().finish();
		shelf.restart().start().resume();
		waitUntil(() -> index() != null && index().size() == 1);
		// freshStart before launching again shows the book comes from what was saved, not from the
		// earlier shelf.
		freshStart();
		assertEquals(Arrays.asList("海上星图", null, null), row(launch().get(), 0));
	}

	@Test
	public void backKeyShowsTheExitPrompt() throws Exception {
		ShelfActivity shelf = launch().get();
		// Back shows the exit prompt with prompt_message_1 and does not finish the shelf by
		// itself.
		shelf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(shelf.getString(R.string.prompt_message_1), shadowOf(prompt).getMessage().toString());
		assertFalse(shelf.isFinishing());
	}

	@Test
	public void toolbarOpensOnlineBooksAndProductShowcase() throws Exception {
		ShelfActivity shelf = launch().get();
		shelf.findViewById(R.id.shelfToolbarSecondButton).performClick();
		Intent online = shadowOf(shelf).getNextStartedActivity();
		shelf.findViewById(R.id.shelfToolbarThirdButton).performClick();
		Intent showcase = shadowOf(shelf).getNextStartedActivity();
		assertEquals(OnlineBookActivity.class.getName(), online.getComponent().getClassName());
		assertEquals(ProductDisplayActivity.class.getName(), showcase.getComponent().getClassName());
		// A non-null resolveActivity shows both targets are declared in the manifest.
		assertNotNull(shelf.getPackageManager().resolveActivity(showcase, 0));
		assertNotNull(shelf.getPackageManager().resolveActivity(online, 0));
	}
}
