/*
 * Serializable bookmark holding a chapter index, a position within that chapter and a name; the
 * values are set only by the constructor, since there are no setters.
 */
package com.tellatec.cnf.model;

import java.io.Serializable;

/**
 * 书签
 */
public final class Bookmark implements Serializable {

    /** 章节 */
    private int chapter;

    /** 浮动位置 */
    private int percent;

    /** 名称 */
    private String name;

    /**
     * Leaves chapter and percent at 0 and name null.
     */
    public Bookmark() {}

    public Bookmark(int chapter, int percent, String name) {
        this.chapter = chapter;
        this.percent = percent;
        this.name = name;
    }

    public final int getChapter() {
        return chapter;
    }

    public final int getPercent() {
        return percent;
    }

    public final String getName() {
        return name;
    }
}
