/*
 * Builds a bodiless UPLEVELSTAT request to the given URI with no added headers. Both constructors
 * end in setURI.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpUpleve extends HttpRequestBase {
    public static final String METHOD_NAME = "UPLEVELSTAT";

    public HttpUpleve(URI url) {
        setURI(url);
    }

    public HttpUpleve(String url) {
        this(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
