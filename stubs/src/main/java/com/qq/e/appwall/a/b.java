// Stand-in for the offer wall (com.qq.e.appwall): its log.
package com.qq.e.appwall.a;

import android.util.Log;

public final class b {
	private static final String TAG = "appwall";

	public static void a(String msg, String value) {
		Log.d(TAG, msg + " " + value);
	}

	public static void b(String msg) {
		Log.d(TAG, "" + msg);
	}
}
