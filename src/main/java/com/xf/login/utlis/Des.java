/*
 * Encrypts and decrypts with DES in ECB mode and PKCS5 padding, keyed from a password string, and
 * converts between bytes and lowercase hex. encrypt and decrypt each build a fresh Cipher, so no
 * cipher state is shared between calls.
 */
package com.xf.login.utlis;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES（ECB，PKCS5 补位）加解密，服务器地址常量以十六进制密文保存
 */
public class Des {

    public static String psw = "XfSdk#26";

    public static byte[] encrypt(byte[] data, String password) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, password).doFinal(data);
    }

    public static byte[] decrypt(byte[] data, String password) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, password).doFinal(data);
    }

    private static Cipher cipher(int mode, String password) throws Exception {
        // DESKeySpec uses the first 8 UTF-8 bytes of the password and throws if there are fewer
        // than 8.
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(password.getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher;
    }

    public static byte[] hexStringToBytes(String hex) {
        // Integer division means an odd-length string drops its last character, and any non-hex
        // pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String printHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff
            // rather than a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
