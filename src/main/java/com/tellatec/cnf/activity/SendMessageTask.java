/*
 * Posts one user message to the message board over HTTP and reports the outcome to
 * MessageManActivity through postMessage. The text is form-encoded as the msg field and sent by
 * POST. The reply body, gunzipped when the server sends gzip, must read "1" for success. Success
 * posts 6. Any failure, whether a non-200 status, another reply or an exception, posts 2 with the
 * send-failed string.
 */
package com.tellatec.cnf.activity;

import com.tellatec.cnf.R;
import com.tellatec.cnf.exception.LoadException;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.network.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

final class SendMessageTask implements Runnable {
    final MessageManActivity activity;
    String message;

    public SendMessageTask(MessageManActivity activity, String text) {
        message = null;
        this.activity = activity;
        message = text;
    }

    @Override
    public final void run() {
    	// Returns when there is no network or on an emulator, posting only 2, which releases the
    	// busy flag.
    	if (!NetworkUtils.checkNetworkAndNotify(true, activity.getHandler()) || BookmarkUtils.isEmulator()) {
    		activity.postMessage(2, 0);
    		return;
    	}
    	
        HttpURLConnection conn = null;
        StringBuffer sb = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        int iread = -1;
        // The reply is read two chars at a time into a StringBuffer sized for the short "1"
        // answer.
        char[] cBuf = new char[2];
        
        try {
        	String postStr = "msg=" + URLEncoder.encode(message, "UTF-8");
        	
        	URL url = new URL("http://board.example/novel/addMsg.php");
        	conn = (HttpURLConnection) url.openConnection();
        	conn.setDoOutput(true);
        	conn.setRequestMethod("POST");
        	conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
        	conn.setConnectTimeout(10000);
        	// URL encoding leaves only ASCII in postStr, so getBytes gives the same bytes under
        	// any default charset.
        	conn.getOutputStream().write(postStr.getBytes());
        	conn.getOutputStream().flush();
        	conn.getOutputStream().close();
        	
        	// A non-200 status throws LoadException, which the catch below turns into a send
        	// failure.
        	if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
        		throw new LoadException();
        	
        	sb = new StringBuffer(2);
        	
        	// Only a gzip Content-Encoding is unwrapped; any other reply body is read as it
        	// arrives.
        	if ("gzip".equalsIgnoreCase(conn.getContentEncoding()))
        		inputStream = new GZIPInputStream(conn.getInputStream());
        	else
        		inputStream = conn.getInputStream();
        	
        	inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        	bufferedReader = new BufferedReader(inputStreamReader, 20 * 1024);
        	
        	while (true) {
        		iread = bufferedReader.read(cBuf);
        		if (iread == -1)
					break;
				sb.append(cBuf, 0, iread);
        	}
        	
        	// The trimmed reply must equal "1". For example, "1\n" succeeds, while "0" or an empty
        	// body posts the failure string.
        	if (!"1".equals(sb.toString().trim())) {
        		activity.postMessage(2, R.string.send_failed);
        		return;
        	}
        	
        	activity.postMessage(6, 0);
        }
        catch (Exception e) {
        	activity.postMessage(2, R.string.send_failed);
        	e.printStackTrace();
        }
        finally {
        	if (conn != null)
        		conn.disconnect();
        	if (inputStream != null) {
        		try {
        			inputStream.close();
        		}
        		catch (IOException ioe) { }
        	}
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				}
				catch (IOException ioe) { }
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				}
				catch (IOException ioe) { }
			}
        }
    }
}
