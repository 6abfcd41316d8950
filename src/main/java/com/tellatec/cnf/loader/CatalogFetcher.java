/*
 * Fetches a book's catalog from the network first and falls back to the locally cached catalog
 * only when that fails. run downloads the page at the book's cover URL and extracts chapter
 * entries using the book's regex and marker strings. It sorts the entries, publishes them to the
 * ReadingSession singleton, and then writes a gzip-compressed serialized copy to external storage,
 * or to internal storage when a missing card is reported. Progress and outcome reach the handler
 * as messages: 3 with a percentage, 1 on success, and 2 when neither the network nor the cache
 * yields a catalog. The connection, stream and buffer fields are inherited from PageLoadTask,
 * shared across these steps and closed in the finally block.
 */
package com.tellatec.cnf.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tellatec.cnf.exception.LoadException;
import com.tellatec.cnf.model.Chapter;
import com.tellatec.cnf.model.sort.ChapterComparator;
import com.tellatec.config.ReadingSession;
import com.tellatec.config.error.ContextMissingException;
import com.tellatec.config.error.SdCardMissingException;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.log.Logger;
import com.tellatec.network.NetworkUtils;
import com.tellatec.storage.ExternalFileStore;
import com.tellatec.storage.InternalFileStore;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

final public class CatalogFetcher extends PageLoadTask implements Runnable {
	/**
	 * Held as a field rather than a local so the finally block can still close it when
	 * serialization fails before its explicit close.
	 */
	private ObjectOutputStream outputStream = null;
	
