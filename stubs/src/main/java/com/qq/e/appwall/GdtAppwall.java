// Stand-in for the offer wall (com.qq.e.appwall): the user's points (0 at start; only a test's own
// addPoints() call gives points) and the notes d makes about a package's apk.
package com.qq.e.appwall;

import android.content.Context;

public final class GdtAppwall {
	private static int points = 0;

	public static synchronized int getPoints(Context context) {
		return points;
	}

	public static synchronized void addPoints(int points) {
		GdtAppwall.points += points;
	}

	// the apk of pkg is downloaded and can be installed
	public static void a(String pkg) {
		com.qq.e.appwall.a.b.b("apk ready:" + pkg);
	}

	// the apk of pkg is broken and is deleted
	public static void c(String pkg) {
		com.qq.e.appwall.a.b.b("apk broken:" + pkg);
	}
}
