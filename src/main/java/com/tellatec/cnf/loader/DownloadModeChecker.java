/*
 * Reads a setting published as a tiny text body at a fixed HTTP address, as a Runnable meant for a
 * background thread. When the body is exactly one character it is parsed as an integer, handed to
 * AppConfig's setScreenOrientation and saved. No network, a non-200 reply or a longer body end the
 * run with nothing changed, and any exception is only logged.
 */
package com.tellatec.cnf.loader;

import android.util.Log;

import com.tellatec.config.AppConfig;
import com.tellatec.log.Logger;
import com.tellatec.network.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载方式检查任务
 * 目标：
 * 	 读取服务器端下载模式的设定
 * 作用：
 * 	 设置运行时的下载方式
 */
public final class DownloadModeChecker implements Runnable
{
	public DownloadModeChecker()
	{
	
	}
	
	@Override
	public final void run()
	{
		// With no usable network the task ends before any connection is opened.
		if(!NetworkUtils.checkNetworkAndNotify(false,null))
		{
			return;
		}
		HttpURLConnection urlConnection=null;
		InputStream inputStream=null;
		BufferedInputStream bufferedInputStream=null;
		InputStreamReader inputStreamReader=null;
		try
		{
			urlConnection=(HttpURLConnection)new URL("http://www.appvendor.example/reader/downMode.html").openConnection();
			urlConnection.connect();
			if(urlConnection.getResponseCode()!=HttpURLConnection.HTTP_OK)
			{
				return;
			}
			inputStream=urlConnection.getInputStream();
			// Buffers of 10 are enough because only a one-character body is accepted.
			bufferedInputStream=new BufferedInputStream(inputStream,10);
			inputStreamReader=new InputStreamReader(bufferedInputStream);
			char charBuffer[]=new char[10];
			int charsRead;
			StringBuffer contentBuffer=new StringBuffer(10);
			while((charsRead=inputStreamReader.read(charBuffer))!=-1)
			{
				contentBuffer.append(charBuffer,0,charsRead);
			}
			Log.d("com.tellatec.template",contentBuffer.toString());
			//只接受单个字符的设定值
			if(contentBuffer.length()>1)
			{
				return;
			}
			// Length is tested before trim, so a body of "1\n" (length 2) is already rejected. An
			// empty body reaches parseInt("") and its NumberFormatException is caught and logged.
			AppConfig.getInstance().setScreenOrientation(Integer.parseInt(contentBuffer.toString().trim()));
			AppConfig.save();
		}
		catch(Exception e)
		{
			Logger.logError("联机更新应用下载方式出错!",e);
		}
		finally
		{
			// Each close has its own try, so one failing close does not skip the rest.
			if(urlConnection!=null)
			{
				urlConnection.disconnect();
			}
			if(inputStream!=null)
			{
				try 
				{
					inputStream.close();
				} 
				catch (Exception e) {}
			}
			if(bufferedInputStream!=null)
			{
				try 
				{
					bufferedInputStream.close();
				} 
				catch (Exception e) {}
			}
			if(inputStreamReader!=null)
			{
				try 
				{
					inputStreamReader.close();
				} 
				catch (Exception e) {}
			}
		}
	}
}
