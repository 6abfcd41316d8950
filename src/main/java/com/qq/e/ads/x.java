/*
 * Handles a routed URI by reading a title, a detail address and a download address from its query,
 * then shows a dialog whose choices lead to the two static helpers. Each helper builds a new URI
 * and passes it to another handler, which it looks up by path in the host's map. The helpers read
 * the fields that a(...) stores, so a(...) must run first.
 */
package com.qq.e.ads;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

public final class x implements p {
	String a;
	String b_3;
	String c;
	d d;

	// 打开广告详情页
	static void access$000(x target) {
		// The detail address is URI-encoded so that its own query characters stay inside the url
		// parameter instead of splitting the outer URI.
		Uri uri = Uri.parse("gdtmsg://e.qq.com/a?url=" + Uri.encode(target.a));
		((p) target.d.g().get("/choosebroswer")).a(uri, target.d, null);
	}

	// 开始下载应用
	static void access$100(x target) {
		try {
			Uri uri = Uri.parse("gdtmsg://e.qq.com/download?url=" + Uri.encode(target.b_3) + "&apptitle=" + Uri.encode(target.c));
			((p) target.d.g().get("/appdownload")).a(uri, target.d, null);
		} catch (Exception e) {
		}
	}

	@Override
	public final void a(Uri uri, d adHost, WebView webView) {
		c = uri.getQueryParameter("title");
		final String detailUrl = uri.getQueryParameter("detailurl");
		final String downloadUrl = uri.getQueryParameter("downloadurl");
		// Both the title and the detail address must pass the check; otherwise nothing is stored
		// and no dialog appears.
		if (com.qq.e.a.e.b(c) && com.qq.e.a.e.b(detailUrl)) {
			a = detailUrl;
			b_3 = downloadUrl;
			this.d = adHost;
			String items[] = null;
			// Below the FROYO level the download item is left out, so item indexes shift by one
			// between the two lists.
			if (com.qq.e.a.b.a < Build.VERSION_CODES.FROYO)
				items = new String[] { "详情", "取消" };
			else
				items = new String[] { "下载", "详情", "取消" };
			AlertDialog.Builder builder = new AlertDialog.Builder(adHost.e()).setTitle(c).setItems(items, new y(this));
			builder.show();
		}
	}

}
