/*
 * Serializable record of one book's catalogue details, filled once by the sixteen-argument
 * constructor and read back through getters; no setters exist. The no-argument constructor leaves
 * every string field null and enabled false.
 */
package com.tellatec.cnf.model;

import java.io.Serializable;

/**
 * 书籍具体信息
 */
public final class BookInfo implements Serializable {

    /**
     * 书籍唯一标识
     */
    private String bookId;

    /**
     * 书籍标题
     */
    private String title;

    /**
     * 书籍路径
     */
    private String filePath;

    /**
     * 作者
     */
    private String author;

    /**
     * 出版商
     */
    private String publisher;

    /**
     * 书籍封面URL
     */
    private String coverUrl;

    /**
     * 书籍简介
     */
    private String summary;

    /**
     * 分类
     */
    private String category;

    /**
     * 标签
     */
    private String tags;

    /**
     * 文件大小
     */
    private String fileSize;

    /**
     * 发布时间
     */
    private String publishDate;

    /** 启用状态 */
    private boolean enabled;

    /**
     * 书籍编码
     */
    private String encoding;

    /**
     * 书籍语言
     */
    private String language;

    /**
     * 备注
     */
    private String remark;

    /**
     * 可扩展字段
     */
    private String extra;

    /**
     * related is not kept as a field; it only decides enabled. It must be non-null, since equals
     * is called on it.
     */
    public BookInfo(String bookId, String title, String filePath, String author, String publisher, String coverUrl, String summary, String category, String tags, String fileSize, String related, String publishDate, String encoding, String language, String remark, String extra) {
        // Every other argument is stored exactly as given, so a null passes straight through to
        // its getter.
        this.bookId = bookId;
        this.title = title;
        this.filePath = filePath;
        this.author = author;
        this.publisher = publisher;
        this.coverUrl = coverUrl;
        this.summary = summary;
        this.category = category;
        this.tags = tags;
        this.fileSize = fileSize;
        this.publishDate = publishDate;
        // Only the exact, case-sensitive strings "false" and "true" are recognised; any other
        // value leaves enabled at its default false, so "TRUE" gives false.
        if (related.equals("false")) {
            this.enabled = false;
        }
        if (related.equals("true")) {
            this.enabled = true;
        }
        this.encoding = encoding;
        this.language = language;
        this.remark = remark;
        this.extra = extra;
    }

    public BookInfo() {
    }

    public final String getBookId() {
        return this.bookId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final String getPublishDate() {
        return this.publishDate;
    }

    public final String getPublisher() {
        return this.publisher;
    }

    public final String getEncoding() {
        return this.encoding;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final String getFileSize() {
        return this.fileSize;
    }

    /**
     * True only when the related argument was exactly "true".
     */
    public final boolean isEnabled() {
        return this.enabled;
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final String getCategory() {
        return this.category;
    }

    public final String getTags() {
        return this.tags;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final String getExtra() {
        return this.extra;
    }

}
