/*
 * Builds a request with no body and the custom WIFIINFOSET verb, passing the new network name in
 * the SSID header.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 设置wifi SSID
 */
public class HttpWifiInfoSet extends HttpRequestBase {

    public final static String METHOD_NAME = "WIFIINFOSET";

    public HttpWifiInfoSet(URI uri, String ssid) {
        super();
        setHeader("SSID", ssid);
        setURI(uri);
    }

    /**
     * Delegates after URI.create, which throws IllegalArgumentException on a malformed url.
     */
    public HttpWifiInfoSet(String url, String ssid) {
        this(URI.create(url), ssid);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
