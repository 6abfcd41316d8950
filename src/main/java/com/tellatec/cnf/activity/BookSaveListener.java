/*
 * Adds the book shown on the introduction screen to the shelf when its action button is clicked.
 * The book is serialized through gzip into memory and written to external storage under a path
 * built from its title, or to internal storage when no SD card is present. The session's book list
 * is then updated with an entry for the book.
 */
package com.tellatec.cnf.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tellatec.cnf.R;
import com.tellatec.cnf.model.Book;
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

//书本保存监听器
final class BookSaveListener implements View.OnClickListener {
	//构造方法
	BookSaveListener(OnlineIntroductionActivity act) {
		activity = act;
	}
	//点击加入书架
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionButton :
			if (activity.book == null)
				break;// the book's page has not loaded (yet): nothing to add
			ByteArrayOutputStream byteaos=null;
			GZIPOutputStream gzipos=null;
			ObjectOutputStream objos=null;
			try{
				byteaos=new ByteArrayOutputStream();
				gzipos=new GZIPOutputStream(byteaos);
				// Objects pass through the gzip stream into the in-memory buffer, and nothing
				// reaches storage until the bytes are handed over below.
				objos=new ObjectOutputStream(gzipos);
				objos.writeObject(activity.book);
				objos.flush();
				// Closing here, before toByteArray, finishes the gzip stream, so the buffer holds
				// the complete compressed data, trailer included.
				objos.close();
				ExternalFileStore.writeExternalBytes(
						BookmarkUtils.getBookDataPath(activity.book.getTitle()),
						byteaos.toByteArray());
			} catch(SdCardMissingException e1){
				//没有存储卡时保存到内部存储
				Log.e("com.acmesoft.template",e1.getMessage());
				// This catch follows the external write, so the buffer is already complete and the
				// same bytes go to the same relative path in internal storage.
				try {
					InternalFileStore.writeBytes(
							BookmarkUtils.getBookDataPath(activity.book.getTitle()),
							byteaos.toByteArray());
				} catch(FileNotFoundException e2){
					Log.e("com.acmesoft.template",e2.getMessage());
				} catch(IOException e2){
					Logger.logError("输出书籍简介信息到存储卡时出错",e2);
				} catch(ContextMissingException e2){
					Log.e("com.acmesoft.template",e2.getMessage());
				}
			} catch(Exception e){
				Logger.logError("输出书籍简介信息到sd卡时出错",e);
			} finally{
				// The streams may already be closed by the try block; closing again here covers
				// the case where an exception skipped that close.
				if(objos!=null){
					try{
						objos.close();
					}catch(Exception e){
						Logger.logError("输出书签信息到存储卡时出错",e);
					}
				}
				if(gzipos!=null){
					try{
						gzipos.close();
					}catch(Exception e){
						Logger.logError("输出书签信息到存储卡时出错",e);
					}
				}
				if(byteaos!=null){
					try{
						byteaos.close();
					}catch(Exception e){
						Logger.logError("输出书签信息到存储卡时出错",e);
					}
				}
			}
			
			// The toast and the shelf update below run whatever the outcome of the write.
			Toast.makeText(activity, R.string.find_fav, Toast.LENGTH_SHORT).show();
			ArrayList<Book> books = ReadingSession.getInstance().getBooks();
			// Only the first entry whose key equals the title is removed, and the new entry is
			// appended, so re-adding a book moves it to the end of the list.
			for (int i = 0; i < books.size(); i ++)
				if (books.get(i).getKey().equals(activity.book.getTitle())) {
					books.remove(i);
					break;
				}
			books.add(new Book(activity.book.getBookId(), activity.book.getTitle(), 0));
			ReadingSession.shelfChange = -2;
			break;
		}
	}
	final OnlineIntroductionActivity activity;
}
