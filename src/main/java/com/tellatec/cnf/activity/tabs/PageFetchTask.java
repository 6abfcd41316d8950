/*
 * Fetches the next page of picture entries on a worker thread and hands them to the activity. It
 * checks the network, advances the activity's page index, and downloads the response, unpacking it
 * when the server reports gzip encoding. It then parses a JSON array of objects with name and url
 * fields into Option entries and appends them to the activity's items on the UI thread. Any
 * failure rolls the page index back and clears the loading flag, so a later scroll retries the
 * same page.
 */
package com.tellatec.cnf.activity.tabs;

import com.tellatec.cnf.exception.LoadException;
import com.tellatec.cnf.model.Option;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.network.NetworkUtils;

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

/**
 * 下一页数据加载任务.
 * 该任务应该放在子线程进行,以便防止网络阻塞UI线程.
 */

final class PageFetchTask implements Runnable {

	final PictureDisplayActivity activity;
	
	PageFetchTask(PictureDisplayActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		//在网络不可用时，不加载数据.
		if(!NetworkUtils.checkNetworkAndNotify(true, activity.getHandler())) {
			// The flag is written on the UI thread, where the scroll listener reads it, so another
			// fetch can start after the network returns.
			activity.runOnUiThread(new Runnable() { public void run() { activity.loading = false; } });
			return;
		}
		if(BookmarkUtils.isEmulator()) return;
		//加载数据
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		InputStreamReader reader = null;
		BufferedReader bufferedReader = null;
		StringBuffer sb = null;		
		try{
			// The pre-increment claims the next page before the request is sent, so if pageIndex
			// is 0 this asks for page 1. The catch block undoes the step if the request fails.
			URL url = new URL("http://www.novelreader.example/NovelReader/picSoftList.php?page="+(++activity.pageIndex));
			urlConnection = (HttpURLConnection) url.openConnection();
			//设定请求属性
			urlConnection.setRequestProperty("Accept-Encoding", "gzip,deflate");
			//设定连接超时
			urlConnection.setConnectTimeout(10000);
			//建立连接
			urlConnection.connect();
			//判断状况码
			if(urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK){  
				//读取响应
				sb = new StringBuffer(20480);
	            char[] buffer = new char[20480];
	            int nRead;	            
	            //如果返回的数据为gzip压缩流,则需要使用GZIPInputStream进行解压缩.
	            if("gzip".equalsIgnoreCase(urlConnection.getContentEncoding())){
		            is = new GZIPInputStream(urlConnection.getInputStream());
	            }else{
	            	is = urlConnection.getInputStream();		            
	            }
	            reader = new InputStreamReader(is, "UTF-8");		            
				bufferedReader = new BufferedReader(reader, 20480);
	            // The body is read in 20480-char chunks; only the first nRead chars of the buffer
	            // are valid on each pass.
	            while((nRead=bufferedReader.read(buffer))!=-1){
	            	sb.append(buffer,0,nRead);
	            }            
				JSONArray jsonArray = new JSONArray(sb.toString());
				if(jsonArray.length()>0) {
					JSONObject jsonObject;
					// The whole page is collected first, so the UI thread receives it in a single
					// addAll. A missing name or url throws, and the partial page is dropped.
					final ArrayList<Option> page = new ArrayList<Option>(jsonArray.length());
					for(int i=0, len=jsonArray.length(); i<len; i++){
						jsonObject = jsonArray.getJSONObject(i);
						page.add(new Option(jsonObject.getString("name"), jsonObject.getString("url")));
					}
					//通知UI线程更新列表
					activity.runOnUiThread(new Runnable() { public void run() { activity.items.addAll(page); } });
					activity.postMessage(1, 0);
				}else {
					//已经到达最后一页
					activity.postMessage(5, 0);
				}          
	        }else{
	        	// A non-200 status goes through the same catch as network and parse errors, so the
	        	// page is retried on a later scroll.
	        	throw new LoadException();
	        }
		}catch(Exception e) {
			e.printStackTrace();
			//该页在下次滚动时重新加载
			--activity.pageIndex;
			activity.runOnUiThread(new Runnable() { public void run() { activity.loading = false; } });
		}finally{
			//关闭连接
			if(urlConnection!=null){
				urlConnection.disconnect();
			}
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if(bufferedReader!=null){
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
			}		
		}
	}

}
