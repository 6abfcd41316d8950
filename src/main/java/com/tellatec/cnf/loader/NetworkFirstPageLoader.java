/*
 * Loads one chapter page into a ContentActivity, trying the network first. run downloads the page,
 * cleans the text between two markers from the book settings, shows it, sends status 1 and writes
 * a gzip copy to external storage. Only when that path fails does it read the cached copy at the
 * same BookmarkUtils path. It then sends 1 if a copy is shown and 2 otherwise. Status 3 messages
 * carry download progress in arg1.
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

public final class NetworkFirstPageLoader extends PageLoadTask implements Runnable
{
	private String page;
	
	private int chapterIndex;
	
	/**
	 * The URL follows the same rules as LocalFirstPageLoader. Publisher "x/book/index.htm" with
	 * page "7" gives "x/book/7/", and with page "7.html" gives "x/book/7.html"; other publishers
	 * get "?page=7".
	 */
	public NetworkFirstPageLoader(String page,Context context,Handler handler,int chapterIndex)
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
		//优先联网读取
		boolean taskFinished=false;
		String cachePath=BookmarkUtils.getChapterPath(settings.getTitle(),chapterIndex,page);
		try
		{
			// An emulator or no network throws into the catch, which only logs; the local fallback
			// then decides the status.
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
			connection.setRequestProperty("Accept-Encoding","gzip,deflate");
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
			// The reader's charset name is taken from settings.getFileSize().
			charReader=new InputStreamReader(rawStream,settings.getFileSize());
			bufferedReader=new BufferedReader(charReader,20480);
			while((charsRead=bufferedReader.read(charBuffer))!=-1)
			{
				contentBuffer.append(charBuffer,0,charsRead);
				totalRead+=charsRead;
				// arg1 is a percentage, e.g. 5120 chars of 20480 gives 25; an unknown length sends none.
				if(fileSize>0)
				{
					// The cap is needed because the content length counts bytes on the wire,
					// compressed when gzip is used, while totalRead counts decoded chars, so the
					// ratio can pass 100.
					sendStatus(3,(int)Math.min(100l,100l*totalRead/fileSize));
				}
			}
			// Start is just past the getEncoding() marker and the end is the next getLanguage()
			// marker; a missing one throws LoadException.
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
				// For example, "&ldquo;Hi&rdquo;<p>Go" becomes "    \"Hi\"\n    Go" once entities
				// and tags are rewritten.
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
			// Set before the cache write, so a failing write is logged but neither starts the
			// local fallback nor sends status 2.
			taskFinished=true;
			//将联网读取的内容存至本地
			if(ExternalFileStore.isExternalStorageMounted())
			{
				byteBuffer=new ByteArrayOutputStream();
				// gzipWriter must be closed before toByteArray so the gzip trailer ends up in the
				// stored bytes.
				gzipWriter=new GZIPOutputStream(byteBuffer);
				gzipWriter.write(content.getBytes());
				gzipWriter.flush();
				gzipWriter.close();
				ExternalFileStore.writeExternalBytes(cachePath,byteBuffer.toByteArray());
			}
		}
		catch(Exception e)
		{
			Logger.logError("从网络加载内容失败!",e);
		}
		finally
		{
			// This finally runs before the taskFinished check, so the connection is released
			// before any fallback read.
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
		if(taskFinished)
		{
			return;
		}
		
		//联网失败时尝试本地读取，若本地有，则加载到控件中
		try 
		{
			if(ExternalFileStore.isExternalStorageMounted()&&ExternalFileStore.isFile(cachePath))
			{
				String localText=ExternalFileStore.readExternalText(cachePath);
				if(localText==null)
				{
					// A null read jumps to the catch, which sends 2 and logs.
					throw new LoadException();
				}
				((ContentActivity)context).setContent(localText);
				sendStatus(1,0);
			}
			else
			{
				// With no cached file or no external storage, status 2 is sent.
				sendStatus(2,0);
			}
		} 
		catch (Exception e) 
		{
			sendStatus(2,0);
			Logger.logError("从本地加载内容失败!",e);
		}
		finally
		{
			// Fields closed in the first finally are already null, so these checks just skip them.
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
				if(gzipReader!=null)
				{
					gzipReader.close();
					gzipReader=null;
				}
			} 
			catch (IOException e) {}
		}
	}
}
