/*
 * Loads a book's catalog cache-first. run publishes the serialized chapter list from external
 * storage when the catalog file exists and reads back non-null; otherwise it downloads and parses
 * the catalog page the same way CatalogFetcher does, then caches the result. The chapter list ends
 * up in the ReadingSession singleton. The handler gets message 3 with download progress, 1 when a
 * catalog is published, and 2 when the network attempt ends in an exception other than a missing
 * card. The connection, stream and buffer fields come from PageLoadTask and are released in the
 * finally block after the network attempt.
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

/**
 * 小说目录加载器。
 * <p>优先读取本地目录缓存，没有缓存时从网络加载。</p>
 */
public final class CatalogLoader extends PageLoadTask implements Runnable {
	/**
	 * A field so the finally block can close it if writing the chapter list fails before the
	 * explicit close.
	 */
	private ObjectOutputStream outputStream = null;
	
	/**
	 * 创建小说目录加载器。
	 * @param context 上下文环境。
	 * @param handler 通知消息处理器。
	 */
	public CatalogLoader(Context context, Handler handler) {
		// Reads the currently selected book once: its cover URL is the download address, its
		// publisher goes out as Referer, and its title later keys the cache.
		this.settings = ReadingSession.getInstance().getCurrentBook();
		this.url = settings.getCoverUrl();
		this.referer = settings.getPublisher();
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * 通知消息处理器。
	 * @param code 消息码。
	 * @param percent 进度百分比。
	 */
	private void notifyHandler(int code, int percent) {
		// Each call sends a fresh Message to the handler's queue, with the code in what and the
		// percentage in arg1.
		Message msg = new Message();
		msg.what = code;
		msg.arg1 = percent;
		handler.sendMessage(msg);
	}
	
	@Override
	public final void run() {
		// Tracks whether the cache step published a catalog; only then is the network attempt
		// skipped.
		boolean isLoaded = false;
		String bookKey = this.settings.getTitle();
		try {
			// 如果有目录缓存文件则使用缓存。
			if(ExternalFileStore.isFile(BookmarkUtils.getCatalogPath(bookKey))) {
				// The catalog path is derived from the book title and is the same one the network
				// step writes to, so a successful download makes later runs cache hits.
				ArrayList<Chapter> chapters = (ArrayList<Chapter>) ExternalFileStore.readExternalObject(BookmarkUtils.getCatalogPath(bookKey));
				// A null result is turned into a LoadException, so it is logged like any other
				// read failure and the network path still runs.
				if(chapters != null) {
					System.gc();
					// 将目录信息传递给当前阅读环境。
					ReadingSession.getInstance().setChapters(chapters);
					// 标记为加载成功。
					isLoaded = true;
					this.notifyHandler(1, 0);
				} else {
					// 无法读取缓存文件，抛出异常。
					throw new LoadException();
				}
			}
		} catch(SdCardMissingException e) {
			// A missing card is only logged; isLoaded stays false, so the network attempt follows.
			Log.e("com.tellatec.template", e.getMessage());
		} catch(Exception e){
			Logger.logError("从本地加载书籍目录失败", e);
		}
		
		if(!isLoaded) {
			try {
				// Emulators skip the network; the exception reaches the generic catch, which
				// reports code 2.
				if(BookmarkUtils.isEmulator()) {
					throw new LoadException();
				}
				// 网络未连接则抛弃并提示。
				if(!NetworkUtils.checkNetworkAndNotify(true, handler)) {
					// A missing network likewise fails with code 2.
					throw new LoadException();
				}
				// 是否需要匹配第一章。
				boolean needFirst = settings.getRemark() != null && settings.getRemark().length() != 0;
				// 是否需要匹配最后一章。
				boolean needLast = settings.getExtra() != null && settings.getExtra().length() != 0;
				// 初始化网络连接。
				this.connection = (HttpURLConnection) new URL(this.url).openConnection();
				// Requests gzip, sends the book's publisher as Referer and the PageLoadTask user
				// agent, and waits at most 10 seconds to connect.
				this.connection.setRequestProperty("Referer", this.referer);
				this.connection.setRequestProperty("User-Agent", this.userAgent);
				this.connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
				this.connection.setConnectTimeout(10 * 1000);
				// 连接网络。
				this.connection.connect();
				// 如果网络连接失败则抛弃。
				if(this.connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					// Non-200 responses fail the load with code 2.
					throw new LoadException();
				}
				// 获取网络内容长度。
				long contentLength = this.connection.getContentLength();
				// 存储网络内容的字符缓冲容器。
				int contentLimit = 163840;
				// 163840 is the initial buffer capacity, the per-read chunk size and the
				// BufferedReader size alike.
				this.contentBuffer = new StringBuffer(contentLimit);
				// 网络内容已读取长度。
				long downloadedLength = 0;
				// 每次采集缓冲区。
				char[] charsBuffer = new char[contentLimit];
				// 如果需要解GZIP压缩。
				if("gzip".equalsIgnoreCase(this.connection.getContentEncoding())){
					// Only gzip content encoding is decompressed.
					this.rawStream = new GZIPInputStream(this.connection.getInputStream());
				} else {
					this.rawStream = this.connection.getInputStream();
				}
				// getFileSize supplies the charset name used for decoding; an unknown name throws
				// and ends in code 2.
				this.charReader = new InputStreamReader(this.rawStream, settings.getFileSize());
				this.bufferedReader = new BufferedReader(this.charReader, contentLimit);
				while(true) {
					// read returns -1 only at end of stream. The progress percentage is characters
					// read over the header's byte length, capped at 100 and skipped when the
					// length is unknown (-1).
					if((this.charsRead = this.bufferedReader.read(charsBuffer)) == -1) break;
					// 将新下载的字符放进字符缓冲容器。
					this.contentBuffer.append(charsBuffer, 0, this.charsRead);
					// 记录已下载的长度。
					downloadedLength += this.charsRead;
					// 通知进度消息。
					if(contentLength > 0) this.notifyHandler(3, (int) Math.min(100L, 100L * downloadedLength / contentLength));
				}
				String content = this.contentBuffer.toString();
				// Releasing the buffer lets it be collected during parsing, since the String now
				// holds the content.
				this.contentBuffer = null;
				// 正则匹配。
				Matcher matcher = Pattern.compile(settings.getSummary(), Pattern.CASE_INSENSITIVE).matcher(content);
				// 章节列表。
				ArrayList<Chapter> chapters = new ArrayList<Chapter>(2000);
				// 第一章是否找到。
				boolean hasFirst = false;
				String chapterLabel = null;
				int chapterLabelStart = 0;
				// When remark and extra are set, entries are kept from the one keyed by remark
				// through the one keyed by extra, both inclusive; the keys are lowercase, so only
				// lowercase remark and extra values can match.
				while (matcher.find()) {
					String matchedText = matcher.group().toLowerCase();
					// The key is the lowercased text between the category and tags markers:
					// category "[" and tags "]" turn "x[42]y" into "42". A missing tags marker
					// makes substring throw and ends the load with code 2.
					chapterLabelStart = matchedText.indexOf(settings.getCategory().toLowerCase()) + settings.getCategory().length();
					chapterLabel = matchedText.substring(chapterLabelStart, matchedText.indexOf(settings.getTags().toLowerCase(), chapterLabelStart));
					if(needFirst && !hasFirst) {
						// Matches are discarded until the first-chapter key appears; if it never
						// appears, the list stays empty and an empty catalog is published with
						// code 1.
						if(!settings.getRemark().equals(chapterLabel)) continue; else hasFirst = true;
					}
					Chapter chapter = new Chapter();
					chapter.setText(chapterLabel);
					// The display label is the whole match without HTML tags, with &nbsp; replaced
					// by a space and still lowercase.
					chapter.setLabel(matchedText.replaceAll("<.*?>", "").replaceAll("(?i)&nbsp;", " "));
					chapters.add(chapter);
					// Breaking after the add keeps the last chapter in the list.
					if(needLast && settings.getExtra().equals(chapterLabel)) break;
				}
				// 章节列表排序。
				Collections.sort(chapters, new ChapterComparator());
				// 将目录信息传递给当前阅读环境。
				ReadingSession.getInstance().setChapters(chapters);
				System.gc();
				// The list is sorted and published before caching, so code 1 reaches the handler
				// before the cache write starts.
				this.notifyHandler(1, 0);
				// 保存小说目录至本地存储。
				if(ExternalFileStore.isExternalStorageMounted()) {
					this.byteBuffer = new ByteArrayOutputStream();
					this.gzipWriter = new GZIPOutputStream(this.byteBuffer);
					this.outputStream = new ObjectOutputStream(this.gzipWriter);
					this.outputStream.writeObject(chapters);
					this.outputStream.flush();
					// Closing finishes the gzip trailer in byteBuffer before toByteArray reads it;
					// omitting it would cache a truncated archive.
					this.outputStream.close();
					// Stored under the title-based catalog path that the cache step at the top of
					// run reads.
					ExternalFileStore.writeExternalBytes(BookmarkUtils.getCatalogPath(bookKey), this.byteBuffer.toByteArray());
				}
			} catch(SdCardMissingException e) {
				try {
					// When a missing card is reported, the already serialized bytes go to internal
					// storage under the same path.
					InternalFileStore.writeBytes(BookmarkUtils.getCatalogPath(bookKey), this.byteBuffer.toByteArray());
				} catch (FileNotFoundException e1) {
					Log.e("com.tellatec.template", e1.getMessage());
				} catch (IOException e2) {
					Logger.logError("输出目录到存储卡时出错", e2);
				} catch (ContextMissingException e3) {
					Log.e("com.tellatec.template", e3.getMessage());
				}
			} catch(Exception e) {
				// Any other failure, whether from the checks, the connection, decoding or parsing,
				// is logged and reported as code 2.
				Logger.logError("从网络加载书籍目录失败！", e);
				this.notifyHandler(2, 0);
			} finally {
				// Each close has its own try and ignores errors, so the remaining resources are
				// still released; the second close of outputStream after the explicit one has no
				// effect.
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
		}
	}
	
}
