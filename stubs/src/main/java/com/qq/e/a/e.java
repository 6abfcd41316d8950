// Stand-in for the ad SDK (com.qq.e): string helper.
package com.qq.e.a;

public final class e {
	// true when the string is not null and not empty
	public static boolean b(String s) {
		return s != null && s.length() > 0;
	}
}
