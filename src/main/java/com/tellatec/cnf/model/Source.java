package com.tellatec.cnf.model;

/**
 * 来源
 */
public final class Source {

    private String key;

    private String value;

    /**
     * Leaves key and value null. Only the two-argument constructor sets them.
     */
    public Source() {}

    public Source(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }
    public final String getValue() {
        return value;
    }
}
