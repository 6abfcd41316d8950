/*
 * Holds the state shared by the page loaders: the request URL, referer and user agent, the current
 * book settings, and the UI context and handler. It also holds the HTTP connection and stream
 * objects, which subclasses open in run and then close and null in their finally blocks.
 */
package com.tellatec.cnf.loader;

import android.content.Context;
import android.os.Handler;

import com.tellatec.cnf.model.BookInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class PageLoadTask 
{
	public String url;
	
	public String referer;
	
	public BookInfo settings;
	
	public Context context=null;
	
	/**
	 * Sent as the User-Agent header on each page request.
	 */
	public String userAgent="Mozilla/5.0 (Windows NT 6.1) AppleWebKit/535.11 (KHTML, like Gecko) Chrome/17.0.963.83 Safari/535.11";

	public HttpURLConnection connection=null;
	
	public InputStream rawStream=null;
	
	public InputStreamReader charReader=null;
	
	public BufferedReader bufferedReader=null;
	
	public int charsRead;
	
	public StringBuffer contentBuffer=null;
	
	public GZIPOutputStream gzipWriter=null;
	
	public GZIPInputStream gzipReader=null;
	
	public ByteArrayOutputStream byteBuffer=null;
	
	public Handler handler=null;
}
