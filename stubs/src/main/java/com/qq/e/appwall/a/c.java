// Stand-in for the offer wall (com.qq.e.appwall): the Intent that asks the system to install an apk.
package com.qq.e.appwall.a;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class c {
	public static Intent c(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
