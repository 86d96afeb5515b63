/*
 * Sends form-encoded POST requests over HTTPS and keeps the last status code and response body in
 * static fields that getStatusCode and getResult read back. getLoginUrl takes the base URL from
 * the SDK main URL, or from the Ext_URL and Ext_Channel params when they are present, and appends
 * the endpoint. sendPost encodes parameters with buildQuery, adds the caller's headers plus fixed
 * content type, language and user-agent headers, and returns true only when the body was read
 * without an exception. The static state is shared by every caller, so results belong to the most
 * recent sendPost.
 */
package com.solnomex.utils;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HttpProxy {
    private static int timeout = 15 * 1000;
    /**
     * Evaluated once when the class loads; getLoginUrl may overwrite it later.
     */
    private static String baseUrl = MLSDK.getInstance().getMainURL() + "/v2/";
    private static String endpoint = "User";
    /**
     * Hold the last call's values only; a failed call may update statusCode while response keeps
     * an older body.
     */
    private static int statusCode;
    private static String response;

    /**
     * Joins name=value pairs with "&", URL-encoding values as UTF-8 but not names; a null value
     * gives "name=". Example: a="x y", b=null gives "a=x+y&b=" in the map's key order. Non-String
     * values throw ClassCastException, which is not caught here.
     */
    private static String buildQuery(Map mParams) {
        if (mParams == null)
            return "";
        try {
            StringBuffer params = new StringBuffer();
            for (Iterator it = mParams.keySet().iterator(); it.hasNext(); ) {
                String name = (String) it.next();
                if (params.length() != 0)
                    params.append("&");
                if (mParams.get(name) != null) {
                    params.append(name).append("=").append(URLEncoder.encode((String) mParams.get(name), "utf-8"));
                } else {
                    params.append(name).append("=");
                }
            }
            System.out.print(params.toString());
            return params.toString();
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so encode does not raise this for "utf-8".
            return "";
        }
    }

    public static String getLoginUrl() {
        MLSDKParams params = MLSDK.getInstance().getSDKParams();

        // The override applies only when Ext_URL starts with "http" and Ext_Channel is present;
        // otherwise the current baseUrl is kept.
        if (params != null && params.contains("Ext_URL") &&
                params.getString("Ext_URL").startsWith("http") &&
                params.contains("Ext_Channel")) {
            String baseUrl = params.getString("Ext_URL");
            // Built by concatenation, so channelId is never null.
            String channelId = params.getInt("Ext_Channel") + "";
            if (channelId != null && channelId.length() > 5) {
                HttpProxy.baseUrl = baseUrl.replace("https://", "https://" + channelId.substring(0, 5) + ".") + "/v2/";
            } else {
                HttpProxy.baseUrl = baseUrl + "/v2/";
            }
        }
        return HttpProxy.baseUrl + HttpProxy.endpoint;
    }

    public static String getResult() {
        return response;
    }

    public static int getStatusCode() {
        return statusCode;
    }


    public static boolean sendPost(String urlPath, Map mParams, Map mHeader) {
        String query = "";
        if (mParams != null)
            query = buildQuery(mParams);
        Locale locale = Locale.getDefault();
        String language = locale.toLanguageTag();
        String defLanguage = locale.getLanguage();
        String current = "";
        // Example: tag "en-US" gives "en-US,en;q=0.9"; a tag without a hyphen such as "en" gives
        // "en,en;q=0.9".
        if (!StringUtils.isNullorEmpty(language) && language.contains("-")) {
            current = language.split("-")[0];
        } else {
            current = defLanguage;
        }

        String acceptLanguage = language + "," + current + ";q=0.9";

        HttpsURLConnection connection = null;
        InputStreamReader isr = null;
        try {
            // 创建url链接
            URL url = new URL(urlPath);
            // 调试模式使用系统代理，否则不使用代理
            connection = LogUtil.isDebug ? (HttpsURLConnection) url.openConnection() : (HttpsURLConnection) url.openConnection(Proxy.NO_PROXY);
            // mHeader must be non-null with String keys and values; a null map throws inside the
            // try, so sendPost returns false.
            Set headerkey = mHeader.keySet();
            for (Iterator it = headerkey.iterator(); it.hasNext(); ) {
                String key = (String) it.next();
                String value = (String) mHeader.get(key);
                connection.setRequestProperty(key, value);
            }
            connection.setDoInput(true); //允许输入流，即允许下载
            connection.setDoOutput(true); //允许输出流，即允许上传
            connection.setUseCaches(false); //不使用缓冲
            connection.setConnectTimeout(12 * 1000);
            connection.setRequestMethod("POST");//使用post请求方式
            // Set after the caller's headers, so these replace any caller header with the same
            // name.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8"); //添加头部信息
            connection.setRequestProperty("Accept-Language", acceptLanguage);
            connection.setRequestProperty("User-Agent", System.getProperty("http.agent") + " mlsdkV2/2021 gameV2/sdf");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(query); //写参数
            out.flush();
            out.close();
            // For error statuses getInputStream throws, so the method returns false with
            // statusCode already set and response still from an earlier call.
            statusCode = connection.getResponseCode();

            // 接受服务器响应
            isr = new InputStreamReader(connection.getInputStream());
            BufferedReader reader = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer();
            String line = "";
            // readLine drops line breaks, so a multi-line body is joined without separators.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            response = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and failure alike, releasing the connection and the reader.
            if (connection != null) {
                connection.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

}
