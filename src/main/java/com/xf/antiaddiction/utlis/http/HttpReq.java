/*
 * Sends HTTP POST requests on a new background thread and hands the response text to a
 * RespCallBack. Both methods return at once, and the callback later runs on that worker thread
 * rather than the caller's, so it cannot touch views directly. sendJsonPost sends a UTF-8 JSON
 * body with an appKey header and calls back only on status 200. sendPost writes a raw parameter
 * string and always calls back, passing whatever was read, which is an empty string if nothing
 * arrived.
 */
package com.xf.antiaddiction.utlis.http;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpReq {

    //读取网络数据流
    private static byte[] readStream(InputStream inputStream) throws Exception {
        // Copies the stream in 1024-byte chunks until read returns -1, then closes it; an empty
        // body yields an empty array.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        byte[] data = baos.toByteArray();
        inputStream.close();
        baos.close();
        return data;
    }

    //json方式post网络请求
    public static void sendJsonPost(final String url, final String appKey, final String jsonString, final RespCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url1 = new URL(url);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url1.openConnection();
                    httpURLConnection.setRequestProperty("Content-Type","application/json; charset=UTF-8");
                    httpURLConnection.setRequestProperty("Accept","application/json");
                    httpURLConnection.setRequestProperty("appKey", appKey);

                    // Connect and read each time out after five seconds. Either timeout throws and
                    // is only printed, so the callback is not called.
                    httpURLConnection.setConnectTimeout(5 * 1000);
                    httpURLConnection.setReadTimeout(5 * 1000);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);

                    // The body must be fully written and the stream closed before getResponseCode,
                    // since asking for the status completes the exchange.
                    DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                    // The body is encoded as UTF-8 to match the charset declared in the
                    // Content-Type header.
                    dataOutputStream.write(jsonString.getBytes("UTF-8"));
                    dataOutputStream.flush();
                    dataOutputStream.close();

                    // Any other status, including other 2xx codes, only logs a message and skips
                    // the callback.
                    if (httpURLConnection.getResponseCode() == 200) {
                        InputStream inputStream = httpURLConnection.getInputStream();
                        inputStream = new BufferedInputStream(inputStream);

                        // 下面对获取到的输入流进行读取
                        byte[] data = readStream(inputStream);
                        String strData = new String(data, "UTF-8");

                        if (callBack != null){
                            // The callback runs before the log line, so an exception thrown by the
                            // callback skips the log and is caught below.
                            callBack.execute(strData);
                            Log.i("XFAntiAddiction", strData);
                        }
                    } else {
                        Log.i("XFAntiAddiction", "网络请求失败!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    //普通参数方式post网络请求
    public static void sendPost(final String url, final String appKey, final String param, final RespCallBack callBack) {
        new Thread() {

            public void run() {
                PrintWriter out = null;
                BufferedReader reader = null;
                // Starts empty so that a request failing before any line is read still reaches the
                // callback with "".
                String result = "";
                try {
                    URL realUrl = new URL(url);
                    // 打开和URL之间的连接
                    URLConnection conn = realUrl.openConnection();
                    conn.setRequestProperty("appKey",appKey);
                    // 发送POST请求必须设置如下两行
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // Only the connect timeout is set here. Unlike sendJsonPost, no read timeout
                    // is set, so reads keep the connection's default.
                    conn.setConnectTimeout(5 * 1000);
                    // 获取URLConnection对象对应的输出流
                    out = new PrintWriter(conn.getOutputStream());
                    // 发送请求参数
                    out.print(param);
                    // flush输出流的缓冲
                    out.flush();
                    // 定义BufferedReader输入流来读取URL的响应
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line breaks, so a multi-line reply arrives joined with
                        // no separator; lines a and b become "ab".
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
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // This runs after cleanup whether or not an exception occurred, so the callback
                // receives whatever was read before the failure.
                if (callBack != null){
                    callBack.execute(result);
                }
            }
        }.start();
    }




}
