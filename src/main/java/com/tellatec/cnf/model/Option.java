package com.tellatec.cnf.model;

/**
 * 分类实体
 */
public final class Option {

    private String name;
    private String url;

    /**
     * Leaves name and url null. Only the two-argument constructor sets them.
     */
    public Option() {}

    public Option(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public final String getName() {
        return name;
    }
    public final String getUrl() {
        return url;
    }

}
