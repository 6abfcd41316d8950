/*
 * Fetches the next page of search results for the text in searchInput on a worker thread and
 * passes it to OnlineBookActivity, counting pages with searchOffset. The body is read as UTF-8
 * text, gunzipped when the server reports gzip, and parsed as a JSON array. Its books are appended
 * to activity.books on the UI thread and message 1 is posted, while an empty array posts message
 * 5. Any failure steps searchOffset back and clears activity.loading on the UI thread.
 */
package com.tellatec.cnf.activity;

import com.tellatec.cnf.exception.LoadException;
import com.tellatec.cnf.model.OnlineBook;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.network.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchBookLoader implements Runnable {
	final OnlineBookActivity activity;

	SearchBookLoader(OnlineBookActivity activity) {
		this.activity = activity;

	}

	public final void run() {

		if (NetworkUtils
				.checkNetworkAndNotify(true, activity.getHandler())) {

			// On an emulator nothing is requested, and searchOffset and loading stay unchanged.
			if (BookmarkUtils.isEmulator()) {
				return;
			}

			
			// Advanced before the request, so an offset of 2 asks for page=3.
			activity.searchOffset++;// advance to the next page

			InputStreamReader isReader = null;
			HttpURLConnection connection = null;
			InputStream inputStream = null;
			BufferedReader bufferedReader = null;
			
			try {
	
				// The trimmed input is URL-encoded as UTF-8, so "a b" is sent as key=a+b.
				String key = URLEncoder.encode(activity.searchInput.getText().toString().trim(),"UTF-8");
				URL url = new URL("http://books.example/reader/search.php?page="
						+ activity.searchOffset + "&key=" + key);
				
					connection = (HttpURLConnection) url
							.openConnection();
				
				connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
				connection.setConnectTimeout(10000);
				connection.connect();
				// Any non-200 status is raised as LoadException and handled by the catch block.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					int len;

					final StringBuffer buffer = new StringBuffer(
							20480);
					final char[] chars = new char[20480];
					
					if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
						inputStream = new GZIPInputStream(
								connection.getInputStream());
						} else {
						inputStream = connection.getInputStream();
						}
					isReader = new InputStreamReader(inputStream, "UTF-8");
					bufferedReader = new BufferedReader(isReader,
							20480);
					while ((len = bufferedReader.read(chars)) != -1) {
						buffer.append(chars, 0, len);
					}
					final JSONArray jArray = new JSONArray(buffer.toString());

					
					
					
					// An empty result keeps the advanced offset; only exceptions undo it.
					if (jArray.length() <= 0) {
						// no more books
						activity.postMessage(5, 0);
						return;
					} else {
						final ArrayList<OnlineBook> page = new ArrayList<OnlineBook>(jArray.length());
						for (int i = 0; i < jArray.length(); i++) {
							// Every entry needs all five string keys; a missing one throws and the
							// whole page is dropped.
							JSONObject book = jArray.getJSONObject(i);
							
							page.add(new OnlineBook(book.getString("nameEn"), book.getString("name"),
									 book.getString("url"), book.getString("author"), book.getString("type")));
							
						}

					// Appended on the UI thread because activity.books backs the list adapter.
					activity.runOnUiThread(new Runnable() { public void run() { activity.books.addAll(page); } });
					// books loaded
					activity.postMessage(1, 0);
				
					}
				} else {
					throw new LoadException();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// the page is asked for again at the next scroll
				--activity.searchOffset;
				activity.runOnUiThread(new Runnable() { public void run() { activity.loading = false; } });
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
				if (isReader != null) {
					try {
						isReader.close();
					} catch (IOException e) {
					}
				}
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
					}
				} 
				
			}

		} else {
			// Without network only the flag is reset; the offset was never advanced.
			activity.runOnUiThread(new Runnable() { public void run() { activity.loading = false; } });
		}

	}

}
