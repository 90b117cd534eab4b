/*
 * Sends form-encoded POST requests and reports the outcome through a callback. postAsync builds
 * the body with getRequestData, writes it, and reads a 200 response through dealResponseResult
 * into bytes for onSuccess. Any other status code or an IOException becomes one onFailed call with
 * a localized network-error message. The callback runs on the worker thread, not the UI thread.
 * When the caller is already off the main thread, that worker thread is the caller's own thread.
 */
package com.nd.paysdk.utils;

import android.content.Context;

import com.nd.paysdk.r.Res$string;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {
    public static void postAsync(final Context context, final String url, final Map<String, String> params, final HttpRequest$RequestCallback callback) {

        // From the main or JavaBridge thread this goes to a thread pool; from any other thread it
        // runs synchronously before postAsync returns.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public final void run() {
                String strResponse;
                // The body is built first so its byte length can fill Content-Length.
                byte[] requestData = getRequestData(params).getBytes();
                HttpURLConnection con = null;
                try {
                    URL requestURL = new URL(url);
                    con = (HttpURLConnection) requestURL.openConnection();
                    con.setConnectTimeout(15000);// 设置连接网络的超时
                    con.setDoInput(true);// 打开输入流，以便从服务器获取数据
                    con.setDoOutput(true);// 打开输出流，以便向服务器提交数据
                    con.setRequestMethod("POST");
                    con.setUseCaches(false);// 使用Post方式不能使用缓存
                    con.setRequestProperty("Charset", "UTF-8");// 设置请求头中的信息
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");// 设置请求头中的信息.
                    con.setRequestProperty("Content-Length", String.valueOf(requestData.length));
                    con.setReadTimeout(30 * 1000);
                    OutputStream os = con.getOutputStream();// 得到请求的输出流对象
                    os.write(requestData);
                    os.close();

                    // Timeouts are 15 s to connect and 30 s to read. Hitting either throws an
                    // IOException that lands in the catch below.
                    final int code = con.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = con.getInputStream();// 从服务器获得一个输入流(接收服务器端的响应)
                        byte[] result = dealResponseResult(is);
                        is.close();
                        if (result == null) {
                            // A read error inside dealResponseResult is turned into an IOException
                            // here, so it reaches onFailed through the same catch.
                            throw new IOException("response read failed");
                        }
                        callback.onSuccess(result);
                    } else {
                        strResponse = context.getString(Res$string.nd_error_network_error, String.valueOf(code));
                        callback.onFailed(strResponse);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The exception message is formatted into the same localized string used for
                    // HTTP status codes.
                    callback.onFailed(context.getString(Res$string.nd_error_network_error, e.getMessage()));
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Joins entries as key=value with &, URL-encoding only the values as UTF-8. A null or empty
     * map gives an empty string, and the order follows the map's iteration order.
     */
    static String getRequestData(Map<String, String> params) {
        StringBuilder stringBuffer = new StringBuilder();
        // 拼接请求参数
        if (params != null) {
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    stringBuffer.append("&");
                }
                try {
                    // The key and = are appended before the value is encoded. If encoding throws,
                    // the entry stays in the body as key= with an empty value.
                    stringBuffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (Exception e) {
                    //忽略URL编码不支持的时候抛出异常
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Copies the stream in 1024-byte chunks until end of stream. It returns null on a read error
     * and leaves closing the stream to the caller.
     */
    static byte[] dealResponseResult(InputStream inputStream) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(data)) != -1) {
                bos.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bos.toByteArray();
    }
}
