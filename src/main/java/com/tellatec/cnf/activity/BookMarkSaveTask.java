/*
 * Serializes the activity's bookmark list with Java serialization into a gzip-compressed byte
 * array in memory, then writes those bytes to bookPath on external storage. If that write raises
 * SdCardMissingException, the same bytes go to the same path in internal storage instead. Failures
 * are only logged and never rethrown, so whoever runs the task learns nothing of them.
 */
package com.tellatec.cnf.activity;

import android.util.Log;

import com.tellatec.config.error.ContextMissingException;
import com.tellatec.config.error.SdCardMissingException;
import com.tellatec.log.Logger;
import com.tellatec.storage.ExternalFileStore;
import com.tellatec.storage.InternalFileStore;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPOutputStream;

final class BookMarkSaveTask implements Runnable {
	final BookMarkActivity activity;
	BookMarkSaveTask(BookMarkActivity activity) {
		this.activity = activity;
	}
	public final void run() {
		ByteArrayOutputStream arrayOutStream = null;
		GZIPOutputStream gOutStream = null;
		ObjectOutputStream oos = null;
		try {
			arrayOutStream = new ByteArrayOutputStream();
			gOutStream = new GZIPOutputStream(arrayOutStream);
			oos = new ObjectOutputStream(gOutStream);
			oos.writeObject(activity.bookMarks);
			oos.flush();
			// Closing here, before toByteArray, makes the gzip stream write its final data.
			// Without it the saved bytes would be an incomplete gzip stream.
			oos.close();
			ExternalFileStore.writeExternalBytes(activity.bookPath, arrayOutStream.toByteArray());
		} catch(SdCardMissingException e) {
			Log.e("com.tellatec.template", e.getMessage());
			try {
				// The fallback reuses the bytes already built above, so the bookmarks are not
				// serialized a second time.
				InternalFileStore.writeBytes(activity.bookPath, arrayOutStream.toByteArray());
			} catch (FileNotFoundException e1) {
				Log.e("com.tellatec.template", e1.getMessage());
			} catch (IOException e1) {
				Logger.logError("输出书签信息到存储卡时出错", e1);
			} catch (ContextMissingException e1) {
				Log.e("com.tellatec.template", e1.getMessage());
			}
		} catch(Exception e) {
			Logger.logError("输出书签信息到sd卡时出错", e);
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					Logger.logError("输出书签信息到存储卡时出错", e);
				}
			}
			if (arrayOutStream != null) {
				try {
					arrayOutStream.close();
				} catch (IOException e) {
					Logger.logError("输出书签信息到存储卡时出错", e);
				}
			}
			if (gOutStream != null) {
				try {
					gOutStream.close();
				} catch (IOException e) {
					Logger.logError("输出书签信息到存储卡时出错", e);
				}
			}
		}
	}
}
