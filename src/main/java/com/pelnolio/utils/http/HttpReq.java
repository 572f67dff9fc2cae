/*
 * Static helpers that each start a new Thread for one HTTP call and hand the response body as a
 * String to a RespCallBack on that worker thread, so callers must switch threads themselves for UI
 * work. request uses an HttpURLConnection GET, reads raw bytes decoded as UTF-8 and calls back
 * only on status 200. sendGet and sendPost read line by line, joining lines without separators,
 * and call back after every attempt, failed ones included, with whatever text was collected.
 * sendPost also adds an appKey header and writes its param string as the body.
 */
package com.pelnolio.utils.http;

import android.util.Log;

import com.pelnolio.utils.platform.PlatformParam;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpReq {

    public static void request(final String path, final RespCallBack callBack){
        new Thread(){
            @Override
            public void run() {
                // Declared outside the try so the finally block can disconnect it whether or not
                // the request threw.
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(path).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setUseCaches(false);

                    // Any status other than 200, and any exception, ends without calling the
                    // callback.
                    int code = conn.getResponseCode();
                    if(code == HttpURLConnection.HTTP_OK){
                        BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
                        byte[] data = readStream(in);
                        // Bytes are decoded as UTF-8 regardless of the charset the server
                        // declares.
                        String retData = new String(data, "UTF-8");

                        if(callBack != null){
                            callBack.execute(retData);
                        }
                    } else {
                        Log.e("XF_SDK", "http request error!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(conn != null){
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it; a 2500-byte
     * body could arrive as reads of 1024, 1024 and 452.
     */
    private static byte[] readStream(InputStream in) throws Exception{
        byte[] buffer = new byte[1024];
        int len = 0;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while((len=in.read(buffer)) != -1){
            bos.write(buffer, 0, len);
        }

        byte[] data = bos.toByteArray();
        in.close();
        bos.close();

        return data;
    }

    /**
     * 向指定URL发送GET方法的请求
     *
     * @param urlNameString
     *            发送请求的URL
     * @param callBack
     *            接收远程资源的响应结果
     */
    static public void sendGet(final String urlNameString, final RespCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                // Starts empty, so a request that fails before reading still reports "" to the
                // callback.
                String result = "";
                BufferedReader in = null;
                try {
                    URL realUrl = new URL(urlNameString);
                    // 打开和URL之间的连接
                    URLConnection conn = realUrl.openConnection();
                    conn.setConnectTimeout(5000);
                    // 建立实际的连接
                    conn.connect();
                    // 获取所有响应头字段
                    conn.getHeaderFields();
                    // 定义 BufferedReader输入流来读取URL的响应
                    in = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    String line;
                    // readLine drops line terminators, so a body of "a\nb" arrives as "ab".
                    while ((line = in.readLine()) != null) {
                        result += line;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Placed after the finally block, so it runs on success and failure alike.
                if (callBack != null){
                    callBack.execute(result);
                }
            }
        }.start();
    }

    /**
     * 向指定 URL 发送POST方法的请求
     *
     * @param url
     *            发送请求的 URL
     * @param param
     *            请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
     * @param callBack
     *            接收远程资源的响应结果
     */
    public static void sendPost(final String url, final String param, final RespCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                String result = "";
                PrintWriter out = null;
                BufferedReader in = null;
                try {
                    URL realUrl = new URL(url);
                    // 打开和URL之间的连接
                    URLConnection conn = realUrl.openConnection();

                    // Every POST carries the appKey value from PlatformParam as a request header.
                    conn.setRequestProperty("appKey", PlatformParam.getAppKey());
                    // 发送POST请求必须设置如下两行
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // Limits only connection setup to 5000 ms; reading the reply uses the
                    // connection's default read timeout.
                    conn.setConnectTimeout(5000);

                    // 获取URLConnection对象对应的输出流
                    out = new PrintWriter(conn.getOutputStream());
                    // 发送请求参数
                    out.print(param);
                    // flush输出流的缓冲
                    out.flush();
                    // 定义BufferedReader输入流来读取URL的响应
                    in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        result += line;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 使用finally块来关闭输出流、输入流
                finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                // Runs even when the request threw, passing "" or the lines read before the
                // failure.
                if (callBack != null){
                    callBack.execute(result);
                }
            }
        }.start();
    }

}
