/*
 * Converts strings to single-line Base64 and back with AES in ECB mode with PKCS5 padding, using
 * one fixed 16-byte key and a fresh Cipher per call. encrypt wraps any failure in
 * IllegalStateException, whereas decrypt reports failure only through its empty result.
 */
package com.xf.login.utlis;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（保存在外部存储中的游客设备标识），密文为 Base64 单行
 */
public class AESUtils3 {

    private static final byte[] KEY = "XfGameUserData26".getBytes();

    public static String encrypt(String data) {
        try {
            // Text is encoded as UTF-8 before encryption, and decrypt decodes with UTF-8, so
            // non-ASCII text round-trips.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    //内容为空或无法解密时返回空串
    public static String decrypt(String data) {
        if (data == null || data.length() == 0) {
            return "";
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }
}
