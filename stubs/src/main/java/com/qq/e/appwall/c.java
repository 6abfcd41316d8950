// Stand-in for the offer wall (com.qq.e.appwall): helpers for the downloaded apks on the sd card
// and the "tap to install" notification.
package com.qq.e.appwall;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public final class c {
	private static final String CHANNEL = "appwall";

	// the apk of pkg is on the sd card and the system can read it
	public static boolean b(String pkg, PackageManager pm) {
		String apkPath = a(pkg);
		return new File(apkPath).exists() && pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES) != null;
	}

	// where the apk of pkg is downloaded to
	public static String a(String pkg) {
		return Environment.getExternalStorageDirectory() + "/download/" + pkg + ".apk";
	}

	// makes the notification channel (Android 8 and up)
	public static void a(Context context) {
		if (com.qq.e.appwall.a.a.a >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "appwall", NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	// a notification whose tap installs the apk
	public static void a(String title, Context context, String pkg, String apkPath) {
		PendingIntent pi = PendingIntent.getActivity(context, pkg.hashCode(), com.qq.e.appwall.a.c.c(apkPath),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = com.qq.e.appwall.a.a.a >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL)
				: new Notification.Builder(context);
		Notification n = builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(title)
				.setContentText(pkg).setContentIntent(pi).setAutoCancel(true).build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(pkg.hashCode(), n);
	}
}
