/*
 * Orders chapters by the digits in their labels read as one number, and falls back to plain string
 * order when that is not possible.
 */
package com.tellatec.cnf.model.sort;

import com.tellatec.cnf.model.Chapter;

import java.util.Comparator;

/**
 * 章节排序，根据数字进行排列，如：第99章 排在 第100章 前
 */
public final class ChapterComparator implements Comparator {

    /**
     * 根据章节中的数字进行排序
     */
    private static int compareByNumber(Chapter chapter1, Chapter chapter2) {
        int result = 0;
        try {
            // Every digit in the label is kept and joined, so "第1卷第2章" reads as 12.
            String source1 = chapter1.getLabel().replaceAll("[^\\d]", "");
            String source2 = chapter2.getLabel().replaceAll("[^\\d]", "");
            if (source1.length() != 0 && source2.length() != 0) {
                // The leading 1 keeps leading zeros significant: "第99章" gives 199 and "第100章"
                // gives 1100, so 99 sorts first, while "01" becomes 101 and sorts after "1", which
                // becomes 11.
                source1 = new StringBuilder(String.valueOf('1')).append(source1).toString();
                source2 = new StringBuilder(String.valueOf('1')).append(source2).toString();
                result = Long.valueOf(source1).compareTo(Long.valueOf(source2));
            } else {
                // When either label has no digits, the two labels are compared as plain strings.
                result = chapter1.getLabel().compareTo(chapter2.getLabel());
            }
        } catch (Exception e) {
            // Too many digits for a long make valueOf throw, and string order is used instead;
            // labels must be non-null even here.
            result = chapter1.getLabel().compareTo(chapter2.getLabel());
        }
        return result;
    }

    @Override
    public final int compare(Object chapter1, Object chapter2) {
        return compareByNumber((Chapter) chapter1, (Chapter) chapter2);
    }

}
