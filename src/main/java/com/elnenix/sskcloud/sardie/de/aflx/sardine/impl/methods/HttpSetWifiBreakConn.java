/*
 * Builds a bodiless WIFIFIRSTSET request whose act header is fixed to clear. Unlike the
 * ACCESSPWDSET request, the caller chooses only the address.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Wifi break, sends a "clear" action
 */

public class HttpSetWifiBreakConn extends HttpRequestBase {
    public static final String METHOD_NAME = "WIFIFIRSTSET";

    public HttpSetWifiBreakConn(String url) {
        this.setHeader("act", "clear");
        setURI(URI.create(url));
    }
    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

}
