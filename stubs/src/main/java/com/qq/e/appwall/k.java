// Stand-in for the offer wall (com.qq.e.appwall): a handler of an offer-wall link, as d implements it.
package com.qq.e.appwall;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

public interface k {
	void a(Uri uri, Context context, WebView currentView);
}
