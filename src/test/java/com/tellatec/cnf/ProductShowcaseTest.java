package com.tellatec.cnf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.tellatec.cnf.activity.ProductDisplayActivity;
import com.tellatec.cnf.activity.ShelfActivity;
import com.tellatec.cnf.activity.tabs.BookDisplayActivity;
import com.tellatec.cnf.activity.tabs.OtherDisplayActivity;
import com.tellatec.cnf.activity.tabs.PictureDisplayActivity;
import com.tellatec.config.AppConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowTabHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product showcase: the three tab activities run directly, as the tab host starts them,
 * against the stand-in server (23 books, 5 pictures, 4 others); the container as far as
 * Robolectric's TabHost lets it run.
 */
public class ProductShowcaseTest extends AppTestSupport {

	private static final ProxySelector PROXIES = ProxySelector.getDefault();

	/** Held while a request must wait, as a phone's network answers after the screen redraws. */
	private static volatile CountDownLatch network = new CountDownLatch(0);

	/** The app's requests, and whether the network is down (a request then finds no server). */
	private static final AtomicInteger requests = new AtomicInteger();
	private static volatile boolean down;

	private static final Class<?>[] TABS = { BookDisplayActivity.class, PictureDisplayActivity.class, OtherDisplayActivity.class };
	private static final int[] LISTS = { R.id.book_list, R.id.picture_list, R.id.other_list };

