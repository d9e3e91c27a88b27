/*
 * Builds a request with no body and no headers, marked only by the custom WIFIINFOGET verb that
 * getMethod returns.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 获取wifi信息
 */
public class HttpWifiInfo extends HttpRequestBase {

    public final static String METHOD_NAME = "WIFIINFOGET";

    public HttpWifiInfo(URI uri) {
        super();
        setURI(uri);
    }

    /**
     * Parses the string with URI.create, which throws on malformed input, then delegates.
     */
    public HttpWifiInfo(String url) {
        this(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
