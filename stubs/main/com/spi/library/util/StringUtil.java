// Stands in for the maker's library class com.spi.library.util.StringUtil.
package com.spi.library.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