	/** A phone's user touches the screen: no list keeps a selection that drags it to its footer. */
	@Before
	public void phone() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				requests.incrementAndGet();
				try {
					network.await();
				} catch (InterruptedException e) {
				}
				return down ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)))
						: PROXIES.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	@After
	public void wiredNetwork() {
		ProxySelector.setDefault(PROXIES);
		network = new CountDownLatch(0);
		down = false;
		requests.set(0);
	}

	@Test
	public void booksTabPagesRefreshesSearchesAndOpensUrls() throws Exception {
		BookDisplayActivity a = Robolectric.buildActivity(BookDisplayActivity.class).setup().get();
		ListView list = a.findViewById(R.id.book_list);
		waitUntil(() -> rows(list) == 20);
		assertEquals("正在加载…", footer(list));
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> "已全部加载".equals(footer(list)));
		assertEquals(23, rows(list));

		a.findViewById(R.id.submitButton).performClick();
		waitUntil(() -> rows(list) == 20);
		assertEquals("正在加载…", footer(list));

		EditText box = a.findViewById(R.id.search_input);
		box.performClick();
		box.setText("秦远");
		// The emptied list redraws before the answer comes, as on a phone's network.
		network = new CountDownLatch(1);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		shadowOf(Looper.getMainLooper()).idle();
		network.countDown();
		waitUntil(() -> "已全部加载".equals(footer(list)));
		assertEquals(3, rows(list));
		assertTrue(row(list, 1).contains("雪路千里"));
		assertOpens(a, list.getChildAt(1).findViewById(R.id.button), "http://www.bookhub.example/soft/xuelu.apk");

		a.findViewById(R.id.search_button).performClick();
		waitUntil(() -> rows(list) == 20);
		assertEquals(a.getString(R.string.search_tip), box.getText().toString());
		assertTrue(row(list, 0).contains("剑影青山"));
	}

	@Test
	public void enterWithThePromptOrAnEmptyBoxSearchesNothing() throws Exception {
		BookDisplayActivity a = Robolectric.buildActivity(BookDisplayActivity.class).setup().get();
		ListView list = a.findViewById(R.id.book_list);
		waitUntil(() -> rows(list) == 20);
		EditText box = a.findViewById(R.id.search_input);
		for (String key : new String[] { a.getString(R.string.search_tip), "" }) {
			box.setText(key);
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			assertEquals(20, rows(list));
		}
	}

	@Test
	public void picturesTabLoadsShowsTheEndAndOpensUrls() throws Exception {
		Activity a = Robolectric.buildActivity(PictureDisplayActivity.class).setup().get();
		ListView list = a.findViewById(R.id.picture_list);
		waitUntil(() -> "已全部加载".equals(footer(list)));
		assertEquals(5, rows(list));
		assertEquals("江南烟雨", row(list, 1));
		assertOpens(a, list.getChildAt(1).findViewById(R.id.listitem_pic_button), "http://www.novelreader.example/pic/yanyu.apk");
	}

	@Test
	public void othersTabLoadsShowsTheEndAndOpensUrls() throws Exception {
		Activity a = Robolectric.buildActivity(OtherDisplayActivity.class).setup().get();
		ListView list = a.findViewById(R.id.other_list);
		waitUntil(() -> "已全部加载".equals(footer(list)));
		assertEquals(4, rows(list));
		assertEquals("记账本", row(list, 1));
		assertOpens(a, list.getChildAt(1).findViewById(R.id.button), "http://www.bookhub.example/other/account.apk");
	}

	/** A page that arrives while the screen draws its list joins the list on the UI thread, as it is told. */
	@Test
	public void aPageJoinsTheListOnTheUiThread() throws Exception {
		for (int t = 0; t < 3; t++) {
			network = new CountDownLatch(1);
			ListView list = Robolectric.buildActivity(TABS[t].asSubclass(Activity.class)).setup().get().findViewById(LISTS[t]);
			waitUntil(() -> requests.get() > 0);
			network.countDown();
			long end = System.currentTimeMillis() + 10000;
			while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			// the loader has handed on its page: until the UI thread runs, the list has what it drew
			// (a list whose adapter changed untold throws at its next layout)
			assertEquals(list.getCount(), list.getAdapter().getCount());
			waitUntil(() -> rows(list) > 0);
			requests.set(0);
		}
	}

	/** Scrolling at the list's bottom while its page loads asks for the page once. */
	@Test
	public void scrollingWhileAPageLoadsAsksForItOnce() throws Exception {
		for (int t = 0; t < 3; t++) {
			network = new CountDownLatch(1);
			requests.set(0);
			ListView list = Robolectric.buildActivity(TABS[t].asSubclass(Activity.class)).setup().get().findViewById(LISTS[t]);
			// each layout at the list's bottom calls onScroll, as a finger lingering there does
			for (int i = 0; i < 3; i++) {
				list.requestLayout();
				shadowOf(Looper.getMainLooper()).idle();
			}
			waitUntil(() -> requests.get() > 0);
			Thread.sleep(300);
			assertEquals(1, requests.get());
			network.countDown();
			waitUntil(() -> "已全部加载".equals(footer(list)) || rows(list) == 20);
		}
	}

	/** A page that fails is asked for again when the user scrolls, not before; then it loads. */
	@Test
	public void aFailedPageLoadsAtTheNextScroll() throws Exception {
		String[] firsts = { "剑影青山", "山水长卷", "万年历" };
		for (int t = 0; t < 3; t++) {
			down = true;
			requests.set(0);
			Activity a = Robolectric.buildActivity(TABS[t].asSubclass(Activity.class)).setup().get();
			ListView list = a.findViewById(LISTS[t]);
			failedThenScrolled(list);
			assertTrue(row(list, 0).contains(firsts[t]));
			if (t == 0) {
				down = true;
				requests.set(0);
				EditText box = a.findViewById(R.id.search_input);
				box.setText("秦远");
				box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
				failedThenScrolled(list);
				assertEquals(3, rows(list));
			}
		}
	}

	/**
	 * Robolectric's TabHost records the tabs and hangs their indicators on the host, not in the
	 * TabWidget, and starts no tab activity: onCreate stops at the empty widget's first child. The
	 * test then puts the indicators into the widget and selects one, as the real host does, and
	 * lets updateTabAppearance style them.
	 */
	@Test
	public void containerBuildsItsTabsAndStylesThemForTheTheme() throws Exception {
		AppConfig.getInstance().setTurnMode(1);
		AppConfig.getInstance().setVerticalText(true);
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		shelf.findViewById(R.id.shelfToolbarThirdButton).performClick();
		ActivityController<ProductDisplayActivity> c =
				Robolectric.buildActivity(ProductDisplayActivity.class, shadowOf(shelf).getNextStartedActivity());
		assertThrows(NullPointerException.class, c::create);
		ProductDisplayActivity a = c.get();
		TabHost host = a.getTabHost();
		TabWidget widget = a.getTabWidget();
		assertEquals(0, widget.getChildCount());
		String[] tags = { "book", "picture", "other" }, titles = { "书籍", "图片", "其他" };
		Class<?>[] tabs = { BookDisplayActivity.class, PictureDisplayActivity.class, OtherDisplayActivity.class };
		for (int i = 0; i < 3; i++) {
			ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(host).getSpecByTag(tags[i]));
			assertEquals(tabs[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
			View indicator = spec.getIndicatorAsView();
			assertEquals(titles[i], ((TextView) indicator.findViewById(R.id.titleText)).getText().toString());
			host.removeView(indicator);
			widget.addView(indicator);
			indicator.setSelected(i == 1);
		}

		a.updateTabAppearance();
		assertEquals(R.drawable.blackbg_dark, shadowOf(widget.getBackground()).getCreatedFromResId());
		for (int i = 0; i < 3; i++) {
			TextView title = widget.getChildAt(i).findViewById(R.id.titleText);
			assertEquals(Color.rgb(0x56, 0x5f, 0x6f), title.getCurrentTextColor());
			if (i == 1) {
				assertEquals(R.drawable.tab_selected_dark, shadowOf(title.getBackground()).getCreatedFromResId());
			} else {
				assertNull(title.getBackground());
			}
		}
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	/** The network is down: one request fails and none follows by itself; it comes back and the user scrolls. */
	private static void failedThenScrolled(ListView list) throws Exception {
		waitUntil(() -> requests.get() == 1 && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(th -> Arrays.toString(th.getStackTrace()).contains(".tabs.")));
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals(1, requests.get());
		assertEquals(0, rows(list));
		down = false;
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> rows(list) > 0);
	}

	/** Rows of the list, without its footer. */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The text of a row, as the list's adapter builds it. */
	private static String row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(v.findViewById(R.id.text) != null ? R.id.text : R.id.listitem_pic_text)).getText().toString();
	}

	/** The footer's text: loading or all loaded. */
	private static String footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		return ((TextView) footer.findViewById(R.id.textView)).getText().toString();
	}

	private static void assertOpens(Activity a, View button, String url) {
		button.performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}
}
