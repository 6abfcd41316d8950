package com.tellatec.cnf.model;

/**
 * 来源
 */
public final class Source {

    private String name;

    private String url;

    /**
     * Leaves name and url null. Only the two-argument constructor sets them.
     */
    public Source() {}

    public Source(String name, String url) {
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
