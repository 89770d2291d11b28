/*
 * Null-tolerant emptiness checks, in which null and zero-length text both count as empty.
 */
package com.weldaren.gamemachine.utils;

public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
