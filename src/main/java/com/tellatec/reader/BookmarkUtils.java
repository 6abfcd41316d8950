/*
 * Builds relative storage paths for per-book files under "tellatec/CokeNovel" and opens a shelf
 * book at its last-read position. Each path helper buckets a book by the first two characters of
 * its id, or by the whole id when it is shorter than two characters. openLastRead takes the book's
 * id from ReadingSession, tries external storage and then internal storage, and either starts
 * ContentActivity at the saved chapter and percent or shows a short toast. setContext must be
 * called before openLastRead, because the intent and the toast both use the stored context.
 */
package com.tellatec.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.tellatec.cnf.R;
import com.tellatec.cnf.activity.ContentActivity;
import com.tellatec.cnf.model.Bookmark;
import com.tellatec.config.ReadingSession;
import com.tellatec.config.error.ContextMissingException;
import com.tellatec.config.error.SdCardMissingException;
import com.tellatec.log.Logger;
import com.tellatec.storage.ExternalFileStore;
import com.tellatec.storage.InternalFileStore;

public final class BookmarkUtils {

    /**
     * For id "ab123" the result is tellatec/CokeNovel/ab/ab123/bookMark.bml; for id "7" it is
     * tellatec/CokeNovel/7/7/bookMark.bml. A null id throws at length().
     */
    public static String getBookmarkPath(String bookId) {
        String path;
        if (bookId.length() < 2) {
            path = "tellatec" + "/"
                    + "CokeNovel" + "/"
                    + bookId + "/"
                    + bookId + "/bookMark.bml";
        } else {
            path = "tellatec"
                    + "/" + "CokeNovel"
                    + "/" + bookId.substring(0, 2)
                    + "/" + bookId
                    + "/bookMark.bml";
        }
        return path;
    }

    /**
     * Chapters are grouped into folders of 100 by index / 100, so index 0 to 99 goes in folder 0
     * and index 250 in folder 2.
     */
    public static String getChapterPath(String bookId, int index, String chapterName) {
        String path;
        if (bookId.length() < 2) {
            path = "tellatec" + "/" + "CokeNovel" + "/" + bookId + "/" + bookId + "/" + (index / 100) + "/"
                    + chapterName + ".ctt";
        } else {
            path = "tellatec" + "/" + "CokeNovel" + "/" + bookId.substring(0, 2) + "/" + bookId + "/" + (index / 100)
                    + "/" + chapterName + ".ctt";
        }
        return path;
    }
    /**
     * index is a position in ReadingSession's book list; an out-of-range index throws inside the
     * outer try, leaves bookmark null and ends in the toast.
     */
    public static void openLastRead(int index) {
        String filepath = null;
        Bookmark bookmark = null;
        try {
            // The same relative path is used for both external and internal storage.
            filepath = getLastReadPath(ReadingSession.getInstance().getBooks().get(index).getKey());
            // 先从sd卡加载
            try {
                if (ExternalFileStore.isFile(filepath)) {
                    bookmark = (Bookmark) ExternalFileStore.readExternalObject(filepath);
                } else {
                    bookmark = null;
                }
            } catch (SdCardMissingException e) {
                Log.e("com.tellatec.template", e.getMessage());
                bookmark = null;
            } catch (Exception e) {
                Logger.logError("从sd卡加载最近阅读记录失败", e);
                bookmark = null;
            }
            // A null here covers both a missing file and a failed read, so the external file is
            // deleted in either case; a missing SD card is ignored at this step.
            if (bookmark == null) {
                try {
                    ExternalFileStore.deleteFile(filepath);
                } catch (SdCardMissingException e) {
                }
                // 尝试从内部存储器加载
                try {
                    if (InternalFileStore.exists(filepath)) {
                        bookmark = (Bookmark) InternalFileStore.readObjectFromFile(filepath, true);
                    }
                } catch (ContextMissingException e) {
                    Log.e("com.tellatec.template", e.getMessage());
                } catch (Exception e) {
                    Logger.logError("从内部存储卡加载最近阅读记录失败", e);
                }
            }

        } catch (Exception e) {
            Log.e("com.tellatec.template", e.getMessage());
            bookmark = null;
        }
        // ContentActivity receives the chapter as "position", the saved "percent", and the shelf
        // index as "bookIndex".
        if (bookmark != null) {
            Intent intent = new Intent();
            intent.putExtra("position", bookmark.getChapter());
            intent.putExtra("percent", bookmark.getPercent());
            intent.putExtra("bookIndex", index);
            intent.setClass(BookmarkUtils.appContext, ContentActivity.class);
            BookmarkUtils.appContext.startActivity(intent);
        } else {
            Toast.makeText(BookmarkUtils.appContext, R.string.no_read_rec, Toast.LENGTH_SHORT).show();
        }

    }

    public static void setContext(Context appContext) {
        BookmarkUtils.appContext = appContext;
    }

    /**
     * Null until setContext runs; openLastRead uses it for both the intent and the toast.
     */
    private static Context appContext;

    /**
     * True only when the model name equals "sdk" ignoring case; String.valueOf turns a null model
     * into "null", which does not match.
     */
    public static boolean isEmulator() {
        return String.valueOf(Build.MODEL).equalsIgnoreCase("sdk");
    }

    /**
     * Same layout as getBookmarkPath; "ab123" gives tellatec/CokeNovel/ab/ab123/lastRead.rec.
     */
    public static String getLastReadPath(String bookId) {
        String path;
        if (bookId.length() < 2) {
            path = "tellatec" + "/"
                    + "CokeNovel" + "/"
                    + bookId + "/"
                    + bookId + "/lastRead.rec";
        } else {
            path = "tellatec"
                    + "/" + "CokeNovel"
                    + "/" + bookId.substring(0, 2)
                    + "/" + bookId
                    + "/lastRead.rec";
        }
        return path;
    }


    /**
     * 获取书籍数据文件路径
     */
    public static String getBookDataPath(String bookId) {
        // For "ab123" this gives tellatec/CokeNovel/ab/ab123/ab123.dat.
        String path;
        if (bookId.length() < 2) {
            path = "tellatec" + "/"
                    + "CokeNovel" + "/"
                    + bookId + "/"
                    + bookId + "/" + bookId + ".dat";
        } else {
            path = "tellatec"
                    + "/" + "CokeNovel"
                    + "/" + bookId.substring(0, 2)
                    + "/" + bookId
                    + "/" + bookId + ".dat";
        }
        return path;
    }

    /**
     * 获取书籍目录文件路径
     */
    public static String getCatalogPath(String bookId) {
        // For "ab123" this gives tellatec/CokeNovel/ab/ab123/ab123.cat, next to the .dat file.
        String path;
        if (bookId.length() < 2) {
            path = "tellatec" + "/"
                    + "CokeNovel" + "/"
                    + bookId + "/"
                    + bookId + "/" + bookId + ".cat";
        } else {
            path = "tellatec"
                    + "/" + "CokeNovel"
                    + "/" + bookId.substring(0, 2)
                    + "/" + bookId
                    + "/" + bookId + ".cat";
        }
        return path;
    }

}
