/*
 * Null-safe emptiness test; a whitespace-only string such as " " counts as not empty.
 */
package com.sdk.base.framework.utils.string;

public class StringUtil {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
