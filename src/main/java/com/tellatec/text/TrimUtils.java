/*
 * Null-tolerant helpers that strip slashes or newlines from the ends of a string. Each returns
 * null for null input and an equal string when nothing matches.
 */
package com.tellatec.text;

public final class TrimUtils {
    
    /**
     * 去掉开头的/
     */
    public static String stripLeadingSlash(String s) {
        if (s == null) {
            return null;
        }
        
        // Only one slash is removed, so "//a" becomes "/a".
        if (s.startsWith("/")) {
            return s.substring(1);
        }
        
        return s;
    }
    
    /**
     * 去掉结尾的/(最多maxNum个)
     */
    public static String trimTrailingSlashes(String s, int maxNum) {
        if (s == null) {
            return null;
        }
        
        int end = s.length() - 1;
        // For "a///" with maxNum 2, end moves from 3 to 1 and the result is "a/"; a maxNum of 0 or
        // less strips nothing.
        while (end >= 0 && s.charAt(end) == '/' && maxNum > 0) {
            --end;
            --maxNum;
        }
        return s.substring(0, end + 1);
    }
    
    /**
     * 去掉结尾的换行(\n)
     */
    public static String trimTrailingNewlines(String s) {
        if (s == null) {
            return null;
        }
        
        int end = s.length() - 1;
        // Only '\n' is removed, so "a\r\n" becomes "a\r".
        while (end >= 0 && s.charAt(end) == '\n') {
            --end;
        }
        return s.substring(0, end + 1);
    }
    
}
