// Stand-in for the offer wall (com.qq.e.appwall): the device facts. a is the Android SDK level.
package com.qq.e.appwall.a;

import android.os.Build;

public final class a {
	public static int a = Build.VERSION.SDK_INT;
}
