/*
 * Reports a value as empty when it is null or equals the empty String; whitespace counts as
 * content.
 */
package com.belriza.kpn.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        return str == null || "".equals(str);
    }
}
