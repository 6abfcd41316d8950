package com.tellatec.cnf;

import android.os.Environment;
import android.os.Looper;

import com.tellatec.cnf.loader.VersionChecker;
import com.tellatec.config.AppConfig;
import com.tellatec.config.ReadingSession;
import com.tellatec.storage.InternalFileStore;
import com.tellatec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: points the app's HTTP at the stand-in server (started once, in-process, on a free
 * port), mounts the sd card, and puts the app's static state back to a fresh start before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected static StubServer server;

	@Before
	public final void freshStart() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setStatic(InternalFileStore.class, "rootPath", null);
		InternalFileStore.setContext(RuntimeEnvironment.getApplication());
		setStatic(AppConfig.class, "instance", null);
		newSession();
		ReadingSession.noticeShown = false;
		ReadingSession.updateCheckRunning = false;
		ReadingSession.updatePromptShown = false;
		ReadingSession.configScreenOpen = false;
		ReadingSession.screenWidth = 0;
		ReadingSession.screenHeight = 0;
		ReadingSession.statusBarHeight = 0;
		ReadingSession.contentHeight = 0;
		ReadingSession.shelfChange = -1;
		ReadingSession.updateCheckPending = false;
		VersionChecker.updateChecked = 0;
		setStatic(com.qq.e.appwall.GdtAppwall.class, "points", 0);
	}

	/**
	 * Ends the app's threads that outlive a test: with an empty session the readers' progress savers
	 * (they save every 15 s for good) fail and stop once woken.
	 */
	@After
	public final void endAppThreads() throws Exception {
		newSession();
		for (int i = 0; i < 100; i++) {
			boolean busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				String stack = Arrays.toString(t.getStackTrace());
				if (t != Thread.currentThread() && stack.contains("com.tellatec.")) {
					busy = true;
					if (stack.contains("SaveProgressTask")) {
						t.interrupt();
					}
				}
			}
			if (!busy) {
				return;
			}
			Thread.sleep(50);
		}
	}

	private static ProxySelector direct;

	/** The network's latency: every request of the app waits 100 ms, as on a phone, so a frame comes first. */
	protected static void phoneLatency() {
		direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				return direct.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				direct.connectFailed(uri, address, e);
			}
		});
	}

	@After
	public final void noLatency() {
		if (direct != null) {
			ProxySelector.setDefault(direct);
			direct = null;
		}
	}

	/** An empty reading session, as at a new start of the app. */
	private static void newSession() throws Exception {
		Constructor<ReadingSession> c = ReadingSession.class.getDeclaredConstructor();
		c.setAccessible(true);
		setStatic(ReadingSession.class, "instance", c.newInstance());
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds (background loaders post to it), at most 10 s. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** A file under the sd card's root. */
	protected static File sdFile(String relativePath) {
		return new File(Environment.getExternalStorageDirectory(), relativePath);
	}

	/** Writes a gzipped serialized object, as the app keeps its own files. */
	protected static void writeGzip(File f, Object o) throws Exception {
		f.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(f)))) {
			out.writeObject(o);
		}
	}

	/** Writes an app file to the sd card. */
	protected static void writeSdObject(String relativePath, Object o) throws Exception {
		writeGzip(sdFile(relativePath), o);
	}
}
