/*
 * Serializes the session's book list and gzip-compresses it in memory. It writes the bytes to a
 * fixed path on external storage, and falls back to internal storage only when the SD card is
 * missing. Errors are logged and not thrown, so the thread running this task never sees a failure.
 */
package com.tellatec.cnf.bookindex;

import com.tellatec.config.ReadingSession;
import com.tellatec.config.error.SdCardMissingException;
import com.tellatec.log.Logger;
import com.tellatec.storage.ExternalFileStore;
import com.tellatec.storage.InternalFileStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 将书目索引信息压缩后写出到存储卡.
 */

public final class BookIndexWriter implements Runnable {
	
	@Override
	public final void run() {
		GZIPOutputStream gos = null;
		ByteArrayOutputStream baos = null;
		ObjectOutputStream os = null;
		try{
			//生成一个包含在内存中的输出流.
			baos = new ByteArrayOutputStream();
			gos = new GZIPOutputStream(baos);
			os = new ObjectOutputStream(gos);
			os.writeObject(ReadingSession.getInstance().getBooks());
			//os.flush()与os.close()必须在baos.toByteArray()前进行
			os.flush();
			// Closing finishes the gzip stream and writes its trailer into baos. Reading the bytes
			// before this step would give incomplete data.
			os.close();
			//写出到外部存储卡
			try{
				ExternalFileStore.writeExternalBytes("tellatec/CokeNovel/book_index.dat", baos.toByteArray());		
			}catch(SdCardMissingException e){
				//如果外部存储卡不可用,则写出到内部存储卡
				try{
					InternalFileStore.writeBytes("tellatec/CokeNovel/book_index.dat", baos.toByteArray());		
				}catch(Exception e1){
					Logger.logError("将书籍索引文件输出到内部存储卡出错", e1);
				}
			}catch(Exception e){
				Logger.logError("将书籍索引文件输出到sd卡出错", e);
			}
		}catch(Exception e){
			Logger.logError("将书籍索引文件输出到sd卡出错", e);
		}finally{
			// These closes cover the case where an exception skipped the earlier close.
			if(os!=null){
				try{
					os.close();
				}catch(IOException e){
					Logger.logError("将书籍索引文件输出到sd卡出错", e);
				}
			}
			if(gos!=null){
				try{
					gos.close();
				}catch(IOException e){
					Logger.logError("将书籍索引文件输出到sd卡出错", e);
				}
			}	
			if(baos!=null){
				try{
					baos.close();
				}catch(Exception e){
					Logger.logError("将书籍索引文件输出到sd卡出错", e);
				}
			}
		}
	}
	
}
