/*
 * Drives the settings screen through Robolectric from the shelf and the reader. openSettings sends
 * MENU to a screen and builds the ConfigActivity it started, and close plays the lifecycle back so
 * the screen behind resumes with whatever the settings saved. Each test then checks the AppConfig
 * read back from files/conf.dat, the views' drawables and text colours, started intents, dialogs
 * or toasts. The update tests change fields on the inherited server object and put them back in
 * finally blocks. The quick-button test sets GdtAppwall's static points directly.
 */
package com.tellatec.cnf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.appwall.GdtAppwall;
import com.tellatec.cnf.activity.BaseActivity;
import com.tellatec.cnf.activity.ConfigActivity;
import com.tellatec.cnf.activity.ContentActivity;
import com.tellatec.cnf.activity.ShelfActivity;
import com.tellatec.cnf.loader.VersionChecker;
import com.tellatec.cnf.model.BookInfo;
import com.tellatec.cnf.model.Chapter;
import com.tellatec.config.AppConfig;
import com.tellatec.config.ReadingSession;
import com.tellatec.storage.InternalFileStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (MENU), its themes, full screen, updates, sharing and quick buttons. */
public class SettingsTest extends AppTestSupport {

	@Test
	public void menuOpensSettingsAndTheChosenThemeIsSavedAndShownByTheScreens() throws Exception {
		// Index t of each table belongs to theme t: choice[t] is the settings view that picks it,
		// and the other tables hold the drawable resource ids and ARGB text colours each screen
		// must show for it.
		int[] choice = {R.id.fontSmallerButton, R.id.fontLargerButton, R.id.lineSpacingMinusButton, R.id.lineSpacingPlusButton};
		int[] shelfBg = {R.drawable.bookstorage_bg_day, R.drawable.bookstorage_bg_dark, R.drawable.bookstorage_bg_evening_i, R.drawable.bookstorage_bg_excellent};
		int[] readerBg = {R.drawable.bgwhitesmall, R.drawable.bglinen, R.drawable.bgblack, R.drawable.bggrid};
		int[] readerText = {0xff000000, 0xff505050, 0xff111111, 0xff000000};
		int[] settingsBg = {R.drawable.bgwhite, R.drawable.bglinen, R.drawable.bgblack, R.drawable.bggrid};
		int[] settingsText = {0xff333333, 0xffcccccc, 0xff000000, 0xff000000};
		ActivityController<ShelfActivity> shelf = Robolectric.buildActivity(ShelfActivity.class).setup();
		// Themes 1, 2 and 3 come before 0, so each pass picks a theme other than the one before
		// it, and the loop ends on theme 0.
		for (int t : new int[] {1, 2, 3, 0}) {
			ActivityController<ConfigActivity> config = openSettings(shelf);
			config.get().findViewById(choice[t]).performClick();
			// Picking a theme finishes the settings at once; close then resumes the shelf, whose
			// background must already show the saved choice.
			assertTrue(config.get().isFinishing());
			close(config, shelf);
			// The chosen index is stored as the config's turn mode.
			assertEquals(t, savedConfig().getTurnMode());
			assertEquals(shelfBg[t], res(shelf.get().findViewById(R.id.mainLayout).getBackground()));

			// A reader opened after the change must pick the theme up at its start, and settings
			// opened from the reader take their own background and title colour from it.
			ActivityController<ContentActivity> reader = openReader();
			assertEquals(readerBg[t], res(reader.get().findViewById(R.id.rootLayout).getBackground()));
			assertEquals(readerText[t], ((TextView) reader.get().findViewById(R.id.contentText)).getCurrentTextColor());
			config = openSettings(reader);
			assertEquals(settingsBg[t], res(config.get().findViewById(R.id.rootLayout).getBackground()));
			assertEquals(settingsText[t], ((TextView) config.get().findViewById(R.id.titleLabel)).getCurrentTextColor());
			config.get().onBackPressed();
			close(config, reader);
		}
	}

