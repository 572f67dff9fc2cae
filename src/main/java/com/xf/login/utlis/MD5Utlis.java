/*
 * Returns the MD5 digest of a string by delegating to Utils.md5.
 */
package com.xf.login.utlis;

import com.pelnolio.utils.tools.Utils;

/**
 * MD5 摘要，返回 32 位小写十六进制
 */
public class MD5Utlis {

    public static String MD5(String str) {
        return Utils.md5(str);
    }
}
