/*
 * A request with a custom verb that carries no body; only the Depth and Content-Type headers go
 * with it.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * Method for HTTP GETALLPHOTOV1: every photo on the disk, as a flat multistatus.
 */
public class HttpPhotoFind extends HttpEntityEnclosingRequestBase {

    public final static String METHOD_NAME = "GETALLPHOTOV1";

    public HttpPhotoFind(String url) {
        this(URI.create(url));
    }

    public HttpPhotoFind(URI uri) {
        super();
        // setHeader replaces any earlier value, so calling setDepth again before sending leaves a
        // single Depth header.
        setDepth("1");
        setURI(uri);
        // The header reads "text/xml; charset=utf-8", the same as HttpLock sends.
        setHeader("Content-Type", "text/xml; charset=" + "UTF-8".toLowerCase());
    }

    public void setDepth(String depth) {
        setHeader("Depth", depth);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
