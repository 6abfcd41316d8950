// Stand-in for the ad SDK (com.qq.e): the ad host. It holds the link handlers by path
// (e.g. "/choosebroswer", "/appdownload"), empty at start, and the Context the ads show in.
package com.qq.e.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class d {
	private final Map<String, p> handlers = new HashMap<String, p>();
	private final Context context;

	public d(Context context) {
		this.context = context;
	}

	public Map<String, p> g() {
		return handlers;
	}

	public Context e() {
		return context;
	}
}
