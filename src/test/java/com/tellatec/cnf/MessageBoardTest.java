/*
 * Drives MessageManActivity under Robolectric against a StubServer of its own, started before each
 * test and stopped after it. The http.proxyPort system property points at that server, so the
 * board's requests reach it. serverOutOfReach moves the property to a closed port so that the next
 * requests fail, and tests then put it back to see a retry succeed. open builds the screen and
 * finds its views, row and footer read the list's texts, and field reads the activity's private
 * busy flag so a test can wait for a send or load to end.
 */
package com.tellatec.cnf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellatec.cnf.activity.MessageManActivity;
import com.tellatec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message board (MessageManActivity). */
public class MessageBoardTest extends AppTestSupport {

	private MessageManActivity board;
	private ListView list;
	private EditText box;
	private View send;
	private TextView title;
	/** The board's own server: its messages are the 6 of the data and what the test sends. */
	private StubServer boardServer;
	/** A finger on the screen: the list scrolls only when the user scrolls it. */
	@Before
	public void touchModeAndOwnServer() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		phoneLatency();
		boardServer = StubServer.start(0);
		// Points the HTTP proxy port at this server, so the messages posted here and the board's
		// requests meet in it.
		System.setProperty("http.proxyPort", String.valueOf(boardServer.port()));
	}

	@After
	public void stopOwnServer() {
		boardServer.stop();
	}

	private void open() throws Exception {
		board = Robolectric.buildActivity(MessageManActivity.class).setup().get();
		list = board.findViewById(R.id.yuedu_bookfeedbacklistview);
		box = board.findViewById(R.id.yuedu_bookfeedbackheadderviewthird_messageinput);
		send = board.findViewById(R.id.yuedu_bookfeedbackheadderviewthird_sendbutton);
		title = board.findViewById(R.id.yuedu_bookfeedbackheadderviewtwo_titletext);
		// Returns once the list has more than one entry, that is, once a page of messages has
		// joined the footer.
		waitUntil(() -> list.getCount() > 1);
	}

	@Test
	public void messagesLoadInPagesOf20AsTheListScrolls() throws Exception {
		postFifteen();
		open();
		// 21 entries: the first page of 20 of the 21 messages, plus the footer; the newest,
		// message 15, comes first.
		assertEquals(21, list.getCount());
		assertEquals("第15条留言", row(0));
		assertEquals(board.getString(R.string.loading), footer());
		// Selecting entry 20, the footer, brings the list to its end and asks for the second page:
		// 1 message, so 22 entries and the all-loaded footer.
		list.setSelection(20);
		waitUntil(() -> list.getCount() == 22);
		assertEquals(board.getString(R.string.all_loaded), footer());
		// count - 2 is the last message, the entry just above the footer.
		assertEquals("应用很流畅，离线阅读也方便。", row(list.getCount() - 2));
	}

	@Test
	public void aSentMessageComesFirstAndAFailedSendCanBeSentAgain() throws Exception {
		postFifteen();
		open();
		serverOutOfReach();
		box.setText("这条发不出去");
		send.performClick();
		// The box empties and the title shows the sending text at once, before the request ends.
		assertEquals("", box.getText().toString());
		assertEquals(board.getString(R.string.tip_sending), title.getText().toString());
		// Waits for the failed send to end before the port is put back.
		waitUntil(() -> !(Boolean) field("busy"));

		System.setProperty("http.proxyPort", String.valueOf(boardServer.port()));
		String text = "好书".repeat(100); // 600 bytes, the most a message may have
		box.setText(text);
		send.performClick();
		assertEquals("", box.getText().toString());
		assertEquals(board.getString(R.string.tip_sending), title.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
		// the list reloads from its first page, the new message first
		waitUntil(() -> title.getText().toString().equals(board.getString(R.string.yuedu_refresh)) && list.getCount() > 1);
		// Gives a stray second page time to arrive; the count must still be 21, the first page of
		// 20 and the footer.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(21, list.getCount());
		assertEquals(text, row(0));
		assertEquals(board.getString(R.string.loading), footer());
	}

	@Test
	public void emptyOrOver600BytesStaysInTheBoxAndASecondSendShowsTheBusyText() throws Exception {
		open();
		// Empty, blank, and 201 characters of 3 UTF-8 bytes each (603 bytes): none is sent, the
		// text stays and the title keeps its idle text.
		for (String text : new String[] { "", "   ", "好".repeat(201) }) {
			box.setText(text);
			send.performClick();
			assertEquals(text, box.getText().toString());
			assertEquals(board.getString(R.string.yuedu_refresh), title.getText().toString());
		}
		// sends that fail, so that no reload follows them
		serverOutOfReach();
		box.setText("第一条");
		send.performClick();
		box.setText("第二条");
		// The second click comes while the first send is still under way, so the board answers
		// with the tip_sending_msg toast.
		send.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(board.getString(R.string.tip_sending_msg), ShadowToast.getTextOfLatestToast());
		waitUntil(() -> !(Boolean) field("busy"));
	}

	@Test
	public void aPageThatFailedLoadsAtTheNextScroll() throws Exception {
		postFifteen();
		open();
		serverOutOfReach();
		list.setSelection(20);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500); // the second page fails
		// The failed load is over only when busy is false; the count stays 21, as no page joined.
		waitUntil(() -> !(Boolean) field("busy"));
		assertEquals(21, list.getCount());
		System.setProperty("http.proxyPort", String.valueOf(boardServer.port()));
		list.setSelection(20);
		waitUntil(() -> list.getCount() == 22);
		assertEquals("应用很流畅，离线阅读也方便。", row(20));
		assertEquals(board.getString(R.string.all_loaded), footer());
	}

	@Test
	public void scrollingWhileAPageLoadsFetchesItOnce() throws Exception {
		postFifteen();
		board = Robolectric.buildActivity(MessageManActivity.class).setup().get();
		list = board.findViewById(R.id.yuedu_bookfeedbacklistview);
		// the first page is on its way and the list, at its end, is scrolled again
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> list.getCount() > 1);
		// Time for a second request, if the extra scroll made one, to add rows; a single fetch
		// leaves 21 entries with message 15 first.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(21, list.getCount());
		assertEquals("第15条留言", row(0));
	}

	/** The next requests fail: the app's HTTP goes to a port where nothing listens. */
	static void serverOutOfReach() throws Exception {
		// Binding port 0 takes a free port; the try block closes the socket before the method
		// returns, so that port then refuses connections.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	private String row(int position) {
		// Builds the row afresh from the adapter, so rows scrolled off screen can be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.m_content)).getText().toString();
	}

	private String footer() {
		return ((TextView) board.findViewById(R.id.yuedu_bookshelfactivityfifth_footerviewtext)).getText().toString();
	}

	private Object field(String name) throws Exception {
		Field f = MessageManActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(board);
	}

	/** With the 6 messages of the data, 21: a second page of 1. */
	private static void postFifteen() throws Exception {
		for (int i = 1; i <= 15; i++) {
			post("第" + i + "条留言");
		}
	}

	/** Posts a message to the board as the app does. */
	private static void post(String msg) throws Exception {
		// With the proxy port set before each test, this request lands in the test's own server,
		// and the trimmed answer must be 1.
		HttpURLConnection c = (HttpURLConnection) new URL("http://board.example/novel/addMsg.php").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("msg=" + URLEncoder.encode(msg, "UTF-8")).getBytes("UTF-8"));
		assertEquals("1", new String(c.getInputStream().readAllBytes(), "UTF-8").trim());
	}
}
