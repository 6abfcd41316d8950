/*
 * Holds process-wide reading state: public static flags and screen measurements shared between
 * screens, plus an eagerly created singleton keeping the book list, the open book and its
 * chapters. Nothing here is persisted or synchronized, so values last only while the process runs
 * and are set by other classes. BookmarkUtils.openLastRead looks up books by index in getBooks.
 */
package com.tellatec.config;

import com.tellatec.cnf.model.Book;
import com.tellatec.cnf.model.BookInfo;
import com.tellatec.cnf.model.Chapter;

import java.util.ArrayList;

public final class ReadingSession {

    public static boolean    noticeShown       = false;
    public static boolean    updateCheckRunning = false;
    public static boolean    updatePromptShown = false;
    public static boolean    configScreenOpen  = false;
    public static int        screenWidth       = 0;
    public static int        screenHeight      = 0;
    public static int        statusBarHeight   = 0;
    public static int        contentHeight     = 0;
    /**
     * Starts at -1, not 0 like the numeric fields above.
     */
    public static int        shelfChange       = -1;
    /**
     * Unlike the other flags, this one starts true.
     */
    public static boolean    updateCheckPending = true;
    private static ReadingSession instance          = new ReadingSession();
    /**
     * Begins as an empty list, so getBooks is non-null until setBooks is given null; chapters
     * starts as null.
     */
    private ArrayList<Book>  books             = new ArrayList<Book>(0);
    private BookInfo         currentBook       = null;
    private ArrayList<Chapter> chapters        = null;

    private ReadingSession() {
    }

    public static ReadingSession getInstance() {
        return instance;
    }

    public final void setCurrentBook(BookInfo currentBook) {
        this.currentBook = currentBook;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getChapters.
     */
    public final void setChapters(ArrayList<Chapter> chapters) {
        this.chapters = chapters;
    }

    public final ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public final void setBooks(ArrayList<Book> books) {
        this.books = books;
    }

    public final ArrayList<Book> getBooks() {
        return books;
    }

    public final BookInfo getCurrentBook() {
        return currentBook;
    }

}
