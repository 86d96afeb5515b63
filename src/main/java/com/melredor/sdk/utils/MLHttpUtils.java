/*
 * signedPost ties the parts together. getHeaderParams builds identity headers from MLSDK, Sign
 * hashes them with the params and the app key into X-App-Sign, and sendPost writes the params as a
 * UTF-8 form body with every header set. The server rebuilds the same sorted string to check the
 * sign, so params and headers must not change between signing and sending.
 */
package com.melredor.sdk.utils;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signed form POSTs to the SDK servers. Every call carries the X-App-* headers of getHeaderParams
 * plus X-App-Sign over the params and those headers.
 */
public class MLHttpUtils {
    /**
     * 15 seconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15 * 1000;

    public static Map<String, String> getHeaderParams() {
        MLSDK sdk = MLSDK.getInstance();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-App-Id", sdk.getAppID());
        headers.put("X-App-Channel", Integer.toString(sdk.getCurrChannel()));
        // Milliseconds at the time the headers are built, so every call gets a new value and
        // therefore a new signature.
        headers.put("X-App-Time", Long.toString(System.currentTimeMillis()));
        headers.put("X-App-DeviceId", sdk.getImei(sdk.getContext()));
        headers.put("X-App-OS", "Android");
        headers.put("X-App-PackId", sdk.getCurrChannelBid());
        headers.put("X-App-BId", sdk.getPackageName());
        return headers;
    }

    /**
     * MD5 (lowercase hex) of the params and X-App-* headers but X-App-Sign, as lowercased keys in
     * sorted "key=value" pairs joined by "&", followed by "&key=" + appKey.
     */
    public static String Sign(Map params, Map headers, String appKey) {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        // Keys are lowercased, so "UserName" and "username" collide and the one iterated last
        // wins; a null value signs as "", the same text sendPost sends.
        for (Object key : params.keySet()) {
            sorted.put(key.toString().toLowerCase(Locale.US), valueOf(params.get(key)));
        }
        for (Object key : headers.keySet()) {
            String name = key.toString().toLowerCase(Locale.US);
            // Only the X-App-* family is signed, so Content-Type and other headers stay out; the
            // sign header itself is skipped so that it can be added after signing.
            if (name.startsWith("x-app-") && !name.equals("x-app-sign")) {
                sorted.put(name, valueOf(headers.get(key)));
            }
        }
        // Example: params {b=2, A=1} and header X-App-Id=9 with key K give
        // "a=1&b=2&x-app-id=9&key=K" before hashing, because TreeMap sorts the keys by char value.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append("&key=").append(appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                // %02x keeps leading zeros, so the result is always 32 characters.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Reached only if MD5 or UTF-8 were missing, both of which every Java platform must
            // provide; the unchecked exception spares callers a try block.
            throw new IllegalStateException(e);
        }
    }

    public static String sendPost(String url, Map params, Map headers) {
        return sendPost(url, params, headers, TIMEOUT);
    }

    /**
     * The reply body (also for an HTTP error status), or null when the request fails.
     */
    public static String sendPost(String url, Map params, Map headers, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Object key : params.keySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Keys and values are URL-encoded here but signed raw, so the server must decode
                // before checking the sign; URLEncoder writes spaces as '+'.
                body.append(URLEncoder.encode(key.toString(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(valueOf(params.get(key)), "UTF-8"));
            }
            // NO_PROXY sends the request directly and ignores any system proxy.
            connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            for (Object key : headers.keySet()) {
                // Header values follow the same null-as-empty rule as Sign.
                connection.setRequestProperty(key.toString(), valueOf(headers.get(key)));
            }
            // Set after the caller's headers, so it replaces any Content-Type among them.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Opening the output stream connects and sends the headers; the body follows.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // For status 400 and up the body is read from the error stream, so callers get the
            // server's error text; a null error stream skips the read loop.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stops at -1, the end of the stream; a null stream leaves the reply empty.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            if (in != null) {
                in.close();
            }
            return reply.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("post " + url + " failed:" + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike, and closes the connection.
                connection.disconnect();
            }
        }
    }

    // Builds the X-App-* headers, signs them with the params and posts: the reply, or null.
    public static String signedPost(String url, Map params, String appKey) {
        Map<String, String> headers = getHeaderParams();
        // The sign covers the headers just built, including X-App-Time, so this put must come
        // after getHeaderParams and before sendPost.
        headers.put("X-App-Sign", Sign(params, headers, appKey));
        return sendPost(url, params, headers);
    }

    private static String valueOf(Object value) {
        return value == null ? "" : value.toString();
    }
}
