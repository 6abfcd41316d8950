/*
 * Fetches a version file over HTTP, parses its leading number and compares it with the built-in
 * 110. It then sends one message to the handler: code 9 with the description when the server
 * number is larger, otherwise code 10. Any failure, such as a non-OK response, a missing separator
 * or a non-numeric version, yields code 10.
 */
package com.tellatec.cnf.loader;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tellatec.log.Logger;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

// 检查服务器上是否有新版本，并通过 Handler 发送检查结果
public final class VersionChecker implements Runnable {
	/**
	 * Not read here; DialogClickListener resets it to 0 on exit.
	 */
	public static int updateChecked = 0;
	private Handler handler = null;
	private Message message;
	
	public VersionChecker(Handler handler) {
		this.handler = handler;
		// One Message per instance, sent at the end of run, so an instance should run only once.
		message = new Message();
	}

	@Override
	public final void run() {
		// verNum starts as the local version and is then reused as the result flag: 1 for a newer
		// server version, 0 otherwise.
		int verCode = 0, verNum = 110;  //软件版本号
		String verDesc = "";

		InputStream bStream = null;
		BufferedInputStream bis = null;
		InputStreamReader reader = null;
		HttpURLConnection conn = null;

		try {
			// 获得服务器上软件版本号文件
			conn = (HttpURLConnection) new URL("http://www.reader-app.example/app/ver.txt").openConnection();
			conn.connect();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				verNum = 0;
			} else {
				bStream = conn.getInputStream();
				bis = new BufferedInputStream(bStream, 10);
				// The text is read in 10-char chunks until end of stream, so its total length is
				// not limited.
				char[] buffer = new char[10];
				int readCount = 0;
				StringBuffer txtContent = new StringBuffer(10);
				reader = new InputStreamReader(bis);
				while ((readCount = reader.read(buffer)) != -1) {
					txtContent.append(buffer, 0, readCount);
				}

				// 文件格式：版本号 + 四个空格 + 版本说明
				int pos = txtContent.indexOf("    ");
				String verString = txtContent.substring(0, pos).trim();
				verDesc = txtContent.substring(pos + 4).trim();
				pos = txtContent.indexOf("    ", pos + 4);

				Log.d("com.example.template", verString + "  aa");
				Log.d("com.example.template", verDesc + "  bb");
				// Non-numeric text throws NumberFormatException, which the catch turns into "no
				// update".
				verCode = Integer.parseInt(verString);
				if (verCode > verNum) // 有新的版本
					verNum = 1;
				else
					verNum = 0;
			}
		} catch (Exception e) {
			Logger.logError("检查版本更新出错!", e);
			verNum = 0;
		} finally {
			// Each resource is released independently and its close errors are ignored, so one
			// failure does not skip the rest.
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
			if (bStream != null) {
				try {
					bStream.close();
				} catch (Exception e) {
				}
				bStream = null;
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
				}
				bis = null;
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {}
				reader = null;
			}
		}

		// Only the newer-version case attaches verDesc as the message object.
		if(verNum != 0) {
			message.what = 9;
			message.obj = verDesc;
		}
		else
			message.what = 10;
		handler.sendMessage(message);
	}
}
