// Stand-in for the ad SDK (com.qq.e): a handler of an ad link (Uri) on behalf of the ad host.
package com.qq.e.ads;

import android.net.Uri;
import android.webkit.WebView;

public interface p {
	void a(Uri uri, d adHost, WebView webView);
}
