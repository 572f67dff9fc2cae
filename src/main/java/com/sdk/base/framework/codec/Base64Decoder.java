/*
 * Stateless instance wrapper around android.util.Base64 with the DEFAULT flags.
 */
package com.sdk.base.framework.codec;

import android.util.Base64;

public class Base64Decoder {

    /** 解码 Base64 文本（可含换行），非法内容抛出 IllegalArgumentException */
    public byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
