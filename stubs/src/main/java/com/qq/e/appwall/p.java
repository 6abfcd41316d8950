// Stand-in for the offer wall (com.qq.e.appwall): a thread that pings a URL (a GET through
// java.net, answer ignored). A null or empty URL is not pinged.
package com.qq.e.appwall;

import java.net.HttpURLConnection;
import java.net.URL;

public final class p extends Thread {
	private final String url;

	public p(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		if (url == null || url.length() == 0)
			return;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception ex) {
		}
	}
}