	/** The toggle flips the full-screen flag only. */
	@Test
	public void fullScreenToggleIsSavedAppliedAndLeavesTheQuickButtons() throws Exception {
		// 250 points are enough to switch one quick button on, as the quick-button test shows. The
		// themeButton4 click turns on the second of the five, giving the 01000 that each pass
		// checks stays untouched.
		GdtAppwall.addPoints(250);
		ActivityController<ShelfActivity> shelf = Robolectric.buildActivity(ShelfActivity.class).setup();
		ActivityController<ConfigActivity> config = openSettings(shelf);
		config.get().findViewById(R.id.themeButton4).performClick();
		// Each click of themeButton2 flips the saved flag read by isVerticalText, first to true
		// and then back to false, and the window's FLAG_FULLSCREEN bit must follow it once the
		// shelf resumes.
		for (boolean on : new boolean[] {true, false}) {
			config.get().findViewById(R.id.themeButton2).performClick();
			assertTrue(config.get().isFinishing());
			close(config, shelf);
			assertEquals(on, savedConfig().isVerticalText());
			assertEquals("01000", quickButtons(savedConfig()));
			int flags = shelf.get().getWindow().getAttributes().flags;
			assertEquals(on, (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
			// Settings are reopened only for the second pass; after the last pass none is left
			// open.
			if (on) {
				config = openSettings(shelf);
			}
		}
	}

	/**
	 * The user's check runs from the settings. Confirming the dialog must end in a view intent for
	 * the apk MIME type, whose file is update.apk under tellatec/CokeNovel on the sd card and
	 * holds the same bytes as stubs/server/data/update.apk.
	 */
	@Test
	public void checkForUpdatesDownloadsTheNewVersionAndAsksToInstallIt() throws Exception {
		ActivityController<ShelfActivity> shelf = Robolectric.buildActivity(ShelfActivity.class).setup();
		checkForUpdates(shelf);
		AlertDialog ask = waitForDialog();
		assertEquals(text(R.string.prompt_message_5), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// started is a one-slot array so the lambda can keep the intent it finds; the download
		// runs in the background, so the intent is polled rather than read once.
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(shelf.get()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		File apk = new File(started[0].getData().getPath());
		assertEquals(sdFile("tellatec/CokeNovel/update.apk").getAbsoluteFile(), apk.getAbsoluteFile());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/update.apk")), Files.readAllBytes(apk.toPath()));
	}

	/** The mode the server gives at start sends the update to the browser. */
	@Test
	public void downloadModeIsReadAtStartAndModeTwoOpensTheUpdateInTheBrowser() throws Exception {
		// The old mode is kept and restored in finally so later tests see the server as it was.
		int mode = server.downloadMode;
		server.downloadMode = 2;
		try {
			ActivityController<ShelfActivity> shelf = Robolectric.buildActivity(ShelfActivity.class).setup();
			// The mode read at start lands in the saved config's screen-orientation field. Waiting
			// for it to be 2, and for the file to exist, makes sure the check below sees the new
			// mode.
			waitUntil(() -> savedConfig() != null && savedConfig().getScreenOrientation() == 2);
			checkForUpdates(shelf);
			waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs what the positive button posted, so the browser intent
			// has been started before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent view = shadowOf(shelf.get()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// Mode 2 hands the server's updateUrl to ACTION_VIEW instead of downloading.
			assertEquals(server.updateUrl, view.getDataString());
		} finally {
			server.downloadMode = mode;
		}
	}

	/** The check at the app's start stays silent; the user's check then says the app is up to date. */
	@Test
	public void withoutANewVersionTheUsersCheckSaysUpToDate() throws Exception {
		// 110 is the version served in this test, for which the check must find nothing newer; the
		// old value goes back in finally.
		int version = server.version;
		server.version = 110;
		try {
			// The pending flag makes the shelf's start run its own check; updateChecked reaching 1
			// marks that it ended, and no dialog may be up by then.
			ReadingSession.updateCheckPending = true;
			ActivityController<ShelfActivity> shelf = Robolectric.buildActivity(ShelfActivity.class).setup();
			waitUntil(() -> VersionChecker.updateChecked == 1);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			checkForUpdates(shelf);
			assertEquals(text(R.string.notice_message), shadowOf(waitForDialog()).getMessage().toString());
		} finally {
			server.version = version;
		}
	}

	/**
	 * resetButton is the view that shares: it must start a chooser titled title_share that wraps
	 * an ACTION_SEND intent carrying share_content as its text.
	 */
	@Test
	public void shareOpensAChooserWithTheShareText() {
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		config.findViewById(R.id.resetButton).performClick();
		Intent chooser = shadowOf(config).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(text(R.string.title_share), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(text(R.string.share_content), share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	/** The points gate: 250 points open one quick button, each 50 more one more. */
	@Test
	public void quickButtonsFollowThePointsGateAndTheReaderShowsThoseSwitchedOn() throws Exception {
		// The three tables are indexed by quick button, in the order quickButtons reads the
		// config: each button has a clickable row view, an icon, and its own refusal text.
		int[] button = {R.id.themeButton3, R.id.themeButton4, R.id.brightnessButton1, R.id.brightnessButton2, R.id.brightnessButton3};
		int[] icon = {R.id.bookmarkIcon1, R.id.bookmarkIcon2, R.id.bookmarkIcon3, R.id.bookmarkIcon4, R.id.bookmarkIcon5};
		int[] refusal = {R.string.tip_screen_size_0, R.string.tip_screen_size_1, R.string.tip_screen_size_2, R.string.tip_screen_size_3, R.string.tip_screen_size_4};
		ActivityController<ContentActivity> reader = openReader();
		ActivityController<ConfigActivity> config = openSettings(reader);
		ConfigActivity c = config.get();
		// Before any points are added, every click is refused with refusal[0] and leaves the icon
		// unchecked. For even i the click lands on the row view, for odd i on the icon.
		for (int i = 0; i < 5; i++) {
			click(c, i % 2 == 0 ? button[i] : icon[i], refusal[0]);
			assertEquals(R.drawable.unchecked, iconRes(c, icon[i]));
		}
		assertEquals("00000", quickButtons(c.settings));
		// Points go to 250 and then up by 50 per step. At 250 button 0 may be switched on, at 300
		// button 1, and so on until 450 allows all five. Each step also checks that the next
		// button is still refused with its own text, and the even/odd choice is swapped so both
		// views switch buttons on.
		for (int i = 0; i < 5; i++) {
			GdtAppwall.addPoints(i == 0 ? 250 : 50);
			click(c, i % 2 == 0 ? icon[i] : button[i], 0);
			assertEquals(R.drawable.checked, iconRes(c, icon[i]));
			if (i < 4) {
				click(c, button[i + 1], refusal[i + 1]);
				assertEquals(R.drawable.unchecked, iconRes(c, icon[i + 1]));
			}
		}
		assertEquals("11111", quickButtons(c.settings));
		// With points reset to zero, switching buttons 1 and 3 off shows no toast; their icons
		// show switch_off_repeat rather than unchecked.
		setStatic(GdtAppwall.class, "points", 0);
		click(c, icon[1], 0);
		click(c, button[3], 0);
		assertEquals(R.drawable.switch_off_repeat, iconRes(c, icon[1]));
		assertEquals(R.drawable.switch_off_repeat, iconRes(c, icon[3]));
		assertEquals("10101", quickButtons(c.settings));
		c.onBackPressed();
		close(config, reader);
		// These reader views, in the same order as quickButtons, must be visible exactly where the
		// saved pattern has a 1.
		int[] shown = {R.id.brightnessButton, R.id.nightButton, R.id.fontButton, R.id.shareButton, R.id.backButton};
		String visible = "";
		for (int id : shown) {
			visible += reader.get().findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
		}
		assertEquals("10101", visible);
	}

	/** Clicks a view of the settings; a refusal (string id, or 0 for none) is the toast it must show. */
	private static void click(ConfigActivity c, int viewId, int refusal) {
		// The toast count is taken before the click and compared after idling the main looper, so
		// a toast posted by the click is counted; exactly one more toast, or none, is allowed.
		int toasts = ShadowToast.shownToastCount();
		c.findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts + (refusal == 0 ? 0 : 1), ShadowToast.shownToastCount());
		if (refusal != 0) {
			assertEquals(text(refusal), ShadowToast.getTextOfLatestToast());
		}
	}

	/** MENU on a screen opens the settings; the screen waits behind them. */
	private static ActivityController<ConfigActivity> openSettings(ActivityController<? extends BaseActivity> screen) {
		// MENU must be handled and must start ConfigActivity. The screen is paused by hand, and
		// the settings are built from that same intent so its extras reach them.
		assertTrue(screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		Intent next = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(ConfigActivity.class.getName(), next.getComponent().getClassName());
		screen.pause();
		return Robolectric.buildActivity(ConfigActivity.class, next).setup();
	}

	/** The finished settings go away and the screen behind them comes back. */
	private static void close(ActivityController<ConfigActivity> config, ActivityController<?> screen) {
		// The order is Android's when a finishing activity is on top: the top pauses, the one
		// below resumes, then the top stops and is destroyed.
		config.pause();
		screen.resume();
		config.stop().destroy();
	}

	/**
	 * themeButton1 in the settings starts the update check and finishes the settings at once.
	 */
	private static void checkForUpdates(ActivityController<ShelfActivity> shelf) {
		ActivityController<ConfigActivity> config = openSettings(shelf);
		config.get().findViewById(R.id.themeButton1).performClick();
		assertTrue(config.get().isFinishing());
		close(config, shelf);
	}

	/**
	 * The dialog can come from background work, so it is polled until one exists.
	 */
	private static AlertDialog waitForDialog() throws Exception {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The reader on a one-chapter book, as the catalog starts it. */
	private static ActivityController<ContentActivity> openReader() {
		// Sets the ReadingSession's current book and a one-chapter list before the reader starts;
		// the intent's book index, position and percent are all 0.
		Chapter chapter = new Chapter();
		chapter.setLabel("第一章");
		chapter.setText("1.html");
		ReadingSession.getInstance().setCurrentBook(new BookInfo("测试书", "ceshi", null, null,
				"http://novel.example/html/ceshi/index.html", "http://novel.example/html/ceshi/index.html",
				null, null, null, "UTF-8", "false", null, "<div id=\"content\">", "</div>", null, null));
		ReadingSession.getInstance().setChapters(new ArrayList<Chapter>(Collections.singletonList(chapter)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
				.putExtra("bookIndex", 0).putExtra("position", 0).putExtra("percent", 0);
		return Robolectric.buildActivity(ContentActivity.class, intent).setup();
	}

	/**
	 * Reads the config as stored on disk, not the in-memory instance; the downloadMode test treats
	 * null as not written yet.
	 */
	private static AppConfig savedConfig() {
		return (AppConfig) InternalFileStore.readObject("files/conf.dat");
	}

	/** The five quick buttons in the settings' order, 1 for on. */
	private static String quickButtons(AppConfig c) {
		// The order is keep screen on, night mode, status bar, volume-key turning, auto
		// brightness; for example, only the first two on gives 11000.
		boolean[] on = {c.isKeepScreenOn(), c.isNightMode(), c.isShowStatusBar(), c.isVolumeKeyTurn(), c.isAutoBrightness()};
		String s = "";
		for (boolean b : on) {
			s += b ? "1" : "0";
		}
		return s;
	}

	private static int iconRes(ConfigActivity c, int iconId) {
		return res(((ImageView) c.findViewById(iconId)).getDrawable());
	}

	/**
	 * Robolectric's shadow records the resource id a drawable was created from, so backgrounds and
	 * icons compare against R.drawable ids.
	 */
	private static int res(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
