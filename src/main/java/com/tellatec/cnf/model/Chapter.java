/*
 * Serializable chapter whose label and body text are mutable and stay null until set.
 * ChapterComparator sorts chapters by the label.
 */
package com.tellatec.cnf.model;

import java.io.Serializable;

/**
* 章节内容
*/
public final class Chapter implements Serializable {

    /** 标题 */
    private String label;

    /** 内容 */
    private String text;

	/**
     * 获取标题
     */	
    public final String getLabel() {
        return label;
    }

    /** 
     * 设置标题
     */
    public final void setLabel(String label) {
        this.label = label;
    }

	/**
     * 获取内容
     */
    public final String getText() {
        return text;
    }

    /** 
     * 设置内容
     */
    public final void setText(String text) {
        this.text = text;
    }
}
