package com.tellatec.config;

import com.tellatec.cnf.model.Book;
import com.tellatec.cnf.model.BookInfo;
import com.tellatec.cnf.model.Chapter;

import java.util.ArrayList;

public final class ReadingSession {

    public static boolean    loading           = false;
    public static boolean    paused            = false;
    public static boolean    hasSearchResult   = false;
    public static boolean    fullScreen        = false;
    public static int        chapterIndex      = 0;
    public static int        pageIndex         = 0;
    public static int        lineIndex         = 0;
    public static int        selection         = 0;
    public static int        pendingJump       = -1;
    public static boolean    autoPageTurn      = true;
    private static ReadingSession instance          = new ReadingSession();
    private ArrayList<Book>  bookmarks         = new ArrayList<Book>(0);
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

    public final void setChapters(ArrayList<Chapter> chapters) {
        this.chapters = chapters;
    }

    public final ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public final void setBookmarks(ArrayList<Book> bookmarks) {
        this.bookmarks = bookmarks;
    }

    public final ArrayList<Book> getBookmarks() {
        return bookmarks;
    }

    public final BookInfo getCurrentBook() {
        return currentBook;
    }

}
