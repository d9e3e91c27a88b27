/*
 * Stand-in for NoHttp's com.yolanda.nohttp.rest.Request (the NoHttp HTTP library is not served
 * here): one HTTP request, really sent over HttpURLConnection; subclasses turn the body into T.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final Map<String, List<String>> headers = new LinkedHashMap<>();

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Turns the response body into the result.
     */
    protected abstract T parse(String body) throws Exception;

    /**
     * Adds a value to the header (keeping earlier values).
     */
    public void addHeader(String name, String value) {
        List<String> values = headers.get(name);
        if (values == null) {
            headers.put(name, values = new ArrayList<>());
        }
        values.add(value);
    }

    /**
     * Replaces every value of the header.
     */
    public void setHeader(String name, String value) {
        headers.remove(name);
        addHeader(name, value);
    }

    /**
     * The stand-in keeps no cache, so every mode asks the network.
     */
    public void setCacheMode(CacheMode cacheMode) {
    }

    /**
     * Sends the request and waits for the answer (used by NoHttp.startRequestSync and
     * RequestQueue). A POST carries an empty body. Never throws: a failure gives a Response with
     * code -1 and the error as its message.
     */
    public Response<T> execute() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setUseCaches(false);
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                for (String value : e.getValue()) {
                    conn.addRequestProperty(e.getKey(), value);
                }
            }
            if (method == RequestMethod.POST) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(0);
                conn.getOutputStream().close();
            }
            int code = conn.getResponseCode();
            Headers responseHeaders = new Headers(conn.getHeaderFields());
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            String charset = "UTF-8";
            String type = conn.getContentType();
            if (type != null && type.toLowerCase().contains("charset=")) {
                charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
            }
            T result = parse(body.toString(charset));
            return new Response<>(code, conn.getResponseMessage(), responseHeaders, result, null);
        } catch (Exception e) {
            return new Response<>(-1, String.valueOf(e), new Headers(), null, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