	/**
	 * 创建目录下载器的实例。
	 * @param context 上下文环境。
	 * @param handler 通知消息处理器。
	 */
	public CatalogFetcher(Context context, Handler handler) {
		// The book is captured once at construction, so a book must already be selected in the
		// ReadingSession. The cover URL is what gets downloaded, and the publisher value is sent
		// as the Referer header.
		this.settings = ReadingSession.getInstance().getCurrentBook();
		this.url = this.settings.getCoverUrl();
		this.referer = this.settings.getPublisher();
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * 通知消息处理器。
	 * @param code 消息码。
	 * @param percent 进度百分比。
	 */
	private void notifyHandler(int code, int percent) {
		// A new Message per call carries the code in what and the percentage in arg1, and
		// sendMessage queues it to the handler's thread.
		Message msg = new Message();
		msg.what = code;
		msg.arg1 = percent;
		this.handler.sendMessage(msg);
	}
	
	@Override
	public final void run() {
		// Set only after the network catalog is published, so the cache fallback below runs for
		// any failure before that point but not for a failure while writing the cache.
		boolean isLoaded = false;
		String bookKey = this.settings.getTitle();
		// A non-empty remark names the key of the first chapter to keep and a non-empty extra
		// names the last; when either is empty, the range is open at that end.
		boolean needFirst = settings.getRemark() != null && settings.getRemark().length() != 0;
		boolean needLast = settings.getExtra() != null && settings.getExtra().length() != 0;
		try{
			// Emulators and a missing network end the attempt at once; the LoadException lands in
			// the generic catch and leaves isLoaded false, so the cached catalog is tried.
			if(BookmarkUtils.isEmulator() || !NetworkUtils.checkNetworkAndNotify(true, handler)) {
				throw new LoadException();
			}
			this.connection = (HttpURLConnection) new URL(this.url).openConnection();
			this.connection.setRequestProperty("Referer", this.referer);
			this.connection.setRequestProperty("User-Agent", this.userAgent);
			this.connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
			this.connection.setConnectTimeout(10 * 1000);
			this.connection.connect();
			// Any final status other than 200 counts as a failure.
			if(this.connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new LoadException();
			}
			
			// Returns -1 when the server sends no length, which disables the progress messages
			// below.
			long contentLength = this.connection.getContentLength();
			// 163840 chars serves as the content buffer's initial capacity, the read chunk size
			// and the BufferedReader buffer size.
			int contentLimit = 163840;
			this.contentBuffer = new StringBuffer(contentLimit);
			long downloadedLength = 0;
			char[] charsBuffer = new char[contentLimit];
			// Only a gzip response is unwrapped; any other body is read as sent.
			if("gzip".equalsIgnoreCase(this.connection.getContentEncoding())){
				this.rawStream = new GZIPInputStream(this.connection.getInputStream());
			} else {
				this.rawStream = this.connection.getInputStream();
			}
			// The book's getFileSize value is passed as the charset name; an unsupported name
			// throws, and the load fails into the generic catch.
			this.charReader = new InputStreamReader(this.rawStream, settings.getFileSize());
			this.bufferedReader = new BufferedReader(this.charReader, contentLimit);
			while(true) {
				if((this.charsRead = this.bufferedReader.read(charsBuffer)) == -1) break;
				this.contentBuffer.append(charsBuffer, 0, this.charsRead);
				downloadedLength += this.charsRead;
				// Progress compares decoded characters with the header's byte count, capped at
				// 100: 40000 chars read of a 160000-byte length gives 25. With gzip, the
				// decompressed text outgrows the compressed length and the cap holds it at 100.
				if(contentLength > 0) this.notifyHandler(3, (int) Math.min(100L, 100L * downloadedLength / contentLength));
			}
			String content = this.contentBuffer.toString();
			// Dropping the buffer lets the large StringBuffer be collected while parsing works on
			// the String.
			this.contentBuffer = null;
			// The book's summary field is the regex; each case-insensitive match is one catalog
			// entry.
			Matcher matcher = Pattern.compile(settings.getSummary(), Pattern.CASE_INSENSITIVE).matcher(content);
			ArrayList<Chapter> chapters = new ArrayList<Chapter>(2000);
			String chapterLabel = null;
			boolean hasFirst = false;
			int chapterLabelStart = 0;
			while (matcher.find()) {
				// Lower-casing the match makes the marker search case-insensitive and also makes
				// the stored text and label lowercase.
				String matchedText = matcher.group().toLowerCase();
				// The key runs from just after the category marker to the next tags marker. With
				// category "[" and tags "]", "x[42]y" gives start 1+1=2, end 4 and key "42"; if
				// the tags marker is absent, substring gets -1 and throws, ending the network
				// load.
				chapterLabelStart = matchedText.indexOf(settings.getCategory().toLowerCase()) + settings.getCategory().length();
				chapterLabel = matchedText.substring(chapterLabelStart, matchedText.indexOf(settings.getTags().toLowerCase(), chapterLabelStart));
				// Matches before the one whose key equals remark are skipped; because the key is
				// lowercase, remark must be lowercase to match.
				if(needFirst && !hasFirst) {
					if(!settings.getRemark().equals(chapterLabel)) continue; else hasFirst = true;
				}
				Chapter chapter = new Chapter();
				chapter.setText(chapterLabel);
				// The text holds the extracted key, while the label is the whole match with tags
				// removed and &nbsp; turned into spaces.
				chapter.setLabel(matchedText.replaceAll("<.*?>", "").replaceAll("(?i)&nbsp;", " "));
				chapters.add(chapter);
				// The entry is added before the break, so the range includes the chapter named by
				// extra.
				if(needLast && settings.getExtra().equals(chapterLabel)) break;
			}
			// The published order is the comparator's, not the page's.
			Collections.sort(chapters, new ChapterComparator());
			ReadingSession.getInstance().setChapters(chapters);
			System.gc();
			// Success is reported before caching, so writing the cache does not delay the reader.
			this.notifyHandler(1, 0);
			isLoaded = true;
			
			// The cache is written to the external store only when that store reports itself
			// mounted.
			if(ExternalFileStore.isExternalStorageMounted()) {
				this.byteBuffer = new ByteArrayOutputStream();
				this.gzipWriter = new GZIPOutputStream(this.byteBuffer);
				this.outputStream = new ObjectOutputStream(this.gzipWriter);
				this.outputStream.writeObject(chapters);
				this.outputStream.flush();
				// Closing here finishes the gzip stream and writes its trailer into byteBuffer;
				// without it, toByteArray below would return an incomplete archive.
				this.outputStream.close();
				ExternalFileStore.writeExternalBytes(BookmarkUtils.getCatalogPath(bookKey), this.byteBuffer.toByteArray());
			}
		} catch(SdCardMissingException e) {
			try {
				// Retries the same serialized bytes in internal storage under the same catalog
				// path.
				InternalFileStore.writeBytes(BookmarkUtils.getCatalogPath(bookKey), this.byteBuffer.toByteArray());
			} catch (FileNotFoundException e1) {
				Log.e("com.tellatec.template", e1.getMessage());
			} catch (IOException e2) {
				Logger.logError("输出目录到存储卡时出错", e2);
			} catch (ContextMissingException e3) {
				Log.e("com.tellatec.template", e3.getMessage());
			}
		} catch(Exception e) {
			Logger.logError("从网络加载目录失败！", e);
		} finally {
			// Each resource is closed in its own try, so one failing close does not skip the rest;
			// closing outputStream again after its explicit close has no effect.
			if(this.connection != null) this.connection.disconnect();
			if(this.rawStream != null) {
				try {
					this.rawStream.close();
					this.rawStream = null;
				} catch(IOException e) {
				}
			}
			if(this.charReader != null) {
				try {
					this.charReader.close();
					this.charReader = null;
				} catch(IOException e) {
				}
			}
			if(this.bufferedReader != null) {
				try {
					this.bufferedReader.close();
					this.bufferedReader = null;
				} catch(IOException e) {
				}
			}
			if(this.outputStream != null) {
				try {
					this.outputStream.close();
				} catch(IOException e) {
				}
			}
			if(this.gzipWriter != null) {
				try {
					this.gzipWriter.close();
				} catch (IOException e) {
				}
			}
			if(this.byteBuffer != null) {
				try {
					this.byteBuffer.close();
				} catch(IOException e) {
				}
			}
		}
		// 网络加载失败时使用本地目录缓存。
		if(!isLoaded) {
			// A cached catalog found on external storage is published with code 1; otherwise code
			// 2 reports that no catalog is available.
			try{
				if(ExternalFileStore.isFile(BookmarkUtils.getCatalogPath(bookKey))) {
					// Expects the ArrayList that the caching step serialized, hence the unchecked
					// cast.
					ArrayList<Chapter> chapters = (ArrayList<Chapter>) ExternalFileStore.readExternalObject(BookmarkUtils.getCatalogPath(bookKey));
					System.gc();
					ReadingSession.getInstance().setChapters(chapters);
					this.notifyHandler(1, 0);
				} else {
					this.notifyHandler(2, 0);
				}
			} catch(SdCardMissingException e) {
				// A missing card during the fallback also ends in code 2.
				Log.e("com.tellatec.template", e.getMessage());
				this.notifyHandler(2, 0);
			} catch(Exception e){
				Logger.logError("从本地加载书籍目录失败", e);
				this.notifyHandler(2, 0);
			}
		}
	}

}
