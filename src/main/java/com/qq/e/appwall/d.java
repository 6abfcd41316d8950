/*
 * Handles a download request URI that carries a url and a package name. Unless the constructor
 * flag is set, a local archive for the package is offered for install, and one that cannot be
 * parsed is deleted. Otherwise a download record is kept per package in a shared static map, and
 * the download is started through AdService or through an activity resolved for the url. The
 * static methods let other code look up records by package or by id and check h() across all of
 * them.
 */
package com.qq.e.appwall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.appwall.a.a;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class d implements k {
	/**
	 * Static and synchronized, so records are shared by every instance and keyed by the package
	 * name with spaces removed.
	 */
	private static Map b_3 = Collections.synchronizedMap(new HashMap());
	private boolean c_2 = false;
	private Context a_3;

	/**
	 * Only the exact string "1" sets the flag that skips the local-archive step in a(Uri, ...);
	 * null or any other value leaves it false.
	 */
	public d(String imp) {
		if (imp != null && "1".equals(imp))
			c_2 = true;
	}

	/**
	 * Linear scan that compares j() by value; returns null when no record matches.
	 */
	public static e a(Long id) {
		e result = null;

		Iterator iterator = b_3.values().iterator();

		while (iterator.hasNext()) {
			e r = (e) iterator.next();
			if (r.j().longValue() == id.longValue()) {
				result = r;
				break;
			}
		}

		return result;
	}

	public static e a(String pkg) {
		return (e) b_3.get(pkg);
	}

	/**
	 * True when the map is empty or every record's h() returns true; the loop stops at the first
	 * false.
	 */
	public static boolean a() {
		boolean result = true;

		for (e download : (Collection<e>) b_3.values()) {
			if (!download.h()) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * The package must already have a record, since the lookup result is used directly.
	 */
	public static void b(String pkg) {
		((e) b_3.get(pkg)).a(true);
	}

	/**
	 * Uses the context saved by a(Uri, ...), so it works only after that call has stored one;
	 * exceptions from starting the service are dropped.
	 */
	private void c(String pkg) {
		try {
			com.qq.e.appwall.a.b.b("download with sys");
			Intent intent = new Intent();
			intent.putExtra("pkgname", pkg);
			intent.setClass(a_3, AdService.class);
			a_3.startService(intent);
		} catch (Exception ex) {
		}

	}

	@Override
	public final void a(Uri uri, Context context, WebView currentView) {
		String href = uri.getQueryParameter("url");
		String pkg = uri.getQueryParameter("pkgname");
		// A null or empty package name makes the whole call do nothing.
		if (pkg != null && !pkg.equals("")) {
			this.a_3 = context;

			// Spaces are stripped before any lookup, so "com.x y" and "com.xy" share one record.
			pkg = pkg.replace(" ", "");
			if (!c_2) {
				// When c.b accepts the package, installation is offered and the method returns
				// without starting any download, even if that fails.
				if (c.b(pkg, context.getPackageManager())) {
					GdtAppwall.a(pkg);
					try {
						c.a(context);
						c.a("点击安装", context, pkg, c.a(pkg));
						context.startActivity(com.qq.e.appwall.a.c.c(c.a(pkg)));
						return;
					} catch (Exception ex) {
						return;
					}
				}

				// 删除无法解析的安装包文件
				try {
					String apkPath = c.a(pkg);
					File file = new File(apkPath);
					if (file.exists()) {
						// A null PackageInfo means the file could not be parsed as an archive, so
						// it is reported and removed before the download path runs.
						PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 1);
						if (info == null) {
							GdtAppwall.c(pkg);
							file.delete();
						}
					}
				} catch (Exception ex) {
				}
			}

			com.qq.e.appwall.a.b.a("click appdownload", href);

			final e downloader = (e) b_3.get(pkg);
			// Despite the name, this is true when a record exists and its h() is false; then the
			// service is restarted only if i() is true, and no new record is made.
			boolean pkgFinished = downloader != null && !downloader.h();
			if (pkgFinished) {
				if (((e) b_3.get(pkg)).i()) {
					this.c(pkg);
				}
			} else {
				com.qq.e.appwall.a.b.b("download pkgname:" + pkg);

				// Covers an existing record whose h() is true: it is kept, not replaced.
				if (!b_3.containsKey(pkg)) {
					b_3.put(pkg, new e(this, uri));
				}

				// At 9 or more the download goes to AdService; lower values open the url in a
				// resolved activity.
				if (a.a >= 9) {
					this.c(pkg);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(href));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PackageManager pm = context.getPackageManager();
					ResolveInfo info = pm.resolveActivity(intent, 65536);
					if (info != null) {
						ActivityInfo actInfo = info.activityInfo;
						if (actInfo != null) {
							// The ping thread starts as soon as an activity resolves, before the
							// chooser check, so it runs even when nothing is launched.
							p pinger = new p(uri.getQueryParameter("dlping"));
							pinger.start();

							String resolver = actInfo.name;
							com.qq.e.appwall.a.b.a("resolver:", resolver);
							// If only the system chooser resolves, nothing is started; the intent
							// is launched only when it is pinned to one concrete activity.
							if (resolver != null && !resolver.equals("com.android.internal.app.ResolverActivity")) {
								intent.setComponent(
										new ComponentName(actInfo.packageName, actInfo.name));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}
					}
				}
			}

		}
	}
}
