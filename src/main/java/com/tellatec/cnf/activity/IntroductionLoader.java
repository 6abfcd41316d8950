/*
 * Downloads one book's details on a worker thread and stores them in OnlineIntroductionActivity.
 * It runs only when the network check passes, the device is not an emulator and bookUrl is not
 * blank. It then requests bookUrl under the server base path, treats the body as gzip and reads a
 * single BookInfo object through RecordInputStream, then posts message 1. On failure it only logs
 * the error: no message is posted and activity.book keeps its earlier value.
 */
package com.tellatec.cnf.activity;

import com.tellatec.cnf.exception.LoadException;
import com.tellatec.cnf.model.BookInfo;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.log.Logger;
import com.tellatec.network.NetworkUtils;
import com.tellatec.storage.RecordInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

final class IntroductionLoader implements Runnable {
	final OnlineIntroductionActivity activity;

	IntroductionLoader(OnlineIntroductionActivity activity) {
		this.activity = activity;
	}

	public final void run() {

		if (NetworkUtils
				.checkNetworkAndNotify(true, activity.getHandler())
				&& !BookmarkUtils.isEmulator()
				&& activity.bookUrl.trim().length() != 0) {

			HttpURLConnection connection = null;
			ObjectInputStream objectInputStream = null;
			InputStream inputStream = null;
			try {

				URL url = new URL("http://books.example/reader/" + activity.bookUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(10000);
				connection.connect();

				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

					inputStream = connection.getInputStream();

					// The body is unwrapped as gzip whatever the Content-Encoding; a body that is
					// not gzip makes this constructor throw, which is caught below.
					GZIPInputStream gzipInputStream = new GZIPInputStream(
							inputStream);
					objectInputStream = new RecordInputStream(gzipInputStream);
					// The stream's first object must be a BookInfo, or the cast throws; book is
					// set before message 1 is posted.
					activity.book = (BookInfo) objectInputStream.readObject();
					// book info loaded
					activity.postMessage(1, 0);
				} else {
					throw new LoadException();
				}

			} catch (Exception e) {
				Logger.logError("从网络加载更新内容失败!",e);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}

				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
				if (objectInputStream != null) {
					try {
						objectInputStream.close();
					} catch (IOException e) {
					} 
				}


			}

		}
	}

}
