// Stand-in for the offer wall (com.qq.e.appwall): the record of one app download that d keeps by
// package name. AdService does the download and marks it running, failed or done.
package com.qq.e.appwall;

import android.net.Uri;

public final class e {
	private static long lastId = 0;

	private final Long id;
	final d host;
	final Uri uri;
	volatile boolean running = false;
	private volatile boolean done = false;

	public e(d host, Uri uri) {
		synchronized (e.class) {
			id = Long.valueOf(++lastId);
		}
		this.host = host;
		this.uri = uri;
	}

	public Long j() {
		return id;
	}

	// the download is done
	public boolean h() {
		return done;
	}

	// no download runs for this record (not started or failed), so it may be started again
	public boolean i() {
		return !running && !done;
	}

	public void a(boolean done) {
		this.done = done;
		running = false;
	}
}
