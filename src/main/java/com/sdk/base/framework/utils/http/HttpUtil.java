/*
 * Provides HTTP helpers that build a user-agent string and read a download's file name and
 * byte-range support from response headers. getUserAgent delegates to buildUserAgent, and any
 * error or empty result there becomes a generic Android string. The header helpers read fields
 * from a given HttpURLConnection and return null or false when the header is absent or unusable.
 */
package com.sdk.base.framework.utils.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.sdk.base.framework.config.SdkConfig;
import com.sdk.base.framework.utils.network.NetworkType;
import com.sdk.base.framework.utils.string.StringUtil;
import com.sdk.base.framework.utils.log.LogUtil;

import java.net.HttpURLConnection;

public class HttpUtil {
    private static final String tag = "com.sdk.base.framework.utils.http.HttpUtil";
    private static final Boolean debug = SdkConfig.DEBUG;
    private static int networkType = NetworkType.Kind.UNKNOW.getValue();

    @SuppressLint({"DefaultLocale", "NewApi"})
    public static String getUserAgent(Context ctx) {
        String userAgent = "";
        try {
            if (ctx != null) {
                userAgent = buildUserAgent(ctx);
            }
        } catch (Throwable th) {
            LogUtil.error(tag, th.getMessage(), debug);
            userAgent = null;
        }
        if (TextUtils.isEmpty(userAgent)) {
            // The second %s is filled with an empty string, so the fallback ends in "Version/4.0
            // Safari/533.1".
            userAgent = String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 %sSafari/533.1",
                    Build.VERSION.RELEASE, "");
        }
        return userAgent;
    }

    private static String buildUserAgent(Context ctx) {
        String defUA = "";
        // WebSettings.getDefaultUserAgent exists from API level 17; older devices, and any
        // exception from that call, use the http.agent system property instead.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                defUA = WebSettings.getDefaultUserAgent(ctx);
            } catch (Exception e) {
                defUA = System.getProperty("http.agent");
            }
        } else {
            defUA = System.getProperty("http.agent");
        }
        // Non-printable and non-ASCII characters are written as \\uXXXX escapes
        StringBuffer sb = new StringBuffer();
        // If http.agent is unset, getProperty returns null and this line throws, which
        // getUserAgent catches and turns into the fallback string.
        int length = defUA.length();
        for (int i = 0; i < length; i++) {
            char ch = defUA.charAt(i);
            if (ch <= 31 || ch >= 127) {
                sb.append(String.format("\\u%04x", Integer.valueOf(ch)));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }


    public static String getFileName(HttpURLConnection urlConnection) {
        String fileName = null;
        if (urlConnection != null) {
            try {
                String attachment = urlConnection.getHeaderField("Content-Disposition");
                if (StringUtil.isNotEmpty(attachment)) {
                    // The header bytes are read back as ISO-8859-1 and re-decoded as GBK, so a
                    // Chinese file name sent as raw bytes in the header is recovered.
                    attachment = new String(attachment.getBytes("ISO-8859-1"), "GBK");
                    if (StringUtil.isNotEmpty(attachment)) {
                        // Takes the text between the first and last double quote, e.g. attachment;
                        // filename="a.zip" gives a.zip. With no quote, indexOf gives -1 and
                        // substring(0, -1) throws, and the catch leaves the result null.
                        fileName = attachment.substring(attachment.indexOf('"') + 1, attachment.lastIndexOf("\""));
                    }
                }
            } catch (Throwable th) {
                LogUtil.error(tag, th.getMessage(), debug);
            }
        }
        return fileName;
    }

    /**
     * Accept-Ranges takes precedence: when it is present, only the exact value "bytes" counts, so
     * "none" returns false without looking at Content-Range.
     */
    public static boolean supportsRanges(HttpURLConnection httpUrlConnection) {
        if (httpUrlConnection == null) {
            return false;
        }
        String Accept_Ranges = httpUrlConnection.getHeaderField("Accept-Ranges");
        if (StringUtil.isNotEmpty(Accept_Ranges)) {
            return "bytes".equals(Accept_Ranges);
        }
        String Content_Range = httpUrlConnection.getHeaderField("Content-Range");
        if (StringUtil.isNotEmpty(Content_Range)) {
            return Content_Range.startsWith("bytes");
        }
        return false;
    }
}
