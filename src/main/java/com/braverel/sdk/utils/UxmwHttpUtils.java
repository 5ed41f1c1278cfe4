/*
 * Form-encoded HTTP GET and POST helpers built on HttpURLConnection. The parameter map is
 * URL-encoded into a query string, sent in the URL or the body, and the UTF-8 response body is
 * returned. Any status other than 200 and any exception yield an empty string, so callers must
 * treat empty as failure.
 */
package com.braverel.sdk.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求，失败时返回""
 */
public class UxmwHttpUtils {

    public static String httpGet(String url, Map<String, String> params) {
        String query = encode(params);
        // An empty query leaves the URL without a trailing question mark.
        return request(query.isEmpty() ? url : url + "?" + query, "GET", null);
    }

    public static String httpPost(String url, Map<String, String> params) {
        return request(url, "POST", encode(params));
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are dropped entirely, so {a=1, b=null} encodes as a=1 with no b key.
                if (entry.getValue() == null) {
                    continue;
                }
                // The ampersand goes only between pairs: {a=1, c=x y} gives a=1&c=x+y, since
                // URLEncoder turns a space into a plus; pair order follows the map's iteration
                // order.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private static String request(String url, String method, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // Connect and each read give up after 10000 ms, but the call still blocks, so it must
            // not run on the Android main thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, other 2xx codes included, returns empty without reading
            // the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Reads 1024-byte chunks until read returns -1; the bytes are decoded only once at the
            // end, so multi-byte UTF-8 characters split across chunks stay intact.
            while ((n = in.read(buf)) > 0) {
                result.write(buf, 0, n);
            }
            in.close();
            return result.toString("UTF-8");
        } catch (Exception e) {
            Log.e("UxmwHttpUtils", method + " " + url + ": " + e);
            return "";
        }
    }
}
