/*
 * Builds a bodiless HttpClient request that sends the custom FIRSTUSE verb to the given URI and
 * sets no headers of its own.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpIfEventInfo extends HttpRequestBase {
    public static final String METHOD_NAME = "FIRSTUSE";

    public HttpIfEventInfo(URI url) {
        setURI(url);
    }

    public HttpIfEventInfo(String url) {
        // URI.create throws IllegalArgumentException on a malformed string, so no request is built
        // in that case.
        this(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
