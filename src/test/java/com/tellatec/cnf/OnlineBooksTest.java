/*
 * Drives the online book list, a book's online page, and the shelf, introduction and reading
 * screens that a book added there leads to, under Robolectric against the support class's server.
 * Each list shows pages of 20 books plus a footer entry counted by getCount, so 21 entries means
 * one page and 31 means two. A failed load is made by MessageBoardTest.serverOutOfReach and undone
 * by pointing the proxy port back at server. The helpers read texts from rows the adapter builds
 * afresh, and next checks which screen an activity started and hands on its intent.
 */
package com.tellatec.cnf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellatec.cnf.activity.ContentActivity;
import com.tellatec.cnf.activity.IntroductionActivity;
import com.tellatec.cnf.activity.MessageManActivity;
import com.tellatec.cnf.activity.OnlineBookActivity;
import com.tellatec.cnf.activity.OnlineIntroductionActivity;
import com.tellatec.cnf.activity.ShelfActivity;
import com.tellatec.config.ReadingSession;
import com.tellatec.reader.BookmarkUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online books (OnlineBookActivity) and a book's online page. */
public class OnlineBooksTest extends AppTestSupport {

	/** A finger on the screen: lists scroll only when the user scrolls them. */
	@Before
	public void touchMode() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		phoneLatency();
	}

	@Test
	public void browseLoadsPagesOf20UntilAllAreLoaded() throws Exception {
		OnlineBookActivity a = Robolectric.buildActivity(OnlineBookActivity.class).setup().get();
		ListView list = a.findViewById(R.id.yuedubooklist_bookslistview);
		// 21 entries: 20 books and the footer, which still shows the loading text.
		waitUntil(() -> list.getCount() == 21);
		assertTrue(row(list, 0).startsWith("书名： 剑影青山\n作者： 秦远"));
		assertEquals(a.getString(R.string.loading), footer(a));
		list.setSelection(list.getCount() - 1);
		// The second page holds 10 books: 30 plus the footer, and row 29 is the last book.
		waitUntil(() -> list.getCount() == 31);
		assertTrue(row(list, 29).startsWith("书名： 红莲剑歌"));
		assertEquals(a.getString(R.string.all_loaded), footer(a));
	}

	@Test
	public void searchListsMatchesAndTheActionButtonEndsIt() throws Exception {
		OnlineBookActivity a = Robolectric.buildActivity(OnlineBookActivity.class).setup().get();
		ListView list = a.findViewById(R.id.yuedubooklist_bookslistview);
		EditText box = a.findViewById(R.id.yuedu_bookmalllayoutheadderviewtwo_searchinputed);
		View search = a.findViewById(R.id.yuedu_bookmalllayoutheadderviewtwo_searchbutton);
		Button action = a.findViewById(R.id.yuedu_bookmalllayoutheadderviewtwo_actionbutton);
		waitUntil(() -> list.getCount() == 21);
		// the box's prompt text, or nothing, is no key: the list stays as it is
		assertEquals(a.getString(R.string.search_tip), box.getText().toString());
		search.performClick();
		// A click on the box clears its prompt text, and a search with the box empty changes
		// nothing.
		box.performClick();
		assertEquals("", box.getText().toString());
		search.performClick();
		assertEquals(21, list.getCount());

		// "n" is in the English names of 21 books: two pages
		box.setText("n");
		// Enter in the box searches: 20 matches and the footer first, then after the scroll the
		// 21st match at row 20.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		frame();
		waitUntil(() -> list.getCount() == 21);
		assertTrue(row(list, 0).startsWith("书名： 剑影青山"));
		assertEquals(a.getString(R.string.loading), footer(a));
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.getCount() == 22);
		assertTrue(row(list, 20).startsWith("书名： 红莲剑歌"));
		assertEquals(a.getString(R.string.all_loaded), footer(a));
		// While a search is shown the action button cancels it; otherwise it reads refresh and
		// opens the message board.
		assertEquals(a.getString(R.string.yuedu_cancel), action.getText().toString());

		action.performClick();
		frame();
		// Cancelling opens no screen: it empties the box and reloads the first page of all books.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("", box.getText().toString());
		waitUntil(() -> list.getCount() == 21);
		// the first page only, as at the start: no second page comes with it
		Thread.sleep(300);
		frame();
		assertEquals(21, list.getCount());
		assertTrue(row(list, 0).startsWith("书名： 剑影青山"));
		assertEquals(a.getString(R.string.loading), footer(a));
		assertEquals(a.getString(R.string.yuedu_refresh), action.getText().toString());
	}

	@Test
	public void outsideASearchTheActionButtonOpensTheMessageBoard() throws Exception {
		OnlineBookActivity a = Robolectric.buildActivity(OnlineBookActivity.class).setup().get();
		a.findViewById(R.id.yuedu_bookmalllayoutheadderviewtwo_actionbutton).performClick();
		// next fails unless the click started MessageManActivity.
		next(a, MessageManActivity.class);
	}

	@Test
	public void aBookAddedFromItsOnlinePageIsOnTheShelfAndReads() throws Exception {
		ActivityController<ShelfActivity> shelfScreen = Robolectric.buildActivity(ShelfActivity.class).setup();
		ShelfActivity shelf = shelfScreen.get();
		shelf.findViewById(R.id.shelfToolbarSecondButton).performClick();
		// The shelf's second toolbar button starts the online list, built from that intent; the
		// shelf is then paused and stopped, as a screen under another is.
		OnlineBookActivity online = Robolectric.buildActivity(OnlineBookActivity.class, next(shelf, OnlineBookActivity.class)).setup().get();
		shelfScreen.pause().stop();
		ListView list = online.findViewById(R.id.yuedubooklist_bookslistview);
		// Waits for laid-out children too, not only for the adapter's count.
		waitUntil(() -> list.getCount() == 21 && list.getChildCount() > 1);
		// a book of the second page
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.getCount() == 31);
		// Position 23 is in the second page, entries 20 to 29.
		list.performItemClick(null, 23, 23);

		OnlineIntroductionActivity page = Robolectric.buildActivity(OnlineIntroductionActivity.class,
				next(online, OnlineIntroductionActivity.class)).setup().get();
		TextView info = page.findViewById(R.id.introductionInfoText);
		// The page's text comes from the server; an empty info text means it has not arrived yet.
		waitUntil(() -> info.length() > 0);
		assertEquals("作者：秦远\n书名：天涯客栈\n书籍分类：武侠\n是否完结：完结", info.getText().toString());
		assertTrue(text(page.findViewById(R.id.descriptionText)).startsWith("        内容简介：大漠边的客栈只有三间房"));
		ImageView cover = page.findViewById(R.id.bookCoverImage);
		assertEquals(View.VISIBLE, cover.getVisibility());
		assertEquals(R.drawable.cover_default, shadowOf(cover.getDrawable()).getCreatedFromResId());

		page.findViewById(R.id.actionButton).performClick();
		// The action button writes a file at BookmarkUtils.getBookDataPath for the book's key,
		// tianya, and shows the find_fav toast.
		assertTrue(sdFile(BookmarkUtils.getBookDataPath("tianya")).isFile());
		assertEquals(page.getString(R.string.find_fav), ShadowToast.getTextOfLatestToast());
		page.onBackPressed();
		online.onBackPressed();
		// Back on the shelf, restarted and resumed, the added book becomes its first entry.
		shelfScreen.restart().resume();
		waitUntil(() -> "天涯客栈".equals(firstShelfBook(shelf)));

		// a new start reads the shelf's index
		waitUntil(() -> ShelfTest.index() != null && ShelfTest.index().size() == 1);
		// Only once the shelf's index holds the one book does the test call freshStart, and the
		// new shelf screen must then show the book.
		freshStart();
		ShelfActivity again = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		waitUntil(() -> "天涯客栈".equals(firstShelfBook(again)));

		((ListView) again.findViewById(R.id.shelfList)).getChildAt(0).findViewById(R.id.left_button).performClick();
		IntroductionActivity book = Robolectric.buildActivity(IntroductionActivity.class, next(again, IntroductionActivity.class)).setup().get();
		waitUntil(() -> "目录加载成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("最新章节：第2章 秘密", text(book.findViewById(R.id.yueduintroduction_lastestchaptertextview)));
		book.findViewById(R.id.yueduintroduction_secondButton).performClick();
		ContentActivity reading = Robolectric.buildActivity(ContentActivity.class, next(book, ContentActivity.class)).setup().get();
		waitUntil(() -> text(reading.findViewById(R.id.contentText)).contains("大漠边上的客栈只有三间客房"));
	}

	@Test
	public void theKeyboardsActionKeySearches() throws Exception {
		OnlineBookActivity a = Robolectric.buildActivity(OnlineBookActivity.class).setup().get();
		ListView list = a.findViewById(R.id.yuedubooklist_bookslistview);
		EditText box = a.findViewById(R.id.yuedu_bookmalllayoutheadderviewtwo_searchinputed);
		waitUntil(() -> list.getCount() == 21);
		box.setText("tianya");
		// the keyboard's action key comes as an editor action without a key event
		box.onEditorAction(EditorInfo.IME_ACTION_NONE);
		// 2 entries: the single match and the footer.
		waitUntil(() -> list.getCount() == 2);
		assertTrue(row(list, 0).startsWith("书名： 天涯客栈"));
	}

	@Test
	public void aPageThatFailedLoadsAtTheNextScroll() throws Exception {
		OnlineBookActivity a = Robolectric.buildActivity(OnlineBookActivity.class).setup().get();
		ListView list = a.findViewById(R.id.yuedubooklist_bookslistview);
		waitUntil(() -> list.getCount() == 21);
		MessageBoardTest.serverOutOfReach();
		list.setSelection(list.getCount() - 1);
		frame();
		Thread.sleep(500); // the second page fails
		frame();
		// The failed second page leaves the 21 entries of the first.
		assertEquals(21, list.getCount());
		// Back to the support class's server, so the next scroll loads the page.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.getCount() == 31);
		assertTrue(row(list, 29).startsWith("书名： 红莲剑歌"));
	}

	@Test
	public void scrollingWhileAPageLoadsLoadsItOnce() throws Exception {
		OnlineBookActivity a = Robolectric.buildActivity(OnlineBookActivity.class).setup().get();
		ListView list = a.findViewById(R.id.yuedubooklist_bookslistview);
		// the first page is on its way and the list, at its end, is scrolled again
		list.setSelection(0);
		frame();
		waitUntil(() -> list.getCount() == 21);
		// Time for a second fetch, if the extra scroll made one; one fetch leaves 21 entries and a
		// footer still waiting for the next page.
		Thread.sleep(300);
		frame();
		assertEquals(21, list.getCount());
		assertEquals(a.getString(R.string.loading), footer(a));
	}

	@Test
	public void addingABookWhosePageDidNotLoadAddsNothing() throws Exception {
		// The page opens while the server is out of reach, so it never gets its book's data.
		MessageBoardTest.serverOutOfReach();
		OnlineIntroductionActivity page = Robolectric.buildActivity(OnlineIntroductionActivity.class,
				new Intent().putExtra("url", "tianya")).setup().get();
		page.findViewById(R.id.actionButton).performClick();
		// With nothing loaded, adding puts no book in the session and shows no toast.
		assertEquals(0, ReadingSession.getInstance().getBooks().size());
		assertNull(ShadowToast.getLatestToast());
	}

	/** The next frame, drawn as soon as the list changes, long before the server answers. */
	private static void frame() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent next(Activity from, Class<?> screen) {
		// Takes the next started intent off Robolectric's record; with none it is null and the
		// test errors here.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(View view) {
		// A TextView gives its own text; any other view, such as a row or footer, gives its
		// titleText child's.
		return ((TextView) (view instanceof TextView ? view : view.findViewById(R.id.titleText))).getText().toString();
	}

	private static String row(ListView list, int position) {
		// Builds the row afresh, so rows off screen can be read.
		return text(list.getAdapter().getView(position, null, list));
	}

	private static String footer(Activity a) {
		return text(a.findViewById(R.id.yuedu_bookshelfactivityfifth_footerviewtext));
	}

	private static String firstShelfBook(ShelfActivity shelf) {
		ListView rows = shelf.findViewById(R.id.shelfList);
		// Null until the shelf's first row exists with its left button shown, so waitUntil can
		// poll it.
		View button = rows.getChildCount() == 0 ? null : rows.getChildAt(0).findViewById(R.id.left_button);
		return button == null || !button.isShown() ? null : text(button);
	}
}
