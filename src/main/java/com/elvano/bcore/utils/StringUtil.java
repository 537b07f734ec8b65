/*
 * Null-safe toString: null stays null rather than becoming the text "null".
 */
package com.elvano.bcore.utils;

public class StringUtil {

    public static String toString(Object value) {
        return value == null ? null : value.toString();
    }
}
