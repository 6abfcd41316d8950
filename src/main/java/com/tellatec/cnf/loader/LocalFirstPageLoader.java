/*
 * Loads one chapter page into a ContentActivity, trying the local cache first. run looks for a
 * cached copy at the path from BookmarkUtils.getChapterPath and, if it can be read, shows it and
 * sends status 1 through the handler. Otherwise it downloads the URL built by the constructor and
 * keeps only the text between two markers from the book settings. It turns that HTML into indented
 * plain text, shows it, sends 1 and stores a gzip copy. Download progress goes out as status 3
 * with a percentage in arg1, and a failed download sends status 2.
 */
package com.tellatec.cnf.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tellatec.cnf.activity.ContentActivity;
import com.tellatec.cnf.exception.LoadException;
import com.tellatec.config.ReadingSession;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.log.Logger;
import com.tellatec.network.NetworkUtils;
import com.tellatec.storage.ExternalFileStore;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 内容页加载器：先读本地缓存，没有时再联网读取
 */
public final class LocalFirstPageLoader extends PageLoadTask implements Runnable
{
	private String page;
	
	private int chapterIndex;
	
	/**
	 * For example, publisher "x/book/index.html" is cut after its last '/' to "x/book/". Page
	 * "12.html" then gives "x/book/12.html", and page "12" (no '.' past index 0) gives
	 * "x/book/12/". A publisher with no .html/.htm suffix (checked case-insensitively) and no
	 * trailing '/' gets "?page=12" appended instead.
	 */
	public LocalFirstPageLoader(String page,Context context,Handler handler,int chapterIndex)
	{
		this.page=page;
		settings=ReadingSession.getInstance().getCurrentBook();
		String publisher=settings.getPublisher();
		if(publisher.toLowerCase().endsWith(".html")||publisher.toLowerCase().endsWith(".htm")||publisher.endsWith("/"))
		{
			if(!(publisher.endsWith("/")))
			{
				int index=publisher.lastIndexOf('/');
				publisher=settings.getPublisher().substring(0,index+1);
			}
			if(page.indexOf('.')>0)
			{
				url=publisher+page;
			}
			else 
			{
				url=publisher+page+"/";
			}
		}
		else
		{
			url=publisher+"?page="+page;
		}
		
		referer=settings.getCoverUrl();
		this.context=context;
		this.handler=handler;
		this.chapterIndex=chapterIndex;
	}

	private void sendStatus(int code,int percent)
	{
		Message msg=new Message();
		msg.what=code;
		msg.arg1=percent;
		handler.sendMessage(msg);
	}
	
