package com.tellatec.cnf.activity;

import android.util.Log;

import com.tellatec.cnf.R;
import com.tellatec.cnf.model.Bookmark;
import com.tellatec.config.ReadingSession;
import com.tellatec.config.error.ContextMissingException;
import com.tellatec.config.error.SdCardMissingException;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.log.Logger;
import com.tellatec.storage.ExternalFileStore;
import com.tellatec.storage.InternalFileStore;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

/**
 * Saves a bookmark for the current reading spot off the UI thread. It loads the book's existing
 * bookmark list from external storage, then from internal storage, or starts an empty list. It
 * appends the current chapter index, scroll offset and chapter label, then writes the whole list
 * back as a gzipped serialized object. It writes to external storage, or to internal storage when
 * the SD card is missing, and posts a success or failure message to the activity.
 */
final class SaveBookMarkTask implements Runnable{
	
	SaveBookMarkTask(ContentClickListener listener){
		this.listener=listener;
	}
	@Override
	public final void run() {
		 try{
        	 // The bookmark file path comes from the key of the book at the activity's bookIndex.
        	 String path=BookmarkUtils.getBookmarkPath(ReadingSession.getInstance().getBooks().get(listener.activity.bookIndex).getKey());
			 ArrayList<Bookmark> bookmarks=null;
        	 try {
				// A read failure here is only logged. bookmarks stays null, so the internal store
				// is tried next.
				if(ExternalFileStore.isFile(path)){
					bookmarks=(ArrayList<Bookmark>)ExternalFileStore.readExternalObject(path);
				}
				} catch (SdCardMissingException e) {
					Log.e("com.tellatec.template",e.getMessage());
				} catch (Exception e) {
					Logger.logError("从sd卡加载书签出错",e);
				}
				try {
					// The internal copy is read only when the external read produced nothing.
					if(bookmarks==null&&InternalFileStore.exists(path)){
						bookmarks=(ArrayList<Bookmark>)InternalFileStore.readObjectFromFile(path, true);
					}
				} catch (ContextMissingException e) {
					Log.e("com.tellatec.template",e.getMessage());
				} catch (Exception e) {
					Logger.logError("从sd卡加载书签出错",e);
				}
				// With no saved file in either place, the new bookmark starts a fresh list.
				if(bookmarks==null){
					bookmarks=new ArrayList<Bookmark>(0);
				}
    			// The scroll offset is read on this worker thread at the moment of saving.
    			bookmarks.add(new Bookmark(listener.activity.position,listener.activity.scrollView.getScrollY(),listener.activity.chapter.getLabel()));
    			ByteArrayOutputStream bos=null;
    			GZIPOutputStream gzos=null;
    			ObjectOutputStream oos=null;
    			try{
    				bos=new ByteArrayOutputStream();
    				gzos=new GZIPOutputStream(bos);
			    	oos=new ObjectOutputStream(gzos);
			    	oos.writeObject(bookmarks);
			    	oos.flush();
			    	// Closing the object stream also closes the gzip stream, which writes the gzip
			    	// trailer. The byte array is taken only after that, so it holds a complete
			    	// gzip file.
			    	oos.close();
			    	ExternalFileStore.writeExternalBytes(path, bos.toByteArray());
			    	listener.activity.postMessage(7,R.string.tip_add_book_mark_success);
    			}catch(SdCardMissingException e){
    				Log.e("com.tellatec.template",e.getMessage());
    				try {
		    			InternalFileStore.writeBytes(path, bos.toByteArray());
		    			listener.activity.postMessage(7,R.string.tip_add_book_mark_success);
					} catch (FileNotFoundException e1) {
						Log.e("com.tellatec.template",e1.getMessage());
						listener.activity.postMessage(7,R.string.tip_add_book_mark_failed);
					} catch (IOException e1) {
						Logger.logError("输出书签信息到存储卡时出错",e1);
						listener.activity.postMessage(7,R.string.tip_add_book_mark_failed);
					} catch (ContextMissingException e2) {
						Log.e("com.tellatec.template",e2.getMessage());
						listener.activity.postMessage(7,R.string.tip_add_book_mark_failed);
					}
    			}catch(Exception e){
    				Logger.logError("输出书签信息到sd卡时出错",e);
    				listener.activity.postMessage(7,R.string.tip_add_book_mark_failed);
    			}finally{
    				if(oos!=null){
    					try {
							oos.close();
						} catch (IOException e) {
							Logger.logError("输出书签信息到存储卡时出错",e);
						}
    				}
    				if(bos!=null){
    					try {
							bos.close();
						} catch (IOException e) {
							Logger.logError("输出书签信息到存储卡时出错",e);
						}
    				}
    				if(gzos!=null){
    					try {
							gzos.close();
						} catch (IOException e) {
							Logger.logError("输出书签信息到存储卡时出错",e);
						}
    				}
    			}
        	}catch(Exception e){
        		 Log.e("com.tellatec.template",e.getMessage());
        	}
	}
	final ContentClickListener listener;
}
