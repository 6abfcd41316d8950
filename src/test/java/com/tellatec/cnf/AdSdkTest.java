/*
 * Runs the ad SDK's link handling against a Robolectric activity. A choose link opens a dialog
 * titled from its query with download, detail and cancel items. The first two items pass the
 * handler a link that carries the download or detail url whole. A download link for a package with
 * no file yet starts AdService, which stores the stub server's update bytes at that package's
 * path.
 */
package com.tellatec.cnf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.qq.e.appwall.AdService;
import com.qq.e.appwall.c;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The ad SDK's own code in the app (x's chooser, d's download path). */
public class AdSdkTest extends AppTestSupport {

	@Test
	public void adLinkShowsAChooserWithTheAdsTitleAndItems() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The title and both urls are Uri-encoded into the choose link's query, and the dialog's
		// title is read back from the title parameter.
		Uri link = Uri.parse("gdtmsg://e.qq.com/choose?title=" + Uri.encode("好书推荐")
				+ "&detailurl=" + Uri.encode("http://ad.example/detail") + "&downloadurl=" + Uri.encode("http://ad.example/app.apk"));
		new com.qq.e.ads.x().a(link, new com.qq.e.ads.d(host), null);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("好书推荐", shadowOf(chooser).getTitle().toString());
		assertArrayEquals(new CharSequence[] {"下载", "详情", "取消"}, shadowOf(chooser).getItems());
	}

	/** Both links of the chooser reach their handler whole, their own query included. */
	@Test
	public void chooserHandsOnDetailAndDownloadLinksWhole() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		com.qq.e.ads.d adHost = new com.qq.e.ads.d(host);
		List<Uri> handed = new ArrayList<Uri>();
		// One recording handler sits under both paths, so handed fills in click order: index 0
		// from the download item, index 1 from the detail item.
		com.qq.e.ads.p handler = (uri, h, view) -> handed.add(uri);
		adHost.g().put("/appdownload", handler);
		adHost.g().put("/choosebroswer", handler);
		// Both urls carry their own ? and &, and the title below has an &, so any of them split at
		// its own & fails the asserts.
		String detail = "http://ad.example/detail?id=7&from=banner", apk = "http://ad.example/get?app=novelgame&v=2";
		Uri link = Uri.parse("gdtmsg://e.qq.com/choose?title=" + Uri.encode("读书&听书")
				+ "&detailurl=" + Uri.encode(detail) + "&downloadurl=" + Uri.encode(apk));
		// Item 0, then item 1, each clicked on a freshly opened chooser.
		for (int item = 0; item < 2; item++) {
			new com.qq.e.ads.x().a(link, adHost, null);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		}
		assertEquals(apk, handed.get(0).getQueryParameter("url"));
		assertEquals("读书&听书", handed.get(0).getQueryParameter("apptitle"));
		assertEquals(detail, handed.get(1).getQueryParameter("url"));
	}

	@Test
	public void downloadLinkStartsTheDownloadOfAPackageNotYetDownloaded() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String pkg = "com.example.novelgame";
		Uri link = Uri.parse("gdtmsg://e.qq.com/download?url=" + Uri.encode(server.updateUrl) + "&pkgname=" + pkg);
		// The test's precondition: nothing is stored yet at the package's download path.
		assertFalse(new File(c.a(pkg)).exists());
		new com.qq.e.appwall.d(null).a(link, host, null);
		// d only asks for AdService; the start intent is caught here and checked for the service
		// class and the package name.
		Intent start = shadowOf(host).getNextStartedService();
		assertEquals(AdService.class.getName(), start.getComponent().getClassName());
		assertEquals(pkg, start.getStringExtra("pkgname"));
		// the system runs the service it was asked for
		Robolectric.buildService(AdService.class, start).create().startCommand(0, 1);
		// The download runs off the main thread, so this polls until d.a(pkg).h() is true, for at
		// most 10 s.
		waitUntil(() -> com.qq.e.appwall.d.a(pkg).h());
		// The stub server serves update.apk at updateUrl, so the stored file must match it byte
		// for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/update.apk")), Files.readAllBytes(Paths.get(c.a(pkg))));
	}
}