	@Override
	public final void run() 
	{
		//若读自本地，则本地是否已存有内容。若有，则加载本地内容并返回
		boolean taskFinished=false;
		String cachePath=BookmarkUtils.getChapterPath(settings.getTitle(),chapterIndex,page);
		try 
		{
			if(ExternalFileStore.isExternalStorageMounted()&&ExternalFileStore.isFile(cachePath))
			{
				String localText=ExternalFileStore.readExternalText(cachePath);
				// A null read throws, so the failure is logged and, with taskFinished still false,
				// the run falls through to the download.
				if(localText==null)
				{
					throw new LoadException();
				}
				((ContentActivity)context).setContent(localText);
				sendStatus(1,0);
				taskFinished=true;
			}
		} 
		catch (Exception e) 
		{
			Logger.logError("从本地加载内容失败!",e);
		}
		if(taskFinished)
		{
			return;
		}
		
		//如果本地没有，则联机读取，并存储至本地
		try
		{
			// The emulator check and a missing network both throw LoadException, so they reach the
			// catch below and send status 2.
			if(BookmarkUtils.isEmulator())
			{
				throw new LoadException();
			}
			if(!NetworkUtils.checkNetworkAndNotify(true,handler))
			{
				throw new LoadException();
			}
			connection=(HttpURLConnection)new URL(url).openConnection();
			connection.setRequestProperty("Referer",referer);
			connection.setRequestProperty("User-Agent",userAgent);
			connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
			connection.setConnectTimeout(10000);
			connection.connect();
			if(connection.getResponseCode()!=HttpURLConnection.HTTP_OK)
			{
				throw new LoadException();
			}
			long fileSize=connection.getContentLength();
			long totalRead=0l;
			contentBuffer=new StringBuffer(20480);
			char charBuffer[]=new char[20480];
			if("gzip".equalsIgnoreCase(connection.getContentEncoding()))
			{
				rawStream=new GZIPInputStream(connection.getInputStream());
			}
			else
			{
				rawStream=connection.getInputStream();
			}
			// The reader's charset name is the value of settings.getFileSize().
			charReader=new InputStreamReader(rawStream,settings.getFileSize());
			bufferedReader=new BufferedReader(charReader,20480);
			while((charsRead=bufferedReader.read(charBuffer))!=-1)
			{
				contentBuffer.append(charBuffer,0,charsRead);
				totalRead+=charsRead;
				// For example, 10240 chars read against a content length of 20480 sends 50.
				sendStatus(3,(int)(100l*totalRead/fileSize));
			}
			// Text starts just past the getEncoding() marker and stops at the first getLanguage()
			// marker after it. If either marker is absent, LoadException is thrown below.
			int contentStartIndex=contentBuffer.indexOf(settings.getEncoding());
			if(contentStartIndex!=-1)
			{
				contentStartIndex+=settings.getEncoding().length();
			}
			int contentEndIndex=contentBuffer.indexOf(settings.getLanguage(),contentStartIndex);
			String content="";
			if(contentStartIndex!=-1&&contentEndIndex!=-1)
			{
				String contentBlock=contentBuffer.substring(contentStartIndex,contentEndIndex);
				contentBuffer=null;
				// Whitespace is removed first, so only the inserted "\n    " breaks remain, and
				// trim applies to the cleaned block alone, keeping the four-space lead. For
				// example, "a<br/><br>b" becomes "    a\n    b".
				content="    "+contentBlock.replaceAll("\\s","")
						.replaceAll("(?i)&ldquo;","\"")
						.replaceAll("(?i)&rdquo;","\"")
						.replaceAll("(?i)&lsquo;","‘")
						.replaceAll("(?i)&rsquo;","’")
						.replaceAll("(?i)&quot;","\"")
						.replaceAll("(?i)&nbsp;","")
						.replaceAll("(?i)&hellip;","..")
						.replaceAll("(?i)(<br/{0,1}>){1,}","\n    ")
						.replaceAll("(?i)<p>","\n    ")
						.replaceAll("<.*?>","")
						.trim();
			}
			if(contentStartIndex==-1||contentEndIndex==-1)
			{
				throw new LoadException();
			}
			((ContentActivity)context).setContent(content);
			sendStatus(1,0);
			//在独立SD卡中存储该内容
			if(ExternalFileStore.isExternalStorageMounted())
			{
				byteBuffer=new ByteArrayOutputStream();
				// close must come before toByteArray so the gzip trailer is in the bytes; flush
				// alone leaves the stream incomplete. getBytes uses the platform default charset.
				gzipWriter=new GZIPOutputStream(byteBuffer);
				gzipWriter.write(content.getBytes());
				gzipWriter.flush();
				gzipWriter.close();
				ExternalFileStore.writeExternalBytes(cachePath,byteBuffer.toByteArray());
			}
		}
		catch(Exception e)
		{
			// A failure while writing the cache, after status 1 was already sent, also lands here
			// and sends status 2.
			Logger.logError("从网络加载内容失败!",e);
			sendStatus(2,0);
		}
		finally
		{
			// The inherited stream fields are closed and nulled, so none of them is left holding a
			// closed stream.
			if(connection!=null)
			{
				connection.disconnect();
			}
			try 
			{
				if(rawStream!=null)
				{
					rawStream.close();
					rawStream=null;
				}
			} 
			catch (IOException e) {}
			try 
			{
				if(charReader!=null)
				{
					charReader.close();
					charReader=null;
				}
			} 
			catch (IOException e) {}
			try 
			{
				if(bufferedReader!=null)
				{
					bufferedReader.close();
					bufferedReader=null;
				}
			} 
			catch (IOException e) {}
			try 
			{
				if(gzipWriter!=null)
				{
					gzipWriter.close();
					gzipWriter=null;
				}
			} 
			catch (IOException e) {}
			try 
			{
				if(byteBuffer!=null)
				{
					byteBuffer.close();
					byteBuffer=null;
				}
			} 
			catch (IOException e) {}
		}
	}
}
