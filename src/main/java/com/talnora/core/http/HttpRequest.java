/*
 * Sends JSON by HTTP POST with fixed timeouts and reads the whole response as UTF-8 text. Any I/O
 * error is logged and becomes an empty string.
 */
package com.talnora.core.http;

import com.talnora.core.tools.EfunLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpRequest {
    /**
     * Used for both connecting and reading, in milliseconds.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * POST 一段 JSON，返回响应内容；请求失败时返回空字符串
     */
    public static String postJsonString(String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            // The body is closed before getInputStream, which sends the request and waits for the
            // response.
            out.close();
            // HttpURLConnection throws here for error statuses such as 404 or 500, so those also
            // end in the catch.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            EfunLogUtil.logE("post " + url + " failed: " + e);
            // Callers cannot tell a failure from an empty response body.
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
