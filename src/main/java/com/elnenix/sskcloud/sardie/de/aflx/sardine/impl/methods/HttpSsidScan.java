/*
 * Builds a bodiless SSIDSCAN request to the given URI with no added headers. The String
 * constructor only parses the address with URI.create.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * SSID scan
 */

public class HttpSsidScan extends HttpRequestBase {
    public static final String METHOD_NAME = "SSIDSCAN";

    public HttpSsidScan(URI url) {
        setURI(url);
    }

    public HttpSsidScan(String url) {
        this(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
