// Stand-in for the ad SDK (com.qq.e): the device facts. a is the Android SDK level.
package com.qq.e.a;

import android.os.Build;

public final class b {
	public static int a = Build.VERSION.SDK_INT;
}
