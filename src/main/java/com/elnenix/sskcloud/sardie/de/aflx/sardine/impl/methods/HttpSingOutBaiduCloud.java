/*
 * Builds a bodiless PCSLOG_OUT request to the given URI with no added headers, so the URI alone
 * selects the target.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * logout
 */

public class HttpSingOutBaiduCloud extends HttpRequestBase {
    public static final String METHOD_NAME = "PCSLOG_OUT";

    public HttpSingOutBaiduCloud(URI url) {
        setURI(url);
    }

    public HttpSingOutBaiduCloud(String url) {
        // The string is parsed by URI.create, which throws IllegalArgumentException if malformed.
        this(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
