package com.xf.login.utlis;

import com.alibaba.fastjson.JSON;
import com.xf.login.bean.LoginBean;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传(multipart/form-data),在子线程执行,结果经监听回调
 */
public class UploadUtil {
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    private static final String CHARSET = "utf-8";
    private static UploadUtil uploadUtil;
    private OnUploadProcessListener onUploadProcessListener;

    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        this.onUploadProcessListener = listener;
    }

    public void uploadFile(final String filePath, final String fileKey, final String requestURL, final Map<String, String> param) {
        final OnUploadProcessListener listener = onUploadProcessListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath == null ? "" : filePath);
                if (!file.isFile()) {
                    listener.onUploadDone(-1, "文件不存在");
                    return;
                }
                try {
                    listener.onUploadDone(200, toUploadFile(file, fileKey, requestURL, param, listener));
                } catch (Exception e) {
                    listener.onUploadDone(-1, "上传失败：" + e.getMessage());
                }
            }
        }).start();
    }

    private LoginBean toUploadFile(File file, String fileKey, String requestURL, Map<String, String> param,
                                   OnUploadProcessListener listener) throws Exception {
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", CHARSET);
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        // 出错时也断开连接(连同其输入输出流)
        try {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            StringBuilder sb = new StringBuilder();
            if (param != null) {
                for (Map.Entry<String, String> e : param.entrySet()) {
                    sb.append(PREFIX).append(boundary).append(LINE_END)
                            .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"").append(LINE_END)
                            .append(LINE_END).append(e.getValue()).append(LINE_END);
                }
            }
            sb.append(PREFIX).append(boundary).append(LINE_END)
                    .append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END)
                    .append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
            out.write(sb.toString().getBytes(CHARSET));
            listener.initUpload((int) file.length());
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[4096];
            int len, size = 0;
            try {
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    size += len;
                    listener.onUploadProcess(size);
                }
            } finally {
                in.close();
            }
            out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
            out.flush();
            out.close();
            int code = conn.getResponseCode();
            if (code != 200) {
                throw new Exception("" + code);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            LoginBean bean = JSON.parseObject(bos.toString(CHARSET), LoginBean.class);
            if (bean == null) {
                throw new Exception("empty response");
            }
            return bean;
        } finally {
            conn.disconnect();
        }
    }

    public interface OnUploadProcessListener {
        // 上传失败(文本说明)
        void onUploadDone(int responseCode, String message);

        // 已上传大小
        void onUploadProcess(int uploadSize);

        // 文件总大小
        void initUpload(int fileSize);

        // 上传完成,服务器返回的结果
        void onUploadDone(int responseCode, LoginBean loginBean);
    }
}
