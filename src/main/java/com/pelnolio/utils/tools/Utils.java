/*
 * Holds static helpers with no shared state: an MD5 hex digest of a string, a full read of an
 * InputStream into a byte array, and a heuristic test of whether bytes look like UTF-8 text.
 */
package com.pelnolio.utils.tools;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * 计算字符串的 MD5 十六进制摘要，空字符串或出错时返回 ""
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // The string is encoded with the platform default charset before digesting.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff stops a negative byte from sign-extending. A value under 16
                // gives one digit and gets padded: 0x0a gives "a", then "0a". So a digest always
                // yields 32 characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads one byte at a time until read() returns -1, then returns them all. The stream is not
     * closed here, so the caller keeps that duty.
     */
    public static byte[] InputStreamToByte(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i = 0;
        while ((i = inputStream.read()) != -1) {
            byteArrayOutputStream.write(i);
        }
        byte[] bytes = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return bytes;
    }

    /**
     * Counts ASCII bytes in encode and the bytes of valid two- and three-byte sequences in b.
     * Bytes that match neither, such as four-byte leads or stray continuation bytes, count only in
     * ll - encode.
     */
    public static boolean isUTF8(byte[] data) {
        int encode = 0;
        int b = 0;
        int ll = data.length;
        for (int i = 0; i < ll; i++) {
            byte bb = data[i];
            if ((bb & 0x7F) == bb) {//首位为0的一字节
                encode++;
            } else if (-64 <= bb && bb <= -33 && i + 1 < ll
                    && -128 <= data[i + 1] && data[i + 1] <= -65) {//0xC0-0xDF 双字节编码的首字节，后跟一个后续字节
                b += 2;
                i += 1;
            } else if (-32 <= bb && bb <= -17 && i + 2 < ll
                    && -128 <= data[i + 1] && data[i + 1] <= -65
                    && -128 <= data[i + 2] && data[i + 2] <= -65) {//0xE0-0xEF 三字节编码的首字节，后跟两个后续字节
                b += 3;
                i += 2;
            }
        }

        // An empty array returns true here since 0 == 0. Any array that gets past this check has
        // ll - encode of at least 1, so the division below never divides by zero.
        if (encode == ll) {
            return true;//全部为单字节编码
        }


        // c is the integer percentage of non-ASCII bytes that formed valid sequences. For example
        // {0x41,0xC3,0xA9} gives encode 1, b 2 and c = 200/2 = 100, so it returns true. Twenty
        // three-byte sequences plus 2 stray bytes give b 60 and c = 6000/62 = 96, which passes
        // only because b > 30.
        int c = b * 100 / (ll - encode);
        if (c > 98) {
            return true;
        } else if (c > 95 && b > 30) {//豁免的百分之几
            return true;
        }

        return false;//编码混乱
    }
}
