/*
 * An online book whose five fields are set once by the constructor and have no setters; nameEn has
 * no getter, and the other four are read back.
 */
package com.tellatec.cnf.model;

/**
 * 在线书籍
 */
public final class OnlineBook {

    private String nameEn;
    private String title;
    private String url;
    private String author;
    private String category;

    public OnlineBook(String nameEn, String title, String url, String author, String category) {
        this.nameEn = nameEn;
        this.title = title;
        this.url = url;
        this.author = author;
        this.category = category;
    }

    public final String getUrl() {
        return url;
    }
    public final String getTitle() {
        return title;
    }
    public final String getAuthor() {
        return author;
    }
    public final String getCategory() {
        return category;
    }

}
