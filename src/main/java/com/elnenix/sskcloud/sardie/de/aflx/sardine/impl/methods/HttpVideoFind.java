/*
 * Builds an Apache HttpClient request that carries the custom GETALLVIDEOV1 verb; the base class
 * lets a body be attached before execution.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * Method for HTTP GETALLVIDEOV1.
 */
public class HttpVideoFind extends HttpEntityEnclosingRequestBase {

    public final static String METHOD_NAME = "GETALLVIDEOV1";

    public HttpVideoFind(String url) {
        this(URI.create(url));
    }

    public HttpVideoFind(URI uri) {
        super();
        setDepth("1");
        setURI(uri);
        // Lower-casing gives the header value text/xml; charset=utf-8.
        setHeader("Content-Type", "text/xml; charset=" + "UTF-8".toLowerCase());
    }

    /**
     * Overwrites the Depth value of 1 that the constructor set.
     */
    public void setDepth(String depth) {
        setHeader("Depth", depth);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
