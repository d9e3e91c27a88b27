/*
 * Builds a request with no body and no headers that selects its action only through the custom
 * NETDKRESTORE verb returned by getMethod.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 同步百度网盘
 */
public class HttpsyncBaidu extends HttpRequestBase {

    public final static String METHOD_NAME = "NETDKRESTORE";

    public HttpsyncBaidu(URI uri) {
        super();
        setURI(uri);
    }

    /**
     * URI.create throws on a malformed url.
     */
    public HttpsyncBaidu(String url) {
        this(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
