/*
 * A book list entry whose name, author, url and type are set once by the constructor and only read
 * back through getters.
 */
package com.tellatec.cnf.model;

/**
 * 书籍列表项
 */
public final class BookEntry {

    private String name;
    private String author;
    private String url;
    private String type;

    public BookEntry(String name, String author, String url, String type) {
        this.name = name;
        this.author = author;
        this.url = url;
        this.type = type;
    }

    public final String getName() {
        return name;
    }
    public final String getAuthor() {
        return author;
    }
    public final String getUrl() {
        return url;
    }
    public final String getType() {
        return type;
    }

}
