/*
 * Builds a GETMOVESDATOU request in PROPFIND form. It is entity-enclosing, has Depth 1 by default
 * and an XML UTF-8 content type, and is addressed to the given URI.
 */
package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpSSKToUSB extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "GETMOVESDATOU";

    public HttpSSKToUSB(String url) {
        this(URI.create(url));
    }

    public HttpSSKToUSB(URI uri) {
        this.setDepth("1");
        this.setURI(uri);
        this.setHeader("Content-Type", "text/xml; charset=" + "utf-8".toLowerCase());
    }

    /**
     * Replaces the current Depth header. Call it before executing the request so the new value is
     * sent.
     */
    public void setDepth(String depth) {
        this.setHeader("Depth", depth);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

}
