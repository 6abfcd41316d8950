// Stand-in for the offer wall (com.qq.e.appwall): the service that d starts for a download. With the
// extra "pkgname" it downloads the url of that package's record (through java.net) to c.a(pkg), then
// marks the record done and shows the "tap to install" notification; on a failure the record may be
// started again.
package com.qq.e.appwall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class AdService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String pkg = intent == null ? null : intent.getStringExtra("pkgname");
		final e record = pkg == null ? null : d.a(pkg);
		if (record == null || !record.i()) {
			return START_NOT_STICKY;
		}
		record.running = true;
		new Thread() {
			@Override
			public void run() {
				download(pkg, record);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(String pkg, e record) {
		String apkPath = c.a(pkg);
		File file = new File(apkPath);
		try {
			file.getParentFile().mkdirs();
			InputStream in = new URL(record.uri.getQueryParameter("url")).openStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			} finally {
				out.close();
				in.close();
			}
			d.b(pkg);
			c.a(this);
			c.a("点击安装", this, pkg, apkPath);
		} catch (Exception ex) {
			file.delete();
			record.running = false;
		}
	}
}
