/*
 * Periodically writes ContentActivity's current reading position to a last-read file for the book.
 * Each pass builds a Bookmark from the activity's position and scroll offset, serializes it
 * through an ObjectOutputStream into an in-memory GZIP stream, and writes the bytes to external
 * storage. When the SD card is missing, it falls back to internal storage. The loop stops when the
 * activity's destroyed flag is set or when building the record fails.
 */
package com.tellatec.cnf.activity;

import android.util.Log;

import com.tellatec.cnf.model.Book;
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
import java.util.zip.GZIPOutputStream;

public final class SaveProgressTask implements Runnable {
    final ContentActivity activity;
    /**
     * When true, the sleep is skipped on every pass, so each save follows the previous one with no
     * wait.
     */
    private boolean immediate;

    public SaveProgressTask(ContentActivity activity, boolean immediate) {
        this.activity = activity;
        this.immediate = immediate;
    }

    @Override
    public final void run() {
        // Saves the reading position every 15 seconds until the activity is destroyed
        while (true) {
        	if (!immediate)
	            try {
	                // The wait comes before each save, so the first save lands 15 s after start.
	                // An interrupt only ends the wait early, and the save still runs.
	                Thread.sleep(15000L);
	            } catch (Exception ex) {}
            
            try {
                // The book is looked up by the activity's bookIndex, and its key names the
                // last-read file.
                Book book = ReadingSession.getInstance()
                		.getBooks()
                		.get(activity.bookIndex);
                
                // The bookmark holds the activity's position and the scroll view's current
                // vertical offset; its third field is left null.
                Bookmark bookmark = new Bookmark(
                		activity.position, activity.scrollView.getScrollY(), 
                		null
                		);
                
                String path = BookmarkUtils.getLastReadPath(book.getKey());
                ByteArrayOutputStream byteArrayOutputStream = null;
                GZIPOutputStream gzipOutputStream = null;
                ObjectOutputStream objectOutputStream = null;
                
                try {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                    objectOutputStream = new ObjectOutputStream(gzipOutputStream);
                    objectOutputStream.writeObject(bookmark);
                    objectOutputStream.flush();
                    // Closing the object stream also closes the GZIP stream, which writes its
                    // trailer. The byte array therefore holds a complete gzip file before it is
                    // written out or reused by the internal-storage fallback.
                    objectOutputStream.close();
                    ExternalFileStore.writeExternalBytes(path, byteArrayOutputStream.toByteArray());
                } 
                catch (SdCardMissingException exception) {
                	Log.e("com.tellatec.template", exception.getMessage());
                    try {
                    	// The fallback writes to the same path in internal storage. Its own errors
                    	// are only logged, and the loop goes on.
                    	InternalFileStore.writeBytes(path, byteArrayOutputStream.toByteArray());
                    }
                    catch(FileNotFoundException e) {
                        Log.e("com.tellatec.template", e.getMessage());
                    }
                    catch(IOException e) {
                        Logger.logError("输出最后阅读位置信息到存储卡时出错", e);
                    }
                    catch(ContextMissingException e) {
                        Log.e("com.tellatec.template", e.getMessage());
                    }
                }
                catch (Exception exception) {
                    Logger.logError("输出最后阅读位置信息到存储卡时出错", exception);
                } 
                finally {
                	if (gzipOutputStream != null) {
                		try {
                			gzipOutputStream.close();
                		}
                		catch (IOException ex2) {
                			Logger.logError("输出书签信息到存储卡时出错", ex2);
                		}
                	}
                	if (objectOutputStream != null) {
                		try {
                			objectOutputStream.close();
                		}
                		catch (IOException ex2) {
                			Logger.logError("输出书签信息到存储卡时出错", ex2);
                		}
                	}
                	if (byteArrayOutputStream != null) {
                		try {
                			byteArrayOutputStream.close();
                		}
                		catch (IOException ex2) {
                			Logger.logError("输出书签信息到存储卡时出错", ex2);
                		}
                	}
                }
            }
            catch (Exception ex) {
            	// An error outside the write, such as a bookIndex that is not in the session's
            	// book list, ends the task for good.
            	Log.e("com.tellatec.template", ex.getMessage());
                return;
            }
            
            // The flag is checked only after a save, so the position is saved once more after the
            // activity sets it.
            if (activity.destroyed)
                return;
        } 
    }
}
