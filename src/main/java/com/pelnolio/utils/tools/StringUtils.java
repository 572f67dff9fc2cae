/*
 * Provides a null-or-empty check, which treats whitespace as non-empty, and a joiner that writes
 * each map entry as key=value&.
 */
package com.pelnolio.utils.tools;

import java.util.Map;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return null == str || "".equals(str);
    }

    public static String map2StringParam(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        for (String key : params.keySet()) {
            content.append(key);
            content.append("=");
            content.append(params.get(key));
            // Every pair, the last one included, ends with '&', and the order follows the map's
            // iteration. For example {a=1} gives "a=1&", and an empty map gives "".
            content.append("&");
        }
        return content.toString();
    }
}
