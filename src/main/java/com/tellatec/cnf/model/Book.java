/*
 * Holds one book's title, key and position. Two books are equal exactly when their keys are equal,
 * so title and position play no part in equals or hashCode.
 */
package com.tellatec.cnf.model;

import java.io.Serializable;

/**
* 一本书籍信息
*/
public final class Book implements Serializable {

    /** 标题 */
    private String title;

	/** 路径 */
	private String key;

    /** 位置 */
    private int position;

    /**
     * The path argument is stored as the key, which must be non-null for equals and hashCode to
     * work.
     */
    public Book(String title, String path, int position) {
        this.title = title;
        this.key = path;
        this.position = position;
    }

    /**
     * 获取标题
     */
    public final String getTitle() {
        return title;
    }

	/**
     * 获取路径
     */
    public final String getKey() {
        return key;
    }


    /**
     * 相等性比较
     */
    @Override
    public final boolean equals(Object book) {
        if(book == null || !(book instanceof Book)) {
            return false;
        }
        return ((Book) book).key.equals(key);
    }

    /**
     * 对象哈希码
     */
    @Override
    public final int hashCode() {
        return key.hashCode();
    }

}
