/*
 * Fetches the next page of messages for MessageManActivity on a worker thread and reports the
 * result through activity.postMessage. It raises the shared activity.offset before the request,
 * then reads the body as UTF-8, unzipping it first when it is gzip. It parses the body as a JSON
 * array and collects each element's "content" string. The strings are added to activity.messages
 * on the UI thread. Any failure lowers the offset again.
 */
package com.tellatec.cnf.activity;

import com.tellatec.reader.BookmarkUtils;
import com.tellatec.network.NetworkUtils;
import com.tellatec.cnf.exception.LoadException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;

final class MessageFetchTask implements Runnable {

	final MessageManActivity activity;

	MessageFetchTask(MessageManActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Runs only when the network check passes and the device is not an emulator. Otherwise
		// nothing is fetched and only 2 is posted, which releases the busy flag.
		if ((NetworkUtils.checkNetworkAndNotify(true, activity.getHandler())) && (!BookmarkUtils.isEmulator())) {
			HttpURLConnection conn = null;
			InputStream is = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				// The pre-increment moves the shared offset before the request: offset 0 asks for
				// page 1 and leaves offset at 1.
				URL url = new URL("http://www.reader-service.example/app/queryMessage.php?page=" + (++activity.offset));
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
				conn.setConnectTimeout(10000);
				conn.connect();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					StringBuffer sb = new StringBuffer(20480);
					char[] buffer = new char[20480];
					// The body is unzipped only when the response labels itself gzip; any other
					// encoding is read as it arrives.
					if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
						is = new GZIPInputStream(conn.getInputStream());
					} else {
						is = conn.getInputStream();
					}
					isr = new InputStreamReader(is, "UTF-8");
					br = new BufferedReader(isr, 20480);
					int len = 0;
					while ((len = br.read(buffer)) != -1) {
						sb.append(buffer, 0, len);
					}
					JSONArray jsonArray = new JSONArray(sb.toString());
					// An empty array posts 5 and keeps the raised offset, because the rollback
					// happens only in the catch block.
					if (jsonArray.length() > 0) {
						final ArrayList<String> page = new ArrayList<String>(jsonArray.length());
						for (int i = 0; i < jsonArray.length(); i++) {
							page.add(jsonArray.getJSONObject(i).getString("content"));
						}
						// activity.messages is changed only on the UI thread; this worker builds
						// the page in its own list first.
						activity.runOnUiThread(new Runnable() { public void run() { activity.messages.addAll(page); } });
						activity.postMessage(1, 0);
					} else {
						activity.postMessage(5, 0);
					}
				} else {
					// Any non-200 response lands in the catch below.
					throw new LoadException();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// the page is asked for again at the next scroll; 2 releases the busy flag
				--activity.offset;
				activity.postMessage(2, 0);
			} finally {
				// Every resource that was opened is closed on every path, and errors from close
				// are ignored.
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
					}
				}
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			activity.postMessage(2, 0);
		}
	}

}
