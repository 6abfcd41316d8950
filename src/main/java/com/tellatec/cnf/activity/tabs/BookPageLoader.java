/*
 * Runs on a worker thread to fetch the next page of the book list and append it to the activity's
 * books. It shares pageIndex, loading and books with the activity. pageIndex is raised before the
 * request and lowered again on any failure, while books and the loading flag are changed through
 * runOnUiThread. A filled page is reported to the activity with postMessage code 1, and an empty
 * page with code 5.
 */
package com.tellatec.cnf.activity.tabs;

import com.tellatec.cnf.exception.LoadException;
import com.tellatec.network.NetworkUtils;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.cnf.model.BookEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

final class BookPageLoader implements Runnable {

    final BookDisplayActivity activity;
    
	BookPageLoader(final BookDisplayActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		
		//先判断是否联网
		if(!NetworkUtils.checkNetworkAndNotify(true, this.activity.getHandler())){
			this.activity.runOnUiThread(new Runnable() { public void run() { activity.loading = false; } });
			return;
		}
		//再判断是否为模拟器
		if(BookmarkUtils.isEmulator()){
			return;
		}
		
		HttpURLConnection conn = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		
		try {
			// Raised before the request, so starting from pageIndex 0 the first call asks for
			// page=1. The catch block undoes this on any failure.
			this.activity.pageIndex++;

	        URL url = new URL("http://www.bookhub.example/ShelfApp/bookSoftList.php?page="+ this.activity.pageIndex);
	        conn = (HttpURLConnection)url.openConnection();
	        
	        conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
	        conn.setConnectTimeout(10000);
	        
	        conn.connect();

	        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

	            // 将返回的输入流转换成字符串
	           StringBuffer responseText = new StringBuffer(20*1024);
	            char[] tempText = new char[20*1024];
	            String encoding = conn.getContentEncoding();
	            // The request accepts gzip, so the body is wrapped in a GZIPInputStream only when
	            // the server reports gzip as the content encoding.
	            if(encoding != null && "gzip".equalsIgnoreCase(encoding)){
		        	is = new GZIPInputStream(conn.getInputStream());
	            }
	            else{
		        	is = conn.getInputStream();
	            }
	            isr = new InputStreamReader(is, "UTF-8");
	            br = new BufferedReader(isr, tempText.length);
	            int nRead;
	            // Reads up to 20K chars at a time until end of stream, and appends only the nRead
	            // chars actually filled.
	            while ((nRead = br.read(tempText)) != -1) {
	                responseText.append(tempText, 0, nRead);
	            }

	            // The body must be a JSON array of objects with string fields name, author, url
	            // and type. A missing field or bad JSON throws, which sends the whole page to the
	            // catch block.
	            JSONArray json = new JSONArray(responseText.toString());
	            if(json.length() > 0){
		            final ArrayList<BookEntry> page = new ArrayList<BookEntry>(json.length());
			            for (int i=0; i<json.length(); i++) {
		                	JSONObject jo = json.getJSONObject(i);
		                	page.add(new BookEntry(jo.getString("name"), 
		                						  jo.getString("author"), 
			                					 jo.getString("url"), 
			                					 jo.getString("type")
			                					 ));
		            	}
		                
		                // The whole page is built on this thread and handed to the UI thread in
		                // one addAll, so the adapter's list changes only on that thread.
		                this.activity.runOnUiThread(new Runnable() { public void run() { activity.books.addAll(page); } });
		                this.activity.postMessage(1, 0);
	            }
	            else{
	            	// An empty array is reported with code 5 instead of 1, and pageIndex keeps its
	            	// increment.
	            	this.activity.postMessage(5, 0);
	            }
	        }
	        else{
	        	throw new LoadException();
	        }
		}
		catch (Exception e){
			e.printStackTrace();
			// 该页在下次滚动时重新加载
			--this.activity.pageIndex;
			this.activity.runOnUiThread(new Runnable() { public void run() { activity.loading = false; } });
		}
		finally{
			// Each resource is released separately and close errors are ignored, so one failed
			// close does not skip the others.
			if(conn != null){
				conn.disconnect();
			}
			try {
				if(is != null){
					is.close();	
				}
			} catch (IOException e) {}
			try {
				if(isr != null){
					isr.close();	
				}
			} catch (IOException e) {}
			try {
				if(br != null){
					br.close();	
				}
			} catch (IOException e) {}
		}		
	}
}
