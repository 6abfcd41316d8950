/*
 * Opens the book at a fixed shelf index. onClick takes the Book from the ReadingSession list and
 * loads its BookInfo by key. On success it makes that the session's current book and starts
 * IntroductionActivity with the index. On failure it records the shelf change, refreshes the
 * activity and shows a no_book toast. Loading tries three sources in turn: the BookmarkUtils data
 * path on external storage, the same path in internal storage, then a gzip-compressed serialized
 * raw resource whose field name equals the key.
 */
package com.tellatec.cnf.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.tellatec.cnf.R;
import com.tellatec.cnf.model.Book;
import com.tellatec.cnf.model.BookInfo;
import com.tellatec.config.ReadingSession;
import com.tellatec.config.error.ContextMissingException;
import com.tellatec.config.error.SdCardMissingException;
import com.tellatec.reader.BookmarkUtils;
import com.tellatec.log.Logger;
import com.tellatec.storage.ExternalFileStore;
import com.tellatec.storage.InternalFileStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public final class ShelfItemClickListener implements OnClickListener {
	
	final ShelfActivity activity;
	
	private int position;
	
	public ShelfItemClickListener(ShelfActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	
	/**
	 * Returns null only when all three sources fail. Before moving to the next source, the file at
	 * the previous one is deleted, whether it was missing, unreadable or of the wrong type.
	 */
	private BookInfo loadBook(String bookKey) {
		//去外部存储加载书籍详情
		BookInfo info = null;
		String path = BookmarkUtils.getBookDataPath(bookKey);
		try {
			if (ExternalFileStore.isFile(path)) {
				info = (BookInfo) ExternalFileStore.readExternalObject(path);
			}
		} catch(SdCardMissingException e) {
			Log.e("com.tellatec.template", e.getMessage());
		} catch (Exception e) {
			Logger.logError("从sd卡加载书籍简介出错", e);
		}
		//去内部存储加载书籍详情
		if (info == null) {
			try {
				// A missing SD card is ignored here, since the internal copy can still be tried.
				ExternalFileStore.deleteFile(path);
			} catch(SdCardMissingException e) {}
			try {
				if (InternalFileStore.exists(path)) {
					info = (BookInfo) InternalFileStore.readObjectFromFile(path, true);
				}
			} catch (ContextMissingException e) {
				Log.e("com.tellatec.template", e.getMessage());
			} catch (Exception e) {
				Logger.logError("从内部存储卡加载书籍简介出错", e);
			}
		}
		//去随应用程序读取
		if (info == null) {
			try {
				InternalFileStore.deleteFile(path);
			} catch(ContextMissingException e) {}
			InputStream fis = null;
			GZIPInputStream gzin = null;
			ObjectInputStream ois = null;
			try {
				// The raw resource id is found by reflection, with the book key used as the field
				// name in R.raw. A key with no such field throws, which the catch below logs, and
				// info stays null.
				Class<?> rawClass = Class.forName("com.tellatec.cnf.R$raw");
				Field field = rawClass.getField(bookKey);
				fis = activity.getResources().openRawResource(field.getInt(rawClass));
				gzin = new GZIPInputStream(fis);
				ois = new ObjectInputStream(gzin);
				info = (BookInfo) ois.readObject();
			} catch (Exception e) {
				Logger.logError("从随应用程序的文件中加载书籍简介失败", e);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						Logger.logError("从随应用程序的文件中加载书籍简介失败", e);
					}
				}
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						Logger.logError("从随应用程序的文件中加载书籍简介失败", e);
					}
				}
				if (gzin != null) {
					try {
						gzin.close();
					} catch (IOException e) {
						Logger.logError("从随应用程序的文件中加载书籍简介失败", e);
					}
				}
			}
		}
		return info;
	}
	
	public final void onClick(View view) {
		// The index was fixed when the listener was made, so it picks whatever book sits at that
		// index in the list at click time.
		final Book book = ReadingSession.getInstance().getBooks().get(position);
		BookInfo info = loadBook(book.getKey());
		//null说明读取出错，刷新书架并提示；否则跳转到简介界面。
		if (info == null) {
			final ArrayList<Book> books = ReadingSession.getInstance().getBooks();
			// Looks up the first book with the same key and stores its index in
			// ReadingSession.shelfChange. It then calls onResume directly to redraw the shelf.
			for (int i = 0; i < books.size(); i ++) {
				if (books.get(i).getKey().equals(book.getKey())) {
					ReadingSession.shelfChange = i;
					activity.onResume();
					break;
				}
			}
			Toast.makeText(activity, R.string.no_book, Toast.LENGTH_SHORT).show();
		} else {
			ReadingSession.getInstance().setCurrentBook(info);
			Intent intent = new Intent();
			// Passes the shelf index along so the introduction screen receives the position that
			// was clicked.
			intent.putExtra("index", position);
			intent.setClass(activity, IntroductionActivity.class);
			activity.startActivity(intent);
		}
	}
}
