/*
 * Runs on its own thread: it reads the whole package at url into memory, writes it to a fixed path
 * on external storage, then starts a view intent that asks the system to install that file. Any
 * exception, including one from a non-200 reply, takes the error branch, and the connection and
 * stream are closed either way.
 */
package com.tellatec.cnf.loader;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.tellatec.cnf.activity.BaseActivity;
import com.tellatec.cnf.exception.LoadException;
import com.tellatec.log.Logger;
import com.tellatec.storage.ExternalFileStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载新版本安装包到sd卡并请求系统安装，成功发送消息12，失败发送消息13
public final class UpdateDownloadTask extends Thread {
	private BaseActivity activity;
	private Handler handler;
	private String url;

	public UpdateDownloadTask(BaseActivity activity, Handler handler, String url) {
		this.activity = activity;
		this.handler = handler;
		this.url = url;
	}

	@Override
	public final void run() {
		String path = "tellatec/CokeNovel/update.apk";
		HttpURLConnection conn = null;
		InputStream is = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.connect();
			// Any status but 200 is handled the same as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new LoadException();
			}
			is = conn.getInputStream();
			byte[] buf = new byte[10240];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			// The file is written only after the whole body has been read into bos.
			ExternalFileStore.writeExternalBytes(path, bos.toByteArray());
			// 请求系统安装下载的安装包
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(ExternalFileStore.getExternalFile(path)), "application/vnd.android.package-archive");
			activity.startActivity(intent);
			// Sent once the install screen has been requested, not once installation ends.
			handler.sendEmptyMessage(12);
		} catch (Exception e) {
			Logger.logError("下载新版本出错!", e);
			handler.sendEmptyMessage(13);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
