package com.tellatec.cnf.model;

/**
 * 分类实体
 */
public final class Option {

    private String code;
    private String label;

    /**
     * Leaves code and label null. Only the two-argument constructor sets them.
     */
    public Option() {}

    public Option(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public final String getCode() {
        return code;
    }
    public final String getLabel() {
        return label;
    }

}
